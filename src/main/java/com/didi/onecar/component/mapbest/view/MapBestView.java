/*
 * Contract between the map best delegate, presenter and view: the view takes a model and a
 * callback, reports reset clicks and finished camera moves, and exposes its height and visibility.
 */
package com.didi.onecar.component.mapbest.view;

import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.mapbest.model.MapBestModel;

public interface MapBestView extends ViewProvider {
    void setCallback(MapBestViewListener listener);

    void setModel(MapBestModel model);

    void setVisibility(int visible);

    int getHeight();

    void setDriverBarListener(IDriverBarView.HeightChangeListener driverBarListener);

    interface MapBestViewListener {
        void onResetClick();
        void onMapMoveFinish();
    }
}
