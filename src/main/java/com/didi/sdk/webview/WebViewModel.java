package com.didi.sdk.webview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What a web page is opened with: handed to WebActivity as the "web_view_model" extra.
 */
public class WebViewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** the page */
    public String url;
    /** the title bar's text; the page's own title replaces it when canChangeWebViewTitle */
    public String title;
    /** the page may come from the web view's cache */
    public boolean isSupportCache = true;
    /** the page is requested with a POST of customparams instead of a GET */
    public boolean isPostBaseParams;
    /** query parameters ("a=1&b=2"): posted, or added to the URL */
    public String customparams;
    /** the app's common parameters (version, device, ...) are added to the URL */
    public boolean isAddCommonParam;
    /** the page may call the app's bridge functions */
    public boolean isSuportJs = true;
    /** the page may use the speech functions (SpeechRecSDK) */
    public boolean isSuportSpeechJs;
    /** opened for an outside link (the scheme dispatcher) */
    public boolean isCommonModel;
    /** the page's title replaces the title bar's text */
    public boolean canChangeWebViewTitle = true;
    /** opened by a business (not the side bar) */
    public boolean isFromBuiness;
    /** a text for the title bar's right button (0: none) */
    public int rightTextResId;
    /** the activity started when the page is closed (empty: none) */
    public String redirectClassName;
    /** where the page was opened from, for tracking */
    public String source;

    /** plug-ins of the page: topic -> class names of BaseWebPlugin subclasses */
    private LinkedHashMap<String, ArrayList<String>> plugins;

    /**
     * Adds a plug-in (a BaseWebPlugin class) that WebActivity creates for the page.
     */
    public void injectWebPlugin(String topic, String className) {
        if (plugins == null) {
            plugins = new LinkedHashMap<String, ArrayList<String>>();
        }
        ArrayList<String> classes = plugins.get(topic);
        if (classes == null) {
            classes = new ArrayList<String>();
            plugins.put(topic, classes);
        }
        if (!classes.contains(className)) {
            classes.add(className);
        }
    }

    /**
     * The class names of every injected plug-in, in the order they were added.
     */
    public List<String> getWebPlugins() {
        List<String> all = new ArrayList<String>();
        if (plugins != null) {
            for (List<String> classes : plugins.values()) {
                all.addAll(classes);
            }
        }
        return all;
    }

    @Override
    public String toString() {
        return "WebViewModel{url=" + url + ", title=" + title + "}";
    }
}
