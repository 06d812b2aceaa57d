package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways the passenger can pay an order ("user_pay_info").
 */
public class PayWayModel extends BaseObject {

    public List<PayWayItem> payWayList = new ArrayList<PayWayItem>();

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        JSONObject data = obj.optJSONObject("data");
        JSONObject src = data != null ? data : obj;
        JSONArray array = src.optJSONArray("user_pay_info");
        if (array != null) {
            payWayList = new JsonUtil<PayWayItem>().parseJSONArray(array, new PayWayItem());
        }
    }

    /**
     * A way to pay: its tag (the kind: cash, card, company, ...), label and sub label, icon and
     * card number, whether the passenger signed it up, whether it is paid in the car, whether it
     * is chosen or disabled, and the way recommended to sign up instead. A list header row has
     * only a title and its viewType.
     */
    public static class PayWayItem extends BaseObject {
        public int tag;
        public String label;
        public String subLabel;
        public String iconUrl;
        public String card;
        public int isSigned;
        public int isOffline;
        public int isSelected;
        public int disabled;
        public int recommendSignPayType;
        public int viewType = 1;
        public String title;

        @Override
        public void parse(JSONObject obj) {
            super.parse(obj);
            if (obj == null) {
                return;
            }
            tag = obj.optInt("tag");
            label = obj.optString("label");
            subLabel = obj.optString("sub_label");
            iconUrl = obj.optString("icon_url");
            card = obj.optString("card");
            isSigned = obj.optInt("is_signed");
            isOffline = obj.optInt("is_offline");
            // paid in the car: a second-level way (several may be picked), else a first-level one
            viewType = isOffline == 1 ? 2 : 1;
            isSelected = obj.optInt("is_selected");
            disabled = obj.optInt("disabled");
            recommendSignPayType = obj.optInt("recommend_sign_pay_type");
        }

        public int getTag() {
            return tag;
        }

        public String getLabel() {
            return label;
        }

        public String getSubLabel() {
            return subLabel;
        }

        public void setSubLabel(String subLabel) {
            this.subLabel = subLabel;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getCard() {
            return card;
        }

        public int isSigned() {
            return isSigned;
        }

        public int isOffline() {
            return isOffline;
        }

        public int isSelected() {
            return isSelected;
        }

        public int getDisabled() {
            return disabled;
        }

        public int getRecommendSignPayType() {
            return recommendSignPayType;
        }

        public int getViewType() {
            return viewType;
        }
    }
}
