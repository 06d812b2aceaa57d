package com.didi.onecar.template.onservice;

/**
 * Bundle keys read by OnServicePresenter when the OnService page is shown.
 */
public class OnServiceExtras {

    /**
     * when transfer to OnService fragment, specify whether show the back button.
     */
    public static final String EXTRA_SHOW_BACK_BUTTON = "extra_on_service_show_back_button";

}
