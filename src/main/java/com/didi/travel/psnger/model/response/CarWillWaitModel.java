/*
 * Holds the wait-option details of a fare response: the fare waived, the surcharge and the texts
 * for the order page's wait button, selection label and explanation pop-up. parse fills the fields
 * after the base parse.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class CarWillWaitModel extends BaseObject {
    public float discountAmount;        // 本次意愿等待免除车费
    public String tips;                 // 等待成功时的文案提示
    public String msg;                  // 下单页，调整意愿等待时间按钮显示文案
    public String selecteMsg;           // 下单页，勾选意愿等待时间文案
    public float extraPrice;            // 意愿等待额外价格
    public String popMsg;               // 下单页意愿等待说明弹窗副标题

    public CarWillWaitModel() {
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            // optDouble gives NaN when the key is missing or not numeric, so discountAmount and
            // extraPrice become NaN rather than 0 in that case. The string fields become "".
            discountAmount = (float) jsonObject.optDouble("discount_amount");
            tips = jsonObject.optString("tips");
            msg = jsonObject.optString("wait_show_msg");
            selecteMsg = jsonObject.optString("wait_selected_msg");
            extraPrice = (float) jsonObject.optDouble("wait_extra_price");
            popMsg = jsonObject.optString("wait_pop_msg");
        }
    }
}
