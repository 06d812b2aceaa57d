package com.didi.onecar.component.form.presenter;

import android.content.Context;

import com.didi.onecar.component.cartype.CarTypeConfigHelper;
import com.didi.onecar.component.form.custom.SceneView;
import com.didi.onecar.data.home.FormStore;
import com.garmetro.guarana.R;

import java.util.ArrayList;

/**
 * The form's options for a car type that can come accessible: a regular car or an accessible one
 * (the scene id of the accessible-car setting). The pick is kept in the form
 * ({@link #STORE_KEY_SCENE}) and announced with {@link #EVENT_SCENE_CHANGE}.
 */
public class FormOptionPresenter extends AbsFormPresenter2 {

    public static final String STORE_KEY_SCENE = "store_key_scene";
    public static final String EVENT_SCENE_CHANGE = "event_form_scene_change";

    public FormOptionPresenter(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<SceneView.SceneItem> getOptions() {
        ArrayList<SceneView.SceneItem> options = new ArrayList<>();
        options.add(new SceneView.SceneItem(mContext.getString(R.string.oc_form_scene_regular), 0));
        options.add(new SceneView.SceneItem(mContext.getString(R.string.oc_form_scene_accessible), CarTypeConfigHelper.getSid()));
        return options;
    }

    @Override
    protected int getSelectedOption() {
        SceneView.SceneItem scene = FormStore.getInstance().getParamOrNull(STORE_KEY_SCENE);
        return scene != null && scene.sceneKey != 0 ? 1 : 0;
    }

    @Override
    public void selectOption(int position) {
        ArrayList<SceneView.SceneItem> options = getOptions();
        if (position < 0 || position >= options.size()) {
            return;
        }
        FormStore.getInstance().putParam(STORE_KEY_SCENE, options.get(position));
        doPublish(EVENT_SCENE_CHANGE);
    }
}
