/*
 * Parses display tags for an order from JSON: a label whose type decides which extra fields are
 * read, a driver tag title, a driver verified flag, booking assign info and queue info.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.utils.TextUtil;

import org.json.JSONObject;

public class OrderShowInfo extends BaseObject {

    /**
     * 标签类型
     */
    public int labelType;

    /**
     * 标签名称
     */
    public String labelTitle;

    /**
     * 标签跳转页面链接
     */
    public String labelLink;

    /**
     * 司机标签名称
     */
    public String drvierTagTitle;

    /**
     * 靓号图片链接
     */
    public String tipsAdSrc;

    /**
     * 靓号标签
     */
    public String tipsTitle;

    /**
     * 靓号主标题
     */
    public String tipsSubTitle;

    /**
     * 靓号副标题
     */
    public String tipsSubTitle2;

    /**
     * 靓号按钮名
     */
    public String tipsBtnTitle;

    public BookingAssignInfo bookingAssignInfo;

    /**
     * 司机是否认证
     */
    public boolean verifyDriver = false;

    /**
     * 排队信息
     */
    public LineupInfo lineupInfo;

    public OrderShowInfo() {
        // hotpatch 占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Type 1 reads only labelLink and type 2 reads only the tips fields; any other type leaves
        // both sets as they were, null on a new instance.
        labelType = json.optInt("labelType");
        labelTitle = json.optString("labelTitle");
        if (labelType == 1) {
            labelLink = json.optString("labelLink");
        }

        drvierTagTitle = json.optString("driverTagTitle");

        if (labelType == 2) {
            tipsAdSrc = json.optString("tipsAdSrc");
            tipsTitle = json.optString("tipsTitle");
            tipsSubTitle = json.optString("tipsSubTitle");
            tipsSubTitle2 = json.optString("tipsSubTitle2");
            tipsBtnTitle = json.optString("tipsBtnTitle");
        }

        // Only the integer 1 counts as verified; a missing key reads as 0 and gives false.
        verifyDriver = json.optInt("verify_driver") == 1;

        JSONObject jsBookingAssign = json.optJSONObject("booking_assign_info");
        // bookingAssignInfo is always created, and its parse receives null when
        // booking_assign_info is absent.
        bookingAssignInfo = new BookingAssignInfo();
        bookingAssignInfo.parse(jsBookingAssign);

        JSONObject jslineup = json.optJSONObject("lineupInfo");
        if (jslineup != null) {
            lineupInfo = new LineupInfo();
            lineupInfo.parse(jslineup);
            // Lineup info is kept only if it has alarm or wait text; with both empty, lineupInfo
            // is set back to null.
            if (TextUtil.isEmpty(lineupInfo.alarmText) && TextUtil.isEmpty(lineupInfo.waitText)) {
                lineupInfo = null;
            }
        }

    }
}
