package com.didi.onecar.component.form.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.form.ActionComponentImpl;
import com.didi.onecar.component.form.presenter.FormOptionPresenter;
import com.didi.onecar.data.home.FormStore;
import com.garmetro.guarana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w180dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneMoreActivityTest {

    @After
    public void forgetTheScene() {
        FormStore.getInstance().putParam(FormOptionPresenter.STORE_KEY_SCENE, null);
    }

    @Test
    public void onANarrowScreenTheAccessibleCarIsPickedFromTheFullList() {
        ActionComponentImpl component = new ActionComponentImpl();
        Activity host = ComponentTestPage.open(component, "form_more", 1001).getActivity();
        // on a narrow screen (text measured as drawn) the second option doesn't fit: a "more" tab
        // takes its place and opens the full list
        ArrayList<View> more = new ArrayList<View>();
        component.getView().getView().findViewsWithText(more, host.getString(R.string.opt_tab_more), View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        Intent asked = shadowOf(host).getNextStartedActivity();

        SceneMoreActivity list = Robolectric.buildActivity(SceneMoreActivity.class, asked).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.oc_form_scene_more_contents);
        assertEquals("Accessible car", ((TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.oc_form_scene_more_item_txt)).getText().toString());
        shadowOf(grid).performItemClick(1);
        assertTrue(list.isFinishing());

        shadowOf(host).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        SceneView.SceneItem scene = FormStore.getInstance().getParamOrNull(FormOptionPresenter.STORE_KEY_SCENE);
        assertEquals("Accessible car", scene.sceneId);
    }
}
