/*
 * Chooses which home tab starts selected, returning the chosen tab id with its position in the tab
 * list. getDefaultSelectId tries four sources in fixed order: the store's valid default business,
 * the cached tab id, the first oneconf entry and finally the literal "99taxi". Each of the first
 * three is accepted only if HomeTabStore.getIndexById finds that id in firstTabInfos, so a source
 * naming a tab that is not shown falls through to the next. All lookups go through the
 * HomeTabStore singleton.
 */
package com.didi.sdk.componentspi;

import android.text.TextUtils;
import android.util.Pair;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.IHomeTabComponent;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.model.DefaultSelectMenu;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

@ServiceProvider(IHomeTabComponent.class)
public class HomeTabComponent implements IHomeTabComponent {

    /**
     * Log lines use the "MisConfigStore" tag, so this component's messages are filed with the
     * config store's.
     */
    private Logger logger = LoggerFactory.getLogger("MisConfigStore");

    public HomeTabComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Pair<String, Integer> getDefaultSelectId(List<TabInfo.TabItemInfo> firstTabInfos,
        ArrayList<FirstTabInfo> oneconf ,String cacheTabId, String localId) {
        // Without a tab list no index can be computed, so null is returned and callers must handle
        // a null pair.
        if (firstTabInfos == null) {
            logger.info("HomeTabStore getDefaultSelectId : firstTabInfos == null");
            return null;
        }
        // 第一优先级：有效的默认选中业务
        DefaultSelectMenu validDefaultBiz = HomeTabStore.getInstance().getValidDefaultBiz();
        if (validDefaultBiz == null) {
            logger.infoEvent("HomeTabStore getDefaultSelectId : curSortInfos is null");
        }
        // The store's default wins only when it has a non-empty menu id that is present in the
        // list; an id missing from the list gives -1 and drops to the cached tab.
        if (validDefaultBiz != null) {
            String bizId = validDefaultBiz.getMenuId();
            long acid = validDefaultBiz.getId();
            logger.infoEvent("HomeTabStore getDefaultSelectId : bizId = " + bizId + " acid = " + acid);
            if (!TextUtils.isEmpty(bizId)) {
                int index = HomeTabStore.getInstance().getIndexById(bizId, firstTabInfos);
                logger.infoEvent("HomeTabStore getDefaultSelectId : bizId = " + bizId + " index = " + index);
                if (index != -1) {
                    return new Pair<>(bizId, index);
                }
            }
        }
        // 第二优先级：使用上次实际下单的
        if (!TextUtils.isEmpty(cacheTabId)) {
            logger.info("HomeTabStore getDefaultSelectId :  lastSendOrder id = " + cacheTabId);
            int index = HomeTabStore.getInstance().getIndexById(cacheTabId, firstTabInfos);
            if (index != -1) {
                return new Pair<>(cacheTabId, index);
            }
        }
        // 第三优先级：oneconf配置
        if (oneconf != null && oneconf.size() > 0 && oneconf.get(0) != null) {
            String bizId =null;
            bizId = oneconf.get(0).getMenuId();
            if (!TextUtils.isEmpty(bizId)) {
                int index = HomeTabStore.getInstance().getIndexById(bizId, firstTabInfos);
                logger.info("HomeTabStore getDefaultSelectId :  use oneconf first, index = " + index);
                if (index != -1) {
                    return new Pair<>(bizId, index);
                }
            }
        }
        // 兜底：本地默认
        int index = HomeTabStore.getInstance().getIndexById("99taxi", firstTabInfos);
        if (index == -1) {
            index = 0;
        }
        logger.info("HomeTabStore getDefaultSelectId :  use local default, index = " + index);
        return new Pair<>("99taxi", index);
    }

}
