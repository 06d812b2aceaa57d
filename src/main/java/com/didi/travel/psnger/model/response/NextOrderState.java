/*
 * Models the live state of a passenger's order, filled either from a JSON response through parse
 * or from a protobuf push through parseByte. Both paths set status, driver count, timeout and
 * arrival flags, consult and sub status, driver details and position, and carpool recommendation
 * data. The JSON path also unpacks get_line_msg into getline, push_msg and msg, and may attach a
 * lineupInfo to orderShowInfo. The push path instead builds orderShowInfo from ext_info through
 * setExt_info. parseByte decodes with Wire into a new instance and leaves the receiver untouched.
 */
package com.didi.travel.psnger.model.response;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.pb.Coordinate;
import com.didi.travel.psnger.net.pb.DriverInfo;
import com.didi.travel.psnger.net.pb.DriverPos;
import com.didi.travel.psnger.net.pb.PassengerOrderStatusReq;
import com.didi.travel.psnger.net.push.PushParse;
import com.didi.travel.psnger.utils.LogUtil;
import com.didi.travel.psnger.utils.TextUtil;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NextOrderState extends BaseObject implements PushParse<NextOrderState> {
    public static final int  ORDER_WAIT_RSP = 0;
    public static final int  ORDER_ANSWED   = 1;
    public static final int  ORDER_ARRIVAL  = 2;
    public static final int  ORDER_ONTRIP   = 3;

    public static final int TAXI_UP_GRADE = 2;
    public static final int FLIER_UP_GRADE = 1;
    private String ext_info;
    public String oid;
    public int status;
    public boolean isArrieved;
    public boolean isTimeout;
    public boolean isPush;
    public int driverCount;

    public DriverModel driver;
    public DriverPosition position;
    public int consultStatus;

    public int subStatus;
    public OrderShowInfo orderShowInfo;

    public DepartureAddressesAbout departureAddressesAbout;//机场出发站多地址模型
    /**
     * Defaults to 1; parse overwrites it only when the switch_is_open key is present, and
     * parseByte never sets it.
     */
    public int switchOpen = 1;

    public String get_line_msg;

    public List<Integer> driverPayList;

    public int isPostOrderRec;//用于标记是否显示拼车拼单信息的Flag

    public CarPostOrderModel carPostOrderModel;//拼车拼单的模型

    //--状态栏提示
    public String push_msg;//后台拼接好的推送提示文案
    public int getline;
    public String msg;


    @Override
    public void parse(JSONObject jobject) {
        // optInt yields 0 for a missing or non-numeric key, so an absent flag reads as false and
        // any nonzero value, such as 2, reads as true.
        this.isTimeout = jobject.optInt("time_out")!=0;
        this.isPush = jobject.optInt("is_push")!=0;
        this.isArrieved = jobject.optInt("isArrivedLimited")!=0;
        this.consultStatus = jobject.optInt("consult_status");
        driverCount = jobject.optInt("driverNum");

        status = jobject.optInt("status");

        if (status<=0) {
            status = jobject.optInt("status");
        }
        // has() is also true when the value is JSON null or not an object; optJSONObject then
        // gives null, and that null is what driver.parse receives.
        if (jobject.has("driver_info")) {
            JSONObject driverOjt = jobject.optJSONObject("driver_info");
            DriverModel driver = new DriverModel();
            driver.parse(driverOjt);
            this.driver = driver;
        }
        if (jobject.has("driver_pos")) {
            JSONObject positionOjt = jobject.optJSONObject("driver_pos");
            DriverPosition position = new DriverPosition();
            position.parse(positionOjt);
            this.position = position;
        }
        if (jobject.has("switch_is_open")) {
            switchOpen = jobject.optInt("switch_is_open");
        }

        // optString returns "" for a missing key, so after parse get_line_msg is never null and
        // the nested read below runs only when it holds text.
        get_line_msg = jobject.optString("get_line_msg");
        if (!TextUtils.isEmpty(get_line_msg)) {
            JSONObject tmp = null;
            // The text is itself JSON, for example {"getline":1,"msg":"..."}, which gives getline
            // 1, msg "..." and an empty push_msg. Malformed text is swallowed by the catch, and
            // any field not yet assigned keeps its previous value.
            try {
                tmp = new JSONObject(get_line_msg);
                getline = tmp.optInt("getline");
                push_msg = tmp.optString("push_msg");
                msg = tmp.optString("msg");
            } catch (Throwable e) {
            }
        }
        subStatus = jobject.optInt("sub_status");

        // A lineupInfo that is no object, or has neither text, is not kept; the carpool fields
        // below are read either way.
        JSONObject pLineupInfo = jobject.optJSONObject("lineupInfo");
        if (pLineupInfo != null) {
            LineupInfo info = new LineupInfo();
            info.parse(pLineupInfo);
            if (!TextUtil.isEmpty(info.alarmText) || !TextUtil.isEmpty(info.waitText)) {//取到其中一个
                // An orderShowInfo set earlier by setExt_info is reused, so only its lineupInfo is
                // replaced and its other data stays.
                if (orderShowInfo == null) {
                    orderShowInfo = new OrderShowInfo();
                }
                orderShowInfo.lineupInfo = info;
            }
        }

        //拼车拼单逻辑
        isPostOrderRec = jobject.optInt("is_post_order_rec");
        // carPostOrderModel is replaced only when post_order_rec is a JSON object; otherwise the
        // previous model, or null, stays in place.
        JSONObject postOrder = jobject.optJSONObject("post_order_rec");
        if (postOrder != null){
            carPostOrderModel = new CarPostOrderModel();
            carPostOrderModel.parse(postOrder);
        }

    }

    /**
     * Parses the ext_info text as JSON into a fresh orderShowInfo. Null or empty text does
     * nothing. Malformed text throws before the assignment, leaving orderShowInfo unchanged.
     * Calling this after parse discards any lineupInfo that parse attached, because the whole
     * OrderShowInfo is replaced.
     */
    public void setExt_info(String ext_info) {
        if (!TextUtils.isEmpty(ext_info)) {
            JSONObject object = null;
            try {
                object = new JSONObject(ext_info);
                orderShowInfo = new OrderShowInfo();
                orderShowInfo.parse(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Leaves out oid, orderShowInfo, the carpool data and the values derived from
        // get_line_msg.
        return "NextOrderState{" +
                "status=" + status +
                ", isArrieved=" + isArrieved +
                ", isTimeout=" + isTimeout +
                ", isPush=" + isPush +
                ", driverCount=" + driverCount +
                ", driver=" + driver +
                ", position=" + position +
                ", consultStatus=" + consultStatus +
                ", subStatus=" + subStatus +
                ", get_line_msg='" + get_line_msg + '\'' +
                '}';
    }

    @Nullable
    @Override
    public NextOrderState parseByte(byte[] bytePb) {
        String oid = null;
        PassengerOrderStatusReq pb = null;
        try {
            Wire wired = new Wire();
            pb = wired.parseFrom
                    (bytePb, PassengerOrderStatusReq.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        //乘客推送消息
        String push_passenger_msg = "";

        //获取系统分配司机时的提示
        String get_line_msg = "";

        if (pb != null) {
            // Wire.get returns its second argument when the field is unset, so a missing oid
            // becomes "" and missing numbers take the message's declared defaults.
            oid = Wire.get(pb.oid, "");
            int status = Wire.get(pb.status, pb.DEFAULT_STATUS);
            int driver_num = Wire.get(pb.driver_num, pb.DEFAULT_DRIVER_NUM);           //抢单司机数
            int time_out = Wire.get(pb.time_out, pb.DEFAULT_TIME_OUT);                 //订单是否已经超时
            int is_arrived = Wire.get(pb.is_arrived, pb.DEFAULT_IS_ARRIVED);           //是否已到达
            int consult_status=Wire.get(pb.consult_status, pb.DEFAULT_CONSULT_STATUS);
            int sub_status=Wire.get(pb.sub_status, pb.DEFAULT_SUB_STATUS);

            int strive_order_driver_num = Wire.get(pb.strive_order_driver_num, pb.DEFAULT_STRIVE_ORDER_DRIVER_NUM);    //抢单司机数量
            int count_down_time = Wire.get(pb.count_down_time, pb.DEFAULT_COUNT_DOWN_TIME);    //倒计时时间

            push_passenger_msg = Wire.get(pb.push_passenger_msg, "");
            get_line_msg = Wire.get(pb.get_line_msg, "");
            String ext_info = Wire.get(pb.ext_info, "");
            DriverInfo driver_info = Wire.get(pb.driver_info, null);
            DriverPos pos = Wire.get(pb.driver_pos, null);              //司机位置信息
            NextOrderState result = new NextOrderState();
            result.status = status;
            result.driverCount = driver_num;
            result.isTimeout = time_out != 0;
            result.isArrieved = is_arrived != 0;
            result.consultStatus = consult_status;
            result.subStatus = sub_status;

            result.isPostOrderRec = Wire.get(pb.is_post_order_rec,pb.DEFAULT_IS_POST_ORDER_REC);
            String postOrderRec = Wire.get(pb.post_order_rec,"");
            try {
                // Empty post_order_rec leaves carPostOrderModel null. The model is created before
                // the JSON is parsed, so malformed text leaves an unfilled CarPostOrderModel in
                // place rather than null.
                if (!TextUtil.isEmpty(postOrderRec)){
                    result.carPostOrderModel = new CarPostOrderModel();
                    JSONObject obj = new JSONObject(postOrderRec);
                    result.carPostOrderModel.parse(obj);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            LogUtil.i("nextorderstate isPostOrderRec = " + result.isPostOrderRec);
            LogUtil.i("nextorderstate postOrderRec = " + postOrderRec);



            // Stored raw: unlike parse, this path does not derive getline, push_msg or msg from
            // it, and isPush and lineupInfo are not set either.
            result.get_line_msg = get_line_msg;
            // An empty ext_info leaves orderShowInfo null.
            result.setExt_info(ext_info);

            if (pos != null) {
                DriverPosition position = new DriverPosition();
                position.arrivedTime = Wire.get(pos.arrived_time, pos.DEFAULT_ARRIVED_TIME);
                // String.valueOf turns the numeric distance into text, because DriverPosition
                // keeps distance as a string, just as it does lat and lng.
                position.distance = String.valueOf(Wire.get(pos.distance, pos.DEFAULT_DISTANCE));
                position.distanceEnabled = Wire.get(pos.distance_enabled, pos.DEFAULT_DISTANCE_ENABLED);
                Coordinate coordinate = Wire.get(pos.pos, null);
                if (coordinate != null) {
                    // Latitude comes from the y coordinate and longitude from x. Without a
                    // coordinate, lat and lng keep their initial values.
                    position.lat = String.valueOf(Wire.get(coordinate.y, coordinate.DEFAULT_Y));
                    position.lng = String.valueOf(Wire.get(coordinate.x, coordinate.DEFAULT_X));
                }
                result.position = position;
            }

            //----------------------------------------司机信息------------------------------------
            if (driver_info != null) {
                DriverModel driver = new DriverModel();
                driver.carType = Wire.get(driver_info.car_type, "");
                driver.card = Wire.get(driver_info.driver_card, "");
                driver.company = Wire.get(driver_info.driver_company, "");
                driver.did = String.valueOf(Wire.get(driver_info.driver_id, driver_info.DEFAULT_DRIVER_ID));
                driver.goodOrderCount = Wire.get(driver_info.cnt_positive, driver_info.DEFAULT_CNT_POSITIVE);
                driver.level = Wire.get(driver_info.level_new, driver_info.DEFAULT_LEVEL_NEW);
                driver.name = Wire.get(driver_info.driver_name, "");
                // Falls back to -1 instead of a declared default, so -1 marks an order count the
                // push did not carry.
                driver.orderCount = Wire.get(driver_info.cnt_order, -1);
                driver.phone = Wire.get(driver_info.driver_phone, "");
                driver.avatarUrl = Wire.get(driver_info.driver_headPic, "");
                driver.protectStatus = Wire.get(driver_info.is_protect, driver_info.DEFAULT_IS_PROTECT);
                // Only a value of exactly 1 counts as timed out. For example, 2 gives false,
                // unlike the order-level time_out, where any nonzero value is true.
                driver.timeout = Wire.get(driver_info.is_timeout, driver_info.DEFAULT_IS_TIMEOUT) == 1 ? true : false;
                result.driver = driver;
            }
            result.oid = oid;
            return result;
        }
        return null;
    }

}
