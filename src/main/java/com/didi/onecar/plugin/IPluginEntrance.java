package com.didi.onecar.plugin;

import android.support.annotation.Keep;

import com.didi.onecar.base.IComponent;

/**
 * An entrance is responsible for providing interfaces exposed by plugin and
 * a plugin delegate factory.
 *
 */
@Keep
public interface IPluginEntrance {

    /**
     * Returns whether this entrance supports the given business type, plugin name, plugin class
     * and version.
     */
    boolean support(String businessType, String pluginName, String pluginClass, int version);

    /**
     * @return the plugin's delegate factory
     */
    IDelegateFactory newDelegateFactory();

    /**
     * Create a component object
     * @return component instance
     */
    IComponent newComponent(String businessType, String interactive, String reflect, int bundleType);
}
