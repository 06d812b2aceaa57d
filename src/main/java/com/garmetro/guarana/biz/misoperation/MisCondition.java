/*
 * Carries the lookup keys for a banner query: business line, scene, optional activity and locale.
 * getCondition fills every field except activityId and stamps the current time and the locale
 * code. The two-argument form passes false for isUserOperate.
 */
package com.garmetro.guarana.biz.misoperation;

import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;

public class MisCondition {

    /**
     * 业务线
     */
    public int businessId;
    
    /**
     * banner场景id
     */
    public String senceId;
    
    /**
     * banner数据活动id
     */
    public String activityId;

    /**
     * 是否用户可以关闭的
     */
    public boolean isUserOperate = false;
    
    /**
     * 当前时间戳（毫秒）
     */
    public long time;

    /**
     * 当前语言标志
     */
    public String language;

    public MisCondition() {
    }

    public static MisCondition getCondition(int businessId, String senceId) {
        return getCondition(businessId, senceId, false);
    }

    public static MisCondition getCondition(int businessId, String senceId, boolean isUserOperate) {
        MisCondition condition = new MisCondition();
        condition.businessId = businessId;
        condition.senceId = senceId;
        condition.time = System.currentTimeMillis();
        condition.isUserOperate = isUserOperate;
        // language becomes part of both the cache key and the database filter, so a locale switch
        // gives a different result set.
        condition.language = MultiLocaleStore.getInstance().getLocaleCode();
        return condition;
    }
}
