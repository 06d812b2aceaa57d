/*
 * Contract for a panel that lists OCEstimateModel entries with a title, left icon, type, bottom
 * text and selected position, and that shows tips for a given showTime, optionally with a click
 * action. Callback.onComplete and ModelSelectListener.canSelect are its callback hooks, and
 * canSelect lets the listener refuse a position before it becomes selected.
 */
package com.didi.onecar.component.estimate.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.estimate.model.OCEstimateModel;

import java.util.List;

public interface EstimatePanelView extends ViewProvider {

    void setColors(int titleResId, int textResId);

    void setCallback(Callback callback);

    boolean isShowing();

    void show();

    void setType(long type);

    void setTitle(String title);

    void setLeftRes(int res);

    void setModels(List<OCEstimateModel> models);

    void setModelSelectListener(ModelSelectListener listener);

    void setSelectedIndex(int index);

    void setModelsWithSelectedIndex(List<OCEstimateModel> models, boolean showClose, int selectedIndex);

    void setModelsWithSelection(List<OCEstimateModel> models, boolean showClose);

    void setBottomText(String text);

    void showTip(int showTime, String tip, Activity activity);

    /**
     * 带有事件的提示
     */
    void showTipWithAction(int showTime, String tip, Activity activity, View.OnClickListener clickListener);

    void hide();

    void hideList();

    void hideLoading();

    LinearLayout getContainer();

    public static interface Callback {
        void onComplete();
    }

    public static interface ModelSelectListener {

        /**
         * @return true if we can select it.
         */
        boolean canSelect(int position, OCEstimateModel model);

    }

}
