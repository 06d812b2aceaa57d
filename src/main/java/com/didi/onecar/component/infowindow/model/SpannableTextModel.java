/*
 * A tagged model that keeps a plain String and an android SpannableString side by side, with an
 * emphasized flag. Nothing keeps text and spannedText in sync: setting one leaves the other as it
 * was.
 */
package com.didi.onecar.component.infowindow.model;

import android.text.SpannableString;

import com.didi.hotpatch.Hack;

public class SpannableTextModel extends TaggedModel {
    private String text;
    private SpannableString spannedText;
    /**
     * False by default; it is stored alongside the text and does not alter either string.
     */
    private boolean emphasized;

    public SpannableTextModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean getEmphasized() {
        return emphasized;
    }

    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SpannableString getSpannedText() {
        return spannedText;
    }

    public void setSpannedText(SpannableString spannedText) {
        this.spannedText = spannedText;
    }

}
