package com.didi.travel.psnger.model.response;

import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.core.order.Order;
import com.didi.travel.psnger.model.CarTypeModel;
import com.didi.travel.psnger.model.FlierFeature;

import org.json.JSONObject;

import java.util.List;

/**
 * The passenger's order: where from and to, when (a booking has a transport time), its state
 * (status and sub status, the state the server last reported and its driver), its fees and
 * payment, the evaluation and what the server told about it. The answer to creating an order
 * gives its id and state; polling and pushes fill in the rest.
 */
public class CarOrder extends Order {

    /** Sub status of a booking that a driver was assigned to. */
    public static final int SUBSTATUS_BOOKING_ASSIGNED = 7003;

    public String oid;
    public int otype;
    public int productid;
    /** 0 for a ride now, 1 for a booking. */
    public int orderType;
    public int status;
    public int substatus;
    public int orderSource;
    public int cityId;

    public Address startAddress;
    public Address endAddress;
    public String disTrict;

    public long createTime;
    /** The booked departure time (ms), 0 for a ride now. */
    public long transportTime;
    public long arriveTime;
    public long startChargeTime;
    public long finishTime;

    public int tip;
    public int payType;
    public int isChartered;
    public int isEvaluate;
    public boolean showTips;
    public String pushTips;
    public String chargePrice;
    public String overdraftOid;

    public CarTypeModel carLevel;
    public DriverModel carDriver;
    public NextOrderState orderState;
    public OrderShowInfo orderShowInfo;
    public BookingAssignInfo bookingAssignInfo;
    public ReAssignDriverResult assignResult;
    public NextCommonPushMsg commonPushMessage;
    public OperationModel mOperationModel;
    public FlierFeature flierFeature;
    public CharteredComboInfo comboInfo;
    public PrepareSCModel prepareSCModel;
    public CarCancelTrip carCancelTrip;
    public List<Integer> driverPayList;

    public OrderRealtimePriceCount mRealtimePriceCount;
    public NextTotalFeeDetail feeDetail;
    public NextPayResult payResult;
    public CarPayShare share;
    public CarRedRecordInfo redRecord;
    public CarEvaluateModel evaluateModel;

    public String getOid() {
        return oid;
    }

    public int getOrderType() {
        return orderType;
    }

    public boolean isBooking() {
        return orderType == 1;
    }

    /**
     * A booking a driver was assigned to.
     */
    public boolean isBookingAssign() {
        return substatus == SUBSTATUS_BOOKING_ASSIGNED;
    }

    /**
     * Reads the answer to creating an order: its id and state, and when it was refused the
     * amount to prepay or the unpaid order that stands in the way.
     */
    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        JSONObject data = obj.optJSONObject("data");
        JSONObject order = data != null ? data : obj;
        if (order.has("oid")) {
            oid = order.optString("oid");
        }
        status = order.optInt("status", status);
        substatus = order.optInt("substatus", substatus);
        orderType = order.optInt("order_type", orderType);
        createTime = order.optLong("create_time", createTime);
        if (order.has("charge_price")) {
            chargePrice = order.optString("charge_price");
        }
        if (order.has("overdraft_oid")) {
            overdraftOid = order.optString("overdraft_oid");
        }
    }
}
