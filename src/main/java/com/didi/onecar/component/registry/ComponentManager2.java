/*
 * Builds a component instance for a subSid and a component name by trying up to three sources in
 * turn: a plugin entrance for two fixed subSids, a class named by a matching config entry, and a
 * default class name recorded through registerNamed. Classes must already be registered under the
 * component name and a class-name string, and ComponentRegistry keeps that two-level lookup. Each
 * created instance that implements ExtendedBundleAware gets a new Bundle built from ConfigManager
 * values for its subSid. One shared instance is reached through getInstance, and the failures
 * caught along the way end in a null result instead of an exception.
 */
package com.didi.onecar.component.registry;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseInitializer;
import com.didi.onecar.base.ExtendedBundleAware;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.plugin.IPluginEntrance;
import com.didi.onecar.plugin.PluginManager2;
import com.didi.onecar.plugin.config.ComponentInfo;
import com.didi.onecar.plugin.config.ConfigManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentManager2 {
    private static final String TAG = ComponentManager2.class.getCanonicalName();
    private static final boolean DEBUG = false;

    /**
     * Default class name per component key, filled only by registerNamed. createComponent falls
     * back to it, and the plugin path passes it on as className. Each single put or get is
     * synchronized by the wrapper.
     */
    private Map<String, String> componentNames = Collections
            .synchronizedMap(new LinkedHashMap<String, String>());
    /**
     * Holds the Class objects themselves, keyed by component key and then class-name string. Both
     * register methods write here.
     */
    private ComponentRegistry registry = new ComponentRegistry();

    /**
     * Boolean.FALSE is a field read that unboxes to false, not a constant expression, so the
     * branch and its reference to Hack stay in the code while the body never runs.
     */
    private ComponentManager2() {
        // hotpatch stub, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder2 is first initialized, which happens
     * on the first getInstance call. JVM class initialization makes that creation happen once,
     * even when several threads call at the same time.
     */
    private static final class SingletonHolder2 {
        private static final ComponentManager2 INSTANCE = new ComponentManager2();

        private SingletonHolder2() {
            // hotpatch stub, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static ComponentManager2 getInstance() {
        return SingletonHolder2.INSTANCE;
    }

    // manage registered classes
    public void register(String key, String className, Class<? extends IComponent> clz) {
        // Stores only the class. With no componentNames entry, createComponent reaches it only
        // when an open config entry names this className.
        registry.put(key, className, clz);
    }

    public void registerNamed(String key, String className, Class<? extends IComponent> clz){
        // Recording the name first makes className the default that createComponent tries when no
        // config entry picks a class, and the name handed to plugin entrances.
        componentNames.put(key, className);
        registry.put(key, className, clz);
    }

    // Create components
    @SuppressWarnings("unchecked")
    public final <T extends IComponent> T createComponent(Context context, String subSid, String componentName, int configId) {
        // Result order is the plugin component, then the class named by an open config entry, then
        // the default name from registerNamed. Null means each source gave nothing, or a config
        // entry exists but is not open.
        T result = null;
        // Plugin path first. It only answers for subSid "sofa" or "ofo", so other subSids go
        // straight to the config lookup, and a null plugin result falls through the same way.
        result = createPluginComponent(context, subSid, componentName, componentNames.get(componentName), configId);
        if (result != null) {
            return result;
        }

        // lookup config file
        ComponentInfo info = findConfig(context, subSid, componentName, configId);

        // An entry that exists but is not open skips every registry lookup, so the method returns
        // the null left by the plugin path.
        if (info == null || info.isOpen()) {
            // check config existence
            boolean enabled = false;
            // enabled stays false until configs are both enabled and loaded, so before that the
            // default class name is used on the first attempt.
            if (BaseInitializer.isConfigEnabled() && BaseInitializer.isConfigLoaded()) {
                enabled = isEnabled(context, subSid);
            }
            String componentClass = null;
            if (info != null) {
                componentClass = info.getPluginClassName();
            } else if (!enabled) {
                componentClass = componentNames.get(componentName);
            }
            result = createFromRegistry(subSid, componentName, componentClass);
            if (result != null) {
                return result;
            }
            // Retries with the default only when it differs from the name just tried, so an
            // unregistered config class still falls back. Example: subSid x has a config but no
            // entry for form, and the default is "FormA". Then componentClass is null, the first
            // lookup returns null, TextUtils.equals(null, "FormA") is false, and FormA is tried.
            if (!TextUtils.equals(componentClass, componentNames.get(componentName))) {
                result = createFromRegistry(subSid, componentName, componentNames.get(componentName));
            }
        }
        return result;
    }

    // Create component from registered class
    @SuppressWarnings("unchecked")
    private <T extends IComponent> T createFromRegistry(String subSid, String name, String className) {
        // An empty subSid, name or className gives null before any lookup. This also covers a
        // component that has no default name.
        if (TextUtils.isEmpty(subSid) || TextUtils.isEmpty(name) || TextUtils.isEmpty(className)) {
            return null;
        }
        Class<? extends IComponent> clz = registry.get(name, className);
        T comp = null;
        if (clz != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Instantiation and
                // access failures are swallowed below and leave comp null, so createComponent can
                // move on to its next source.
                comp = (T) clz.newInstance();
                if (comp instanceof ExtendedBundleAware) {
                    ((ExtendedBundleAware) comp).setExtendedBundle(createExtendedBundle(subSid));
                }
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            } catch (ClassCastException e) {
            }
        }
        return comp;
    }

    // Create component from plugin
    @SuppressWarnings("unchecked")
    private <T extends IComponent> T createPluginComponent(Context context, String subSid, String name, String className, int configId) {
        // Only these two subSid values reach a plugin entrance. A null entrance or any Throwable
        // from newComponent gives null, and createComponent then continues with the config path.
        if (TextUtils.equals(subSid, "sofa") || TextUtils.equals(subSid, "ofo")) {
            IPluginEntrance entrance = PluginManager2.getInstance(context).getEntrance(subSid);
            if (entrance == null) {
                return null;
            }
            T comp  = null;
            try {
                comp = (T) entrance.newComponent(name, className, subSid, configId);
                if (comp instanceof ExtendedBundleAware) {
                    ((ExtendedBundleAware) comp).setExtendedBundle(createExtendedBundle(subSid));
                }
            } catch (ClassCastException e) {
            } catch (Throwable e) {
            }
            return comp;
        }
        return null;
    }

    private ComponentInfo findConfig(Context context, String subSid, String componentName, int configId) {
        ConfigManager manager = ConfigManager.getInstance();
        // Looked up by component name, subSid and configId. The entry is dropped unless it is
        // valid and its plugin name equals componentName exactly, so a mismatched entry acts like
        // no entry at all.
        ComponentInfo result = manager.getConfig(componentName, subSid, configId);
        if (result == null) {
            return null;
        }
        if (!result.isValid() || !TextUtils.equals(componentName, result.getPluginName())) {
            return null;
        }
        return result;
    }

    private boolean isEnabled(Context context, String subSid) {
        // True when ConfigManager holds any config for subSid. createComponent uses this to leave
        // the default name out of its first attempt.
        return ConfigManager.getInstance().hasConfig(subSid);
    }

    // create extended bundle
    private Bundle createExtendedBundle(String subSid) {
        // A new Bundle for each component, so instances never share one. bid and acckey come from
        // ConfigManager under the same subSid key.
        Bundle bundle = new Bundle();
        bundle.putString("extra_sub_sid", subSid);
        bundle.putInt("extra_bid", ConfigManager.getInstance().getIdByKey(subSid));
        bundle.putString("extra_acckey", ConfigManager.getInstance().getCodeByKey(subSid));
        return bundle;
    }

    public String getComponentKey(Context context, String subSid) {
        return ConfigManager.getInstance().getNameByKey(subSid);
    }

    public int getBusinessId(Context context, String subSid){
        // Same ConfigManager lookup that fills extra_bid in the extended bundle.
        return ConfigManager.getInstance().getIdByKey(subSid);
    }
}
