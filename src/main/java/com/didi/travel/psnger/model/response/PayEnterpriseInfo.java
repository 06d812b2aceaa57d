package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.model.response.PayEnterpriseSelectModel.PayEnterpriseSelectItem;

import java.io.Serializable;

/**
 * The passenger's company payment of an order: the member, the company, cost center and project
 * chosen (type 0, 1, 2), the comment, and which of them the company requires and how long the
 * comment must be.
 */
public class PayEnterpriseInfo implements Serializable {

    public static final int TYPE_COMPANY = 0;
    public static final int TYPE_COST_CENTER = 1;
    public static final int TYPE_PROJECT = 2;

    private String memberId;
    private final PayEnterpriseSelectItem[] items = new PayEnterpriseSelectItem[3];
    private String comment;
    private boolean requiredCostCenter;
    private boolean requiredProject;
    private boolean requiredComment;
    private int minSizeComment;
    private int maxSizeComment;

    /**
     * The choices the company made beforehand (an empty id leaves that choice open) and its rules.
     */
    public void setDefault(String companyId, String companyName, String costCenterId, String costCenterName,
                           String projectId, String projectName, boolean requiredCostCenter,
                           boolean requiredProject, boolean requiredComment, int minSizeComment,
                           int maxSizeComment) {
        items[TYPE_COMPANY] = item(companyId, companyName);
        items[TYPE_COST_CENTER] = item(costCenterId, costCenterName);
        items[TYPE_PROJECT] = item(projectId, projectName);
        this.requiredCostCenter = requiredCostCenter;
        this.requiredProject = requiredProject;
        this.requiredComment = requiredComment;
        this.minSizeComment = minSizeComment;
        this.maxSizeComment = maxSizeComment;
    }

    private static PayEnterpriseSelectItem item(String id, String name) {
        return id == null || id.length() == 0 ? null : new PayEnterpriseSelectItem(id, name);
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * The choice of the type (0 company, 1 cost center, 2 project), or null.
     */
    public PayEnterpriseSelectItem getItemByType(int type) {
        return type >= 0 && type < items.length ? items[type] : null;
    }

    /**
     * Chooses for the type; a new company or cost center clears the choices below it.
     */
    public void setItemByType(int type, PayEnterpriseSelectItem item) {
        if (type < 0 || type >= items.length) {
            return;
        }
        PayEnterpriseSelectItem old = items[type];
        items[type] = item;
        if (old == null || item == null || !old.getId().equals(item.getId())) {
            for (int below = type + 1; below < items.length; below++) {
                items[below] = null;
            }
        }
    }

    public PayEnterpriseSelectItem getCompanyItem() {
        return items[TYPE_COMPANY];
    }

    public PayEnterpriseSelectItem getCostCenterItem() {
        return items[TYPE_COST_CENTER];
    }

    public PayEnterpriseSelectItem getProjectItem() {
        return items[TYPE_PROJECT];
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isRequiredCostCenter() {
        return requiredCostCenter;
    }

    public boolean isRequiredProject() {
        return requiredProject;
    }

    public boolean isRequiredComment() {
        return requiredComment;
    }

    public int getMinSizeComment() {
        return minSizeComment;
    }

    public int getMaxSizeComment() {
        return maxSizeComment;
    }
}
