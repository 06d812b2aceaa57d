package com.didi.onecar.component.driverbar.custom.imentra.view;

/**
 * The driver bar's message entry as its older views name it: the IM entry of
 * {@link com.didi.onecar.component.imentrance.view.IMEntranceView}, told of taps through an
 * {@link EntranceClickListener}.
 */
public interface IMEntranceView extends com.didi.onecar.component.imentrance.view.IMEntranceView {

    interface EntranceClickListener {
        void onEntranceClicked();
    }
}
