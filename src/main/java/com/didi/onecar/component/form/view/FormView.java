package com.didi.onecar.component.form.view;

import android.content.Intent;
import android.view.View;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.form.custom.SceneView;

import java.util.ArrayList;

/**
 * The form's options entry ("form_more"): the scenes a trip can be ordered in, as tabs; the tabs
 * that do not fit are reached through "more".
 */
public interface FormView extends ViewProvider {

    interface OptionSelectListener {
        /**
         * The option at {@code position} of the options list was picked.
         */
        void onOptionSelected(int position);
    }

    void setMoreClickListener(View.OnClickListener listener);

    void setOptionSelectListener(OptionSelectListener listener);

    void setOptions(ArrayList<SceneView.SceneItem> options, int selected);

    void setSelectedOption(int position);

    /**
     * The page listing all the options (SceneMoreActivity); it answers the index picked.
     */
    Intent createMoreIntent();
}
