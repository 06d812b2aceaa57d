/*
 * Describes one sidebar row: its type, label, icon resource or URL, red-dot state, optional config
 * link fields, free data, and the SideBarMode class to run when the row is tapped. sendCommand
 * creates that class by reflection, passing the delegate and context to its constructor. If the
 * result is a SideBarCommand, it calls onLoad for lifecycle commands and then handler(item).
 * commit runs whatever SideBarItemStateHandler was set, so callers set the handler before calling
 * commit.
 */
package com.didi.sdk.sidebar.adapter;

import android.content.Context;

import com.didi.sdk.app.ISidebarDelegate;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.commands.SideBarCommand;
import com.didi.sdk.sidebar.commands.SideBarLifeCycle;
import com.didi.sdk.sidebar.commands.SideBarMode;
import com.didi.sdk.sidebar.model.NewMsgAlert;
import com.didi.sdk.util.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SideBarItem {
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_BREAK_LINE = 1;
    public static final int TYPE_WALLET = 2;
    public static final int TYPE_FOUND = 3;
    public static final int TYPE_CFG = 4;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RED = 1;
    /**
     * Equals the number of TYPE_ constants, 0 through 4.
     */
    public static final int TYPES = 5;

    /**
     * The class must have a public constructor taking (AbsSideBar, Context); otherwise sendCommand
     * catches NoSuchMethodException and does nothing.
     */
    protected Class<? extends SideBarMode> handler = null;
    protected String label;
    protected int icon = 0;
    protected int state = STATE_NORMAL;
    protected ImageBinder image = new ImageBinder();
    private int type = TYPE_SIMPLE;
    private SideBarItemStateHandler stateHandler = null;
    private Object data = null;
    private String iconUrl;
    private String cfgUrl;
    private String cfgId;
    private NewMsgAlert cfgRedDot;
    /**
     * WalletItem declares its own field of this name and overrides the accessors, so for a
     * WalletItem this field is not the one they use.
     */
    protected String extLabel = null;

    public SideBarItem(int type) {
        this.type = type;
    }

    public SideBarItem(int type, String label, int icon, Class<? extends SideBarMode> handler) {
        this.type = type;
        this.label = label;
        this.icon = icon;
        this.handler = handler;
    }

    /**
     * This constructor leaves icon at 0 and stores iconUrl in the plain field rather than in the
     * ImageBinder.
     */
    public SideBarItem(int type, String label, String iconUrl, String cfgUrl, String cfgId, NewMsgAlert cfgRedDot,
                       Class<? extends SideBarMode> handler) {
        this.type = type;
        this.label = label;
        this.cfgUrl = cfgUrl;
        this.iconUrl = iconUrl;
        this.cfgId = cfgId;
        this.handler = handler;
        this.cfgRedDot = cfgRedDot;

    }

    public NewMsgAlert getCfgRedDot() {
        return cfgRedDot;
    }

    public void setCfgRedDot(NewMsgAlert cfgRedDot) {
        this.cfgRedDot = cfgRedDot;
    }

    public String getCfgUrl() {
        return cfgUrl;
    }

    public void setCfgUrl(String cfgUrl) {
        this.cfgUrl = cfgUrl;
    }

    public String getCfgId() {
        return cfgId;
    }

    public void setCfgId(String cfgId) {
        this.cfgId = cfgId;
    }

    /**
     * Here the URL goes to the ImageBinder, and the iconUrl field stays null.
     */
    public SideBarItem(int type, String label, int icon, String iconUrl, Class<? extends SideBarMode> handler) {
        this(type, label, icon, handler);
        this.image.bindUrl(iconUrl);
    }


    public int what() {
        return type;
    }


    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }


    /**
     * Returns only a URL given to the config constructor; setIconUrl writes to the ImageBinder and
     * does not change this value.
     */
    public String getIconUrl() {
        return iconUrl;
    }


    public void sendCommand(ISidebarDelegate delegate, SideBarItem item, Context context) {
        // Nothing runs when no handler class is set, or when Utils.isFastDoubleClick reports a
        // rapid repeat tap.
        if (handler != null && !Utils.isFastDoubleClick()) {
            try {
                // The delegate is passed as the AbsSideBar argument, so at runtime it must be an
                // AbsSideBar, or newInstance throws an unchecked IllegalArgumentException.
                Constructor<? extends SideBarMode> constructor = handler.getConstructor(AbsSideBar.class, Context.class);
                Object obj = constructor.newInstance(delegate, context);
                if (obj instanceof SideBarCommand) {
                    SideBarCommand cmd = (SideBarCommand) obj;
                    // onLoad runs before handler, so a lifecycle command is set up before it
                    // handles the item.
                    if (cmd instanceof SideBarLifeCycle) {
                        SideBarLifeCycle lc = (SideBarLifeCycle) cmd;
                        lc.onLoad();
                    }
                    cmd.handler(item);
                }
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e2) {
                e2.printStackTrace();
            } catch (InstantiationException e3) {
                e3.printStackTrace();
            } catch (IllegalAccessException e4) {
                e4.printStackTrace();
            }
        }
    }

    public int getState() {
        return state;
    }


    public void setState(int state) {
        this.state = state;
    }


    public void setStateHandler(SideBarItemStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }


    public ImageBinder getImage() {
        return image;
    }


    /**
     * This does nothing when no state handler was set.
     */
    public void commit() {
        if (stateHandler != null)
            stateHandler.handler();
    }


    public void setIconUrl(String url) {
        image.bindUrl(url);
    }


    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }


    public String getExtLabel() {
        return extLabel;
    }


    public void setExtLabel(String extLabel) {
        this.extLabel = extLabel;
    }
}
