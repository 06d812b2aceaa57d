/*
 * Maps one order response into flat fields and nested model objects for the passenger flow. parse
 * reads most scalar fields and the start, end and location addresses from the nested "order"
 * object, then builds the driver, fee, payment, comment, position and other sections from keys
 * beside it at the top level. Optional sections are assigned only when their key holds an object,
 * so on a reused instance a section absent from the new JSON keeps its earlier value. clone copies
 * the object and its time offset.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.model.CarTypeModel;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.utils.NumberUtil;
import com.didi.travel.psnger.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一化全流程订单模型
 */
public class NextHistoryOrder extends BaseObject {
    public Address startAddress;

    public Address endAddress;

    public Address locationAddress;

    public String tip;

    /**
     * Set by parse to the response value multiplied by 1000, as are the four time fields below; a
     * missing key yields 0.
     */
    public long departureTime;

    public long createTime;

    public long startChargeTime;

    public long driverEndPriceTime;

    public long arriveTime;

    public int seatNum;

    public String carPrice;

    /**
     * 订单预估信息
     */
    public NextTotalFeeDetail feeDetail;

    /**
     * 订单支付信息
     */
    public NextPayResult payResult;

    public int status;

    /**
     * Overwritten by parse whenever an order object is present; optInt gives 0 for a missing key.
     */
    public int substatus = 0;

    public int type;

    public String oid;

    public String statusTitle;

    /**
     * 接受到推送的订单联想状态
     */
    public String pushTips = "";

    public String disTrict = "";

    public boolean isTimeout = false;

    public String timeOutMsg = "";

    public String extraInfo = "";

    public int cpnstate;

    public String cpncontent;

    public int isChartered;

    public CharteredComboInfo comboData;//包车套餐信息

    public int getline;//是否分享拼

    public int isPay;

    public String claimsTips;

    public String claimsUrl;

    public int isEvaluate = 0;

    public int isCancel;

    /**
     * 订单中包含的车型
     */
    public CarTypeModel carTypeModel;

    /**
     * Read from "business_id" in the order object; 0 when the key is missing.
     */
    public int businessId;

    /**
     * Taken from "otype", but parse replaces it with 6 whenever isPoolStation is true.
     */
    public int otype;

    public int payType;

    public int feedback;

    public OrderShowInfo orderShowInfo;

    public DriverModel driver;

    public int pricingModel;

    public CarRedRecordInfo redRecord;

    public CarEvaluateModel carEvaluateModel;

    public PrepareSCModel prepareSCModel;

    public CarPayShare share;

    public OrderRealtimePriceCount newRealtimeCount;

    public boolean showQuestion;

    public String closeTips;

    public String feedbackTitle;

    public String feedbackTips;

    public DriverPosition carPosition;

    public int carPool = 0;

    /**
     * Built from the "payTypeMatch" array only when that key holds an array; otherwise left
     * untouched, so it can be null.
     */
    public List<Integer> driverPayList;

    public BookingAssignInfo bookingAssignInfo;

    //上车点相关字段
    public DepartureAddressesAbout departureAddressesAbout;

    public CarCancelTrip carCancelTrip;

    public WillWaitInfo willWaitInfo;

    public CarPostOrderModel carPostOrderModel;

    public int isPostOrderRec;

    /**
     * Read as a long from the top-level "button_control" key, not from the order object.
     */
    public long buttonControl;

    public NextPayStatus nextPayStatus;

    // 是否显示文案
    public boolean showTips;

    /**
     * 是否为站点订单 flierPool
     */
    public boolean isPoolStation = false;

    /**
     * Built from the top-level "station_info" object, independently of isPoolStation.
     */
    public FlierPoolStationModel flierPoolStationModel;

