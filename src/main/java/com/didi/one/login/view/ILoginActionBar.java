/*
 * Contract for a login title bar: a title with a titleLogId, and left and right buttons configured
 * by visibility, by resource id, or by resource id with text.
 */
package com.didi.one.login.view;

public interface ILoginActionBar {
    void setTitle(String title, int titleLogId);

    void configLeftButton(boolean visible);
    void configLeftButton(int resId);
    void configLeftButton(int resId, String text);
    void configRightButton(boolean visible);
    void configRightButton(int resId);
    void configRightButton(int resId, String text);
}
