package com.didi.onecar.component.form.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.form.custom.SceneMoreActivity;
import com.didi.onecar.component.form.custom.SceneView;
import com.didi.onecar.component.form.view.FormView;

import java.util.ArrayList;

/**
 * The presenter of the form's options: it shows the options a subclass gives, opens the full list
 * on "more" and hands the option picked (on a tab or in the list) to {@link #selectOption}.
 */
public abstract class AbsFormPresenter2 extends IPresenter<FormView> {

    static final int REQUEST_MORE = 1;

    public AbsFormPresenter2(Context context) {
        super(context);
    }

    /**
     * The options, in the order of their positions.
     */
    protected abstract ArrayList<SceneView.SceneItem> getOptions();

    /**
     * The position of the option picked now.
     */
    protected abstract int getSelectedOption();

    /**
     * The option at {@code position} was picked.
     */
    public abstract void selectOption(int position);

    @Override
    protected void onAdd(Bundle arguments) {
        super.onAdd(arguments);
        mView.setOptions(getOptions(), getSelectedOption());
    }

    public void onMoreClicked(View view) {
        startActivityForResult(mView.createMoreIntent(), REQUEST_MORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MORE && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra(SceneMoreActivity.EXTRA_SCENE_SELECT_INDEX, -1);
            if (position >= 0) {
                mView.setSelectedOption(position);
                selectOption(position);
            }
        }
    }
}
