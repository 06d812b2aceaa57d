package com.didi.onecar.component.infowindow.widget;

import android.content.Context;

/**
 * The ETA bubble of the trip (the ETA text model): the view written as {@link LeftEtaInfoView}.
 */
public class EtaTravelToolsView extends LeftEtaInfoView {

    public EtaTravelToolsView(Context context) {
        super(context);
    }
}
