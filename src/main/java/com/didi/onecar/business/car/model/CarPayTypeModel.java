/*
 * Exposes a pay-type record through the IGuaFormPayWayItem interface so it can be handled like any
 * other form payment item. Only three getters carry data: getBindType returns viewType,
 * getSubtitle returns title and getMinCount returns offline. Every other getter returns null, 0 or
 * false, and both resource setters ignore their argument.
 */
package com.didi.onecar.business.car.model;

import com.didi.onecar.component.guaformpayment.model.IGuaFormPayWayItem;

public class CarPayTypeModel implements IGuaFormPayWayItem {
    public String title;
    public int offline;
    public int viewType;

    @Override
    public int getBindType() {
        return viewType;
    }

    @Override
    public String getTitle() {
        // This getter yields null whatever title holds; the title value reaches callers only
        // through getSubtitle.
        return null;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return title;
    }

    @Override
    public int getMinCount() {
        return offline;
    }

    @Override
    public int getMaxCount() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public int getBadgeType() {
        return 0;
    }

    @Override
    public void setTitleRes(int resId) {

    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public void setSubtitleRes(int resId) {

    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }
}
