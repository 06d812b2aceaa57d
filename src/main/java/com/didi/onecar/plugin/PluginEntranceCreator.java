/*
 * Creates a plugin entrance; PluginManager2.getEntrance passes the factory id as classLoaderId and
 * the resolved plugin name as className.
 */
package com.didi.onecar.plugin;

import android.content.Context;

public interface PluginEntranceCreator {

    IPluginEntrance createEntrance(Context context, String classLoaderId, String className);

}
