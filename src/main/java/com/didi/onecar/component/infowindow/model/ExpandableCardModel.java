/*
 * Groups three AmountDetailModel sections (header, body and footer) with an expanded flag, tagged
 * through TaggedModel. The setters store the section objects they are given, so later edits to a
 * section object show through the getters.
 */
package com.didi.onecar.component.infowindow.model;

import com.didi.hotpatch.Hack;

public class ExpandableCardModel extends TaggedModel {

    private AmountDetailModel header;
    private AmountDetailModel body;
    private AmountDetailModel footer;
    /**
     * False by default; setting it changes none of the three sections.
     */
    private boolean expanded;

    public ExpandableCardModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public AmountDetailModel getHeader() {
        return header;
    }

    public void setHeader(AmountDetailModel header) {
        this.header = header;
    }

    public AmountDetailModel getBody() {
        return body;
    }

    public void setBody(AmountDetailModel body) {
        this.body = body;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public AmountDetailModel getFooter() {
        return footer;
    }

    public void setFooter(AmountDetailModel footer) {
        this.footer = footer;
    }

}
