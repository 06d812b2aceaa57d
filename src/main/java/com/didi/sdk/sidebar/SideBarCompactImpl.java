/*
 * Variant of the display hooks that keeps the grid view, has no default config, and builds the
 * order, wallet and setting entries from fixed strings and icons. The help entry is added only
 * when a remote toggle is on and its experiment gives a non-empty url with Display set to 1.
 */
package com.didi.sdk.sidebar;

import android.content.res.Resources;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.product.br.R;
import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.sidebar.adapter.MultiSideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.WalletItem;
import com.didi.sdk.sidebar.commands.HelpCommand;
import com.didi.sdk.sidebar.commands.MyOrderCommand;
import com.didi.sdk.sidebar.commands.SettingCommand;
import com.didi.sdk.sidebar.commands.WalletCommand;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class SideBarCompactImpl implements ISideBarCompact {
    private Logger logger = LoggerFactory.getLogger("GuaranSideBarCompact");

    public SideBarCompactImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getDefaultCfg() {
        return "";
    }

    @Override
    public boolean hideGridView() {
        return false;
    }

    @Override
    public SideBarItem getOrder(Resources res) {
        return new SideBarItem(0, res.getString(R.string.my_order), R.drawable.newsidebar_icon_trip, MyOrderCommand.class);
    }

    @Override
    public WalletItem getWallet(Resources res) {
        return new WalletItem( 2, res.getString(R.string.wallet_title), R.drawable.newsidebar_icon_wallet, WalletCommand.class);
    }

    @Override
    public MultiSideBarItem getSetting(Resources res) {
        return new MultiSideBarItem(3, res.getString(R.string.sidebar_setting), R.drawable.newsidebar_icon_setting, SettingCommand.class, null, null);
    }

    /**
     * Returns null unless every condition holds; for example, a url that is set with Display 0
     * still gives null.
     */
    @Override
    public SideBarItem getCustomService(Resources res) {
        SideBarItem sideBarItem = null;
        IToggle toggle = Apollo.getToggle("guarana_switch_help_center");
        if ((toggle != null && toggle.allow())){
            IExperiment experiment = toggle.getExperiment();
            String url = null;
            int display = 0;
            // A null experiment leaves url null and display 0, so the entry is not created.
            if(experiment != null) {
                // getParam's results are taken as a String url and an Integer Display. Any other
                // type throws ClassCastException.
                url = experiment.getParam("url", "");
                // The url is saved to developer-mode preferences before the Display check, so the
                // saved help url is updated even when the entry ends up hidden.
                DevModePreference.setHelpServiceUrl(DIDIApplication.getAppContext(), url);
                display = experiment.getParam("Display", Integer.valueOf(0)).intValue();
                logger.debug(" helpUrl = " + url + " Display = " + display);
            }
            if(!TextUtils.isEmpty(url) && (display == 1)) {
                sideBarItem = new SideBarItem(0, res.getString(R.string.new_setting_service_title),
                        R.drawable.newsidebar_icon_help, HelpCommand.class);
            }
        }

        return sideBarItem;
    }
}
