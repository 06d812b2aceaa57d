/*
 * Wraps a pushed message: the constructor keeps the type and raw text and parses the text once as
 * JSON into the tip, an optional DialogMessage and an optional RedirectActionModel, which the
 * getters then return; only the tip can be changed afterwards.
 */
package com.didi.travel.psnger.model.response;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A common message pushed about the order: its type (recommendType) and its JSON text
 * (recommendMessage), from which come the tip to show ("msg"), a dialog ("dialog") and an action
 * ("redirect_action").
 */
public class NextCommonPushMsg implements Serializable {

    /**
     * Type and raw text are kept exactly as received, even when the text fails to parse.
     */
    private final int recommendType;

    private final String recommendMessage;

    private String commonTipMessage;

    private DialogMessage dialogMessage;

    private RedirectActionModel redirectAction;

    public NextCommonPushMsg(int recommendType, String recommendMessage) {
        this.recommendType = recommendType;
        this.recommendMessage = recommendMessage;
        JSONObject json;
        try {
            // Text that isn't a JSON object, null included, ends in the catch, leaving tip, dialog
            // and action null.
            json = new JSONObject(recommendMessage != null ? recommendMessage : "");
        } catch (Exception e) {
            json = null;
        }
        if (json != null) {
            commonTipMessage = json.optString("msg");
            JSONObject dialog = json.optJSONObject("dialog");
            // Dialog and action are built only when their keys hold objects, so callers must
            // expect null from those getters.
            if (dialog != null) {
                dialogMessage = new DialogMessage();
                dialogMessage.title = dialog.optString("title");
                dialogMessage.subTitle = dialog.optString("sub_title");
                dialogMessage.button = dialog.optString("button");
                dialogMessage.background = dialog.optString("background");
            }
            JSONObject action = json.optJSONObject("redirect_action");
            if (action != null) {
                redirectAction = new RedirectActionModel();
                redirectAction.parse(action);
            }
        }
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getRecommendMessage() {
        return recommendMessage;
    }

    public String getCommonTipMessage() {
        return commonTipMessage;
    }

    /**
     * The only setter: callers may replace the parsed tip, while type and raw text stay final.
     */
    public void setCommonTipMessage(String commonTipMessage) {
        this.commonTipMessage = commonTipMessage;
    }

    public DialogMessage getDialogMessage() {
        return dialogMessage;
    }

    public RedirectActionModel getRedirectAction() {
        return redirectAction;
    }

    /**
     * A dialog to show: title, sub title, button and background image.
     */
    public static class DialogMessage implements Serializable {
        public String title;
        public String subTitle;
        public String button;
        public String background;
    }
}
