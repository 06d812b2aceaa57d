package com.didi.onecar.component.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.form.custom.SceneView;
import com.didi.onecar.component.form.presenter.FormOptionPresenter;
import com.didi.onecar.data.home.FormStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionComponentImplTest {

    @After
    public void forgetTheScene() {
        FormStore.getInstance().putParam(FormOptionPresenter.STORE_KEY_SCENE, null);
    }

    private static View tab(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePassengerPicksTheAccessibleCarScene() {
        ActionComponentImpl component = new ActionComponentImpl();
        ComponentTestPage.open(component, "form_more", 1001);
        View scenes = component.getView().getView();
        View accessible = tab(scenes, "Accessible car");
        assertTrue(tab(scenes, "Regular car").isSelected());

        accessible.performClick();

        SceneView.SceneItem scene = FormStore.getInstance().getParamOrNull(FormOptionPresenter.STORE_KEY_SCENE);
        assertEquals("Accessible car", scene.sceneId);
        assertTrue(accessible.isSelected());
    }
}
