/*
 * Holds the settings handed over when login is initialised: an origin id, two integer codes and
 * five optional listener callbacks. Each setter stores one value and returns the same instance, so
 * a caller can build the whole configuration in one chained expression. The getters hand the
 * values back unchanged. Any field that was never set keeps its Java default: null for the String
 * and the listeners, 0 for the ints.
 */
package com.didi.one.login;

import com.didi.one.login.globalization.LocCountryListener;
import com.didi.one.login.globalization.LocaleCodeListener;
import com.didi.one.login.log.TraceLogListener;
import com.didi.one.login.net.DevModeListener;
import com.didi.one.login.webview.WebViewListener;

public class LoginInitParam {


    /**
     * Stays null until setOriginId is called.
     */
    private String               originId;

    /**
     * role and source are plain ints and read back as 0 if never set, so 0 cannot be told apart
     * from "not configured".
     */
    private int                  role;

    private int                  source;

    /**
     * Each listener reference is null until its setter runs, and its getter then returns null as
     * well.
     */
    private WebViewListener      webViewListener;
    private DevModeListener      devModeListener;
    private LocCountryListener   locCountryListener;
    private TraceLogListener     traceLogListener;
    private LocaleCodeListener   localeCodeListener;

    /**
     * Leaves every field at its default. Configuration happens only through chained setters, e.g.
     * new LoginInitParam().setRole(1).setSource(2).
     */
    public LoginInitParam() {
    }

    /**
     * Every setter returns this to allow chaining. Calling one twice keeps only the last value.
     */
    public LoginInitParam setOriginId(String originId) {
        this.originId = originId;
        return this;
    }

    public LoginInitParam setRole(int role) {
        this.role = role;
        return this;
    }

    public LoginInitParam setSource(int source) {
        this.source = source;
        return this;
    }

    public LoginInitParam setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        return this;
    }

    public LoginInitParam setDevModeListener(DevModeListener devModeListener) {
        this.devModeListener = devModeListener;
        return this;
    }

    public LoginInitParam setLocCountryListener(LocCountryListener locCountryListener) {
        this.locCountryListener = locCountryListener;
        return this;
    }

    public LoginInitParam setTraceLogListener(TraceLogListener traceLogListener) {
        this.traceLogListener = traceLogListener;
        return this;
    }

    public LoginInitParam setLocaleCodeListener(LocaleCodeListener localeCodeListener) {
        this.localeCodeListener = localeCodeListener;
        return this;
    }

    public String getOriginId() {
        return originId;
    }

    public int getRole() {
        return role;
    }

    public int getSource() {
        return source;
    }

    public WebViewListener getWebViewListener() {
        return webViewListener;
    }

    public DevModeListener getDevModeListener() {
        return devModeListener;
    }

    public LocCountryListener getLocCountryListener() {
        return locCountryListener;
    }

    public TraceLogListener getTraceLogListener() {
        return traceLogListener;
    }

    public LocaleCodeListener getLocaleCodeListener() {
        return localeCodeListener;
    }
}
