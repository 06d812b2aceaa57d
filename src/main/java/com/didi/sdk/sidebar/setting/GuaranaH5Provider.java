/*
 * Holds two web page addresses, one for the legal terms list and one for the contact page.
 * SettingFragmentImpl opens the first of these when list position 10 is chosen.
 */
package com.didi.sdk.sidebar.setting;

import com.didi.hotpatch.Hack;

public class GuaranaH5Provider {

    public static String GUARAN_LAW_ITEMS_WEB_URL ="https://page.app.example/passenger/apps/clauses/clauses-list/index.html";

    public static String GUARANA_USER_ITEMS_WEB_URL = "https://page.app.example/passenger/apps/about/contact-us/index.html";

    public GuaranaH5Provider() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
