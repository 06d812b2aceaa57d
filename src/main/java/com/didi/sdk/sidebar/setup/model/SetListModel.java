/*
 * A mutable row model with a command id, title, checked flag, type, hide-arrow value, info text
 * and description. Each getter returns its field and each setter overwrites it without checks.
 * Fields start at 0, false or null, so a row built without setters is unchecked and has no title.
 */
package com.didi.sdk.sidebar.setup.model;

import com.didi.hotpatch.Hack;

public class SetListModel {


    private int comdId;
    private String title;
    private boolean checked;
    private int type;
    private int hideArrow;
    private String infor;
    private String description;

    public SetListModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * hideArrow is an int, not a boolean, and nothing here limits it to 0 or 1.
     */
    public int getHideArrow() {
        return hideArrow;
    }

    public void setHideArrow(int hideArrow) {
        this.hideArrow = hideArrow;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Pairs with isChecked despite the different name; code that looks for a setChecked method by
     * name will find none.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public int getComdId() {
        return comdId;
    }

    public void setComdId(int comdId) {
        this.comdId = comdId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
