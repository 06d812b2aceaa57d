/*
 * Adapts a SceneView to the FormView contract. The presenter pushes the options and the picked
 * position in through setOptions and setSelectedOption, and createMoreIntent builds the list page
 * from the scene view's own context. Taps come back through the SceneItemClickListener callback
 * and are routed to one of two listeners that the binding code sets.
 */
package com.didi.onecar.component.form.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.component.form.custom.SceneView;
import com.didi.sdk.app.BusinessContext;

import java.util.ArrayList;

/**
 * The form's options as a {@link SceneView}: a tapped tab is an option picked, the "more" tab
 * asks for the full list.
 */
public class FormMoreView implements FormView, SceneView.SceneItemClickListener {

    private final SceneView sceneView;
    private View.OnClickListener moreClickListener;
    private OptionSelectListener optionSelectListener;

    public FormMoreView(BusinessContext businessContext, ViewGroup container) {
        sceneView = new SceneView(businessContext.getContext());
        // Registering this object is what makes taps reach onSceneSelected; without it neither the
        // "more" listener nor the option listener would ever fire.
        sceneView.setSceneItemClickListener(this);
    }

    @Override
    public View getView() {
        return sceneView;
    }

    @Override
    public void setMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }

    @Override
    public void setOptionSelectListener(OptionSelectListener listener) {
        this.optionSelectListener = listener;
    }

    @Override
    public void setOptions(ArrayList<SceneView.SceneItem> options, int selected) {
        sceneView.setData2(options, selected);
    }

    @Override
    public void setSelectedOption(int position) {
        sceneView.setCurrentSelect(position);
    }

    @Override
    public Intent createMoreIntent() {
        return sceneView.createMoreIntent(sceneView.getContext());
    }

    @Override
    public boolean onBeforeSceneSelect(SceneView.SceneItem item) {
        return false;
    }

    @Override
    public void onSceneSelected(int currentTag, SceneView.SceneItem item) {
        // A tag of -1 is handled as the "more" tab and calls the more listener, with the scene
        // view as the clicked view. Any other tag is passed on as the option position. Either
        // listener may still be null, in which case the tap is dropped.
        if (currentTag == -1) {
            if (moreClickListener != null) {
                moreClickListener.onClick(sceneView);
            }
        } else if (optionSelectListener != null) {
            optionSelectListener.onOptionSelected(currentTag);
        }
    }
}
