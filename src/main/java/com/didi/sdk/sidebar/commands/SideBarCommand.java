/*
 * Base for sidebar tap commands: it stores the sidebar delegate and a context for subclasses,
 * exposes the delegate's business context and the context's resources, and leaves handler for each
 * subclass to carry out the tap.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;
import android.content.res.Resources;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.ISidebarDelegate;
import com.didi.sdk.sidebar.adapter.SideBarItem;

/**
 * 命令基类
 */
public abstract class SideBarCommand implements SideBarMode {

    protected ISidebarDelegate sidebar = null;

    protected Context context = null;

    public SideBarCommand(ISidebarDelegate sidebar, Context context) {
        super();
        this.sidebar = sidebar;
        this.context = context;
    }

    public BusinessContext getBusinessContext() {
        return this.sidebar.getBusinessContext();
    }

    public Resources getResources() {
        return this.context.getResources();
    }

    public abstract void handler(SideBarItem item);
}