    public NextHistoryOrder() {
        // 热修复注入所需的类引用
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Every assignment below sits inside this check, so a response without an "order" key sets
        // only what super.parse sets, even if it has driver or fee sections.
        if (jsonObject.has("order")) {
            JSONObject jsonOrder = jsonObject.optJSONObject("order");
            // A non-object "order" value skips only this block; the top-level sections further
            // down are still parsed.
            if (jsonOrder != null) {
                oid = jsonOrder.optString("oid");
                status = jsonOrder.optInt("status");
                substatus = jsonOrder.optInt("substatus");
                // Must be read before otype so the override below can apply: with
                // is_station_carpool 1 and otype 3, otype ends up 6.
                isPoolStation = jsonOrder.optInt("is_station_carpool", 0) == 1;

                type = jsonOrder.optInt("type");
                otype = jsonOrder.optInt("otype");
                if (isPoolStation) {
                    otype = 6;
                }
                businessId = jsonOrder.optInt("business_id");
                // Scaled by 1000, so 1600000000 becomes 1600000000000.
                departureTime = jsonOrder.optLong("departureTime") * 1000;
                createTime = jsonOrder.optLong("createTime") * 1000;
                startChargeTime = jsonOrder.optLong("beginChargeTime") * 1000;
                driverEndPriceTime = jsonOrder.optLong("finishTime") * 1000;
                arriveTime = jsonOrder.optLong("arrive_time") * 1000;
                // Created here so evaluateMark survives into the later "comment" step, which
                // parses into this same instance instead of replacing it.
                carEvaluateModel = new CarEvaluateModel();
                carEvaluateModel.evaluateMark = jsonOrder.optInt("isCmt");


                startAddress = new Address();
                startAddress.setLatitude(NumberUtil.strToDouble(jsonOrder.optString("flat")));
                startAddress.setLongitude(NumberUtil.strToDouble(jsonOrder.optString("flng")));
                String display = jsonOrder.optString("fname");
                String fromAddress = jsonOrder.optString("fromAddress");
                // The display name prefers "fname"; when it is empty the plain "fromAddress" is
                // shown, while address and name below always use "fromAddress".
                if (!TextUtil.isEmpty(display)) {
                    startAddress.setDisplayName(display);
                } else {
                    startAddress.setDisplayName(fromAddress);
                }

                startAddress.setAddress(fromAddress);
                startAddress.setName(fromAddress);
                startAddress.setCityId(jsonOrder.optInt("area"));
                // String.replace strips every occurrence of 市, not just a trailing one; optString
                // returns an empty string for a missing key, so replace never sees null.
                startAddress.setCityName(jsonOrder.optString("cityName").replace("市", ""));
                startAddress.setUid(jsonOrder.optString("starting_poi_id"));

                // Unlike the start address, no city id or city name is set on the end address.
                endAddress = new Address();
                endAddress.setLatitude(NumberUtil.strToDouble(jsonOrder.optString("tlat")));
                endAddress.setLongitude(NumberUtil.strToDouble(jsonOrder.optString("tlng")));
                String displayName = jsonOrder.optString("tname");
                String toAddress = jsonOrder.optString("toAddress");
                if (!TextUtil.isEmpty(displayName)) {
                    endAddress.setDisplayName(displayName);
                } else {
                    endAddress.setDisplayName(toAddress);
                }
                endAddress.setAddress(toAddress);
                endAddress.setName(toAddress);
                endAddress.setUid(jsonOrder.optString("dest_poi_id"));

                // Only coordinates are filled for this address.
                locationAddress = new Address();
                locationAddress.setLatitude(NumberUtil.strToDouble(jsonOrder.optString("lat")));
                locationAddress.setLongitude(NumberUtil.strToDouble(jsonOrder.optString("lng")));

                tip = jsonOrder.optString("tip");
                cpnstate = jsonOrder.optInt("isComplaint");
                cpncontent = jsonOrder.optString("complaintContent");

                isPay = jsonOrder.optInt("isPay");
                isCancel = jsonOrder.optInt("isCancel");

                isEvaluate = jsonOrder.optInt("isCmt");

                feedback = jsonOrder.optInt("feedback");
                closeTips = jsonOrder.optString("closeTips");
                feedbackTitle = jsonOrder.optString("feedbackTitle");
                feedbackTips = jsonOrder.optString("feedbackTips");

                payType = jsonOrder.optInt("payType");

                disTrict = jsonOrder.optString("district");

                statusTitle = jsonOrder.optString("statusTitle");

                // True only when "timeout" is exactly 1; any other number, or a missing key, gives
                // false.
                isTimeout = jsonOrder.optInt("timeout") == 1 ? true : false;

                timeOutMsg = jsonOrder.optString("timeoutMsg");

                extraInfo = jsonOrder.optString("extraInfo");

                String carTypeId = jsonOrder.optString("c_multi_level");
                // A car type model is made only for a non-empty "c_multi_level"; otherwise
                // carTypeModel keeps its earlier value, null for a new object.
                if (!TextUtil.isEmpty(carTypeId)) {
                    carTypeModel = new CarTypeModel();
                    String carTypeText = jsonOrder.optString("c_multi_level_name");
                    String carTypeIcon = jsonOrder.optString("icon_multi_car_android");
                    carTypeModel.setCarTypeId(carTypeId);
                    carTypeModel.setCarTypeText(carTypeText);
                    carTypeModel.setCarTypeUrl(carTypeIcon);
                }


                pricingModel = jsonOrder.optInt("pricingModel");

                carPool = jsonOrder.optInt("car_pool");

                // Always replaced, even when "control" and "cancel_reason" are missing, giving
                // false and an empty title.
                carCancelTrip = new CarCancelTrip();
                carCancelTrip.controlNewFlag = jsonOrder.optInt("control") == 1;
                carCancelTrip.showTitle = jsonOrder.optString("cancel_reason");

                departureAddressesAbout = new DepartureAddressesAbout();
                departureAddressesAbout.fsourceTag = jsonOrder.optInt("fsource_tag");
                departureAddressesAbout.chooseFSrctag = jsonOrder.optString("choose_f_srctag");

                claimsTips = jsonOrder.optString("claims_tips");
                claimsUrl = jsonOrder.optString("claims_url");

                JSONObject willWaitJsonObject = jsonOrder.optJSONObject("like_wait_info");
                if (willWaitJsonObject != null) {
                    willWaitInfo = new WillWaitInfo();
                    // This model is parsed from the text form of the JSON object rather than from
                    // the object itself.
                    willWaitInfo.parse(willWaitJsonObject.toString());
                }

                if (jsonOrder.has("orderShowInfo") && jsonOrder.optJSONObject("orderShowInfo") != null) {
                    JSONObject jsonOrderShowInfo = jsonOrder.optJSONObject("orderShowInfo");
                    orderShowInfo = new OrderShowInfo();
                    orderShowInfo.parse(jsonOrderShowInfo);
                }

                // 乘客人数和票价
                getline = jsonOrder.optInt("getline");
                seatNum = jsonOrder.optInt("passenger_count");
                carPrice = jsonOrder.optString("cap_price");

                // 包车套餐
                isChartered = jsonOrder.optInt("combo_type");
                // comboData is always a fresh object after this step; without "combo_info" it
                // keeps only its default state.
                CharteredComboInfo comboInfo = new CharteredComboInfo();
                JSONObject comboJsonObject = jsonOrder.optJSONObject("combo_info");
                if (comboJsonObject != null) {
                    comboInfo.parse(comboJsonObject.toString());
                }
                comboData = comboInfo;

                // 派单信息
                JSONObject bookingAssInfo = jsonOrder.optJSONObject("booking_assign_info");
                // Always created, and the argument is null when "booking_assign_info" is absent or
                // not an object, so that case is left to BookingAssignInfo.parse.
                bookingAssignInfo = new BookingAssignInfo();
                bookingAssignInfo.parse(bookingAssInfo);

                // 下单推荐司机
                isPostOrderRec = jsonOrder.optInt("is_post_order_rec");
                JSONObject carPostOrderJsonObject = jsonOrder.optJSONObject("post_order_rec");
                if (carPostOrderJsonObject != null) {
                    carPostOrderModel = new CarPostOrderModel();
                    carPostOrderModel.parse(carPostOrderJsonObject);
                }

                if (jsonOrder.optJSONArray("payTypeMatch") != null) {
                    JSONArray payMtype = jsonOrder.optJSONArray("payTypeMatch");
                    driverPayList = new ArrayList<Integer>();
                    // optInt turns a non-numeric entry into 0, so the list length always matches
                    // the array length.
                    for (int m = 0; m < payMtype.length(); m++) {
                        driverPayList.add(payMtype.optInt(m));
                    }
                }

                showTips = jsonOrder.optInt("is_display_tips") == 1;
            }

            // The sections from here on read keys beside "order" at the top level of the response.
            if (jsonObject.optJSONObject("station_info") != null) {
                flierPoolStationModel = new FlierPoolStationModel();
                JSONObject stationJson = jsonObject.optJSONObject("station_info");
                flierPoolStationModel.parse(stationJson);
            }

            if (jsonObject.optJSONObject("driver") != null) {
                driver = new DriverModel();
                JSONObject jsonDriver = jsonObject.optJSONObject("driver");
                driver.parse(jsonDriver);
                // showQuestion is only set here; without a driver object it keeps its earlier
                // value.
                showQuestion = driver.showQuestion == 1;
            }

            if (jsonObject.optJSONObject("feeInfo") != null) {
                feeDetail = new NextTotalFeeDetail();
                JSONObject jsonFeeInfo = jsonObject.optJSONObject("feeInfo");
                feeDetail.parse(jsonFeeInfo);
            }

            if (jsonObject.optJSONObject("comment") != null) {
                JSONObject jsonComment = jsonObject.optJSONObject("comment");
                // carEvaluateModel is null here only when "order" was not an object, since the
                // order block otherwise created it.
                if (carEvaluateModel == null) {
                    carEvaluateModel = new CarEvaluateModel();
                }
                carEvaluateModel.parse(jsonComment);
            }

            if (jsonObject.optJSONObject("payResult") != null) {
                payResult = new NextPayResult();
                payResult.parse(jsonObject.optJSONObject("payResult"));
            }

            pushTips = jsonObject.optString("pushTips");

            prepareSCModel = new PrepareSCModel();
            // Given the whole response as a string, not a sub-object, so it can read any top-level
            // key.
            prepareSCModel.parse(jsonObject.toString());

            if (jsonObject.optJSONObject("driver_pos") != null) {
                carPosition = new DriverPosition();
                carPosition.parse(jsonObject.optJSONObject("driver_pos"));
                // Runs after the driver block, so a driver parsed from the same response shares
                // this position object; without a driver only carPosition is set.
                if (driver != null) {
                    driver.driverPosition = carPosition;
                }
            }

            if (jsonObject.optJSONObject("RealtimeFeeInfo") != null) {
                newRealtimeCount = new OrderRealtimePriceCount();
                newRealtimeCount.parse(jsonObject.optJSONObject("RealtimeFeeInfo"));
            }

            if (jsonObject.optJSONObject("share") != null) {
                share = new CarPayShare();
                share.parse(jsonObject.optJSONObject("share"));
            }

            if (jsonObject.optJSONObject("hongbaoinfo") != null) {
                redRecord = new CarRedRecordInfo();
                redRecord.parse(jsonObject.optJSONObject("hongbaoinfo"));
            }
            /**
             * 超等待弹窗的数据
             */
            nextPayStatus = new NextPayStatus();
            // Parsed from the whole response object, and like prepareSCModel it is replaced on
            // every parse that has an order key.
            nextPayStatus.parse(jsonObject);

            buttonControl = jsonObject.optLong("button_control");
        }
    }

    @Override
    public NextHistoryOrder clone() {
        // The copy is whatever super.clone() returns, cast to this type; timeoffset is then
        // assigned from this instance, and nested models are not rebuilt here.
        NextHistoryOrder order = (NextHistoryOrder) super.clone();
        order.timeoffset = this.timeoffset;
        return order;
    }
}
