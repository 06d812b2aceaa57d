/*
 * Describes one request to the home web view: OPEN, carrying the page model, bridge functions and
 * optional close and dismiss callbacks, or CLOSE, carrying nothing else. Objects are built only
 * through the static factories. The OPEN variants go through a constructor that rejects a null
 * model or an empty url, while createClose skips that check and leaves every other field null.
 * Getters return the stored values as they are, and only the dismiss listener can change after
 * construction.
 */
package com.didi.onecar.component.homeweb.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import java.util.HashMap;

public class HomeWebModel {

    /**
     * Tells the receiver whether to open the page described by the model or to close the current
     * one.
     */
    public enum HomeWebModelEvent {
        CLOSE,
        OPEN;

        HomeWebModelEvent() {
            // hotpatch reference to the Hack class, never runs
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    private HomeWebModelEvent event;
    private WebViewModel model;
    /**
     * Name-to-function map for the page's bridge; it may be null and is stored by reference.
     */
    private HashMap<String, JavascriptBridge.Function> functions;
    private OnCloseListener closeListener;
    private OnDismissListener dismissListener;

    /**
     * OPEN with no listeners; it behaves the same as createOpenWithListeners with both listeners
     * null.
     */
    public static HomeWebModel createOpen(WebViewModel webViewModel,
                                          HashMap<String, JavascriptBridge.Function> functions) {
        return new HomeWebModel(HomeWebModelEvent.OPEN, webViewModel, functions);
    }
    public static HomeWebModel createOpenWithCloseListener(WebViewModel webViewModel,
                                          HashMap<String, JavascriptBridge.Function> functions,
                                                           OnCloseListener closeListener) {
        return new HomeWebModel(HomeWebModelEvent.OPEN, webViewModel, functions, closeListener, null);
    }
    public static HomeWebModel createOpenWithListeners(WebViewModel webViewModel,
                                               HashMap<String, JavascriptBridge.Function> functions,
                                                        OnCloseListener closeListener,
                                                        OnDismissListener dismissListener) {
        return new HomeWebModel(HomeWebModelEvent.OPEN, webViewModel, functions, closeListener, dismissListener);
    }

    /**
     * The only factory for CLOSE; getModel, getFunctions and both listener getters return null on
     * the result.
     */
    public static HomeWebModel createClose() {
        return new HomeWebModel(HomeWebModelEvent.CLOSE);
    }

    /**
     * Used only by createClose; unlike the other constructors it performs no validation.
     */
    private HomeWebModel(HomeWebModelEvent event) {
        this.event = event;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    /**
     * Passes null listeners to the full constructor, so the url check lives in one place.
     */
    private HomeWebModel(HomeWebModelEvent event, WebViewModel model,
                         HashMap<String, JavascriptBridge.Function> functions) {
        this(event, model, functions, null, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    private HomeWebModel(HomeWebModelEvent event, WebViewModel model,
                         HashMap<String, JavascriptBridge.Function> functions, OnCloseListener closeListener, OnDismissListener dismissListener) {
        // Every OPEN request must carry a URL, so a null model or an empty url fails here with
        // IllegalArgumentException before any field is set.
        if (model == null || TextUtil.isEmpty(model.url)) {
            throw new IllegalArgumentException("model or model.url is null,please check");

        }
        this.event = event;
        this.model = model;
        this.functions = functions;
        this.closeListener = closeListener;
        this.dismissListener = dismissListener;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public HomeWebModelEvent getEvent() {
        return event;
    }

    /**
     * The only mutator; it attaches or replaces the dismiss callback after the model has been
     * created.
     */
    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public HashMap<String, JavascriptBridge.Function> getFunctions() {
        return functions;
    }

    public OnCloseListener getCloseListener() {
        return closeListener;
    }

    public WebViewModel getModel() {
        return model;
    }
}
