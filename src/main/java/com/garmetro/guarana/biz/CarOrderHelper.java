/*
 * Moves a ride request between the shared form state in FormStore and the current CarOrder held by
 * DDTravelOrderStore. fillOrder copies the form into the order, optionally using one scene's saved
 * values, and then publishes the order. fillFormStore writes an order's addresses and time back
 * into the form, and restores the estimate item and business-type string that fillOrder left in
 * PayChannelStore. So fillOrder must run first for fillFormStore to have those values. The
 * sub-status method is a separate lookup table.
 */
package com.garmetro.guarana.biz;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.onecar.business.car.support.PayChannelStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NumberParser;
import com.didi.onecar.util.StringUtils;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.model.CarTypeModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.model.response.EstimateModel;
import com.didi.travel.psnger.store.DDTravelOrderStore;

public class CarOrderHelper {

    public CarOrderHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads the order that fillOrder stores through DDTravelOrderStore.setOrder.
     */
    public static CarOrder getOrder() {
        return DDTravelOrderStore.getOrder();
    }

    /**
     * Maps four sub-status codes to message types: for example, 4002 gives 5 and 4005 gives 10.
     * Any other code, such as 4001, gives -1.
     */
    public static int switchOrderSubStatusToPushMessageType(int subStatus) {
        int type;
        switch (subStatus) {
            case 4006:
                type = 6;
                break;
            case 4002:
                type = 5;
                break;
            case 4003:
                type = 4;
                break;
            case 4005:
                type = 10;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }


    public static void fillOrder(String sceneType, CarOrder car, int businessId) {
        Logger2.log("start fillOrder : sceneType = " + sceneType + " businessId = " + businessId);
        FormStore store = FormStore.getInstance();
        car.transportTime = store.getDepartureTime2();
        car.startAddress = store.getFromAddress2();
        car.endAddress = store.getToAddress2();

        EstimateItem item = null;
        CarTypeModel carLevel = null;


        //有场景类型时，使用该场景保存的起点/终点/时间
        if (!TextUtils.isEmpty(sceneType)) {
            //取出对应键值的值
            try {
                // Each scene value is read in its own try block, so one failed cast leaves only
                // that field at its form value. A stored null Address still casts and does
                // overwrite the field.
                car.startAddress = (Address) store.getParam(sceneType, "store_start_address");
            } catch (Exception e) {
            }
            try {
                car.endAddress = (Address) store.getParam(sceneType, "store_end_address");
            } catch (Exception e) {
            }
            try {
                // A null value here fails when the Long is unboxed; the exception is caught, so
                // transportTime keeps the form's departure time.
                car.transportTime = ((Long) store.getParam(sceneType, "store_transport_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any positive time gives orderType 1, and a time of 0 or below gives 0.
        car.orderType = car.transportTime > 0 ? 1 : 0;
        car.productid = businessId;
        try {
            item = (EstimateItem) store.getParam(sceneType, "store_key_estimate_item");
        } catch (Exception e) {
        }

        // This is assigned even when item is null, so a failed lookup clears any item left by an
        // earlier call. fillFormStore writes this field back into the form.
        PayChannelStore.getInstance().estimateItem = item;
        try {
            String extraValue = store.getExtraValue(BusinessHelper.getBusinessKey(businessId));
            if (!StringUtils.isEmpty(extraValue)) {
                carLevel = new CarTypeModel();
                carLevel.setCarTypeId(extraValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a non-empty extra value replaces carLevel; otherwise the order keeps the level it
        // already had.
        if (carLevel != null) {
            car.carLevel = carLevel;
        }

        // The parsed number goes on the order, while the raw string is kept as payTitle so that
        // fillFormStore can restore it.
        car.payType = NumberParser.parseIntOrZero(store.getBusinessType());
        PayChannelStore.getInstance().payTitle = store.getBusinessType();
        DDTravelOrderStore.setOrder(car);
    }


    public static void fillFormStore(String sceneType, CarOrder car) {
        FormStore store = FormStore.getInstance();
        // With no scene, the global form fields are written. Otherwise the same three scene keys
        // that fillOrder reads are written, so a round trip returns the same values.
        if (TextUtils.isEmpty(sceneType)) {
            store.setFromAddress3(car.startAddress);
            store.setToAddress2(car.endAddress);
            store.setDepartureTime2(car.transportTime);

        } else {
            store.putParam(sceneType, "store_start_address", car.startAddress);
            store.putParam(sceneType, "store_end_address", car.endAddress);
            store.putParam(sceneType, "store_transport_time", car.transportTime);
        }

        EstimateModel estimateModel = null;
        try {
            estimateModel = (EstimateModel) store.getParam(sceneType, "store_key_estimate_model");
        } catch (Exception e) {
        }
        if (estimateModel != null)
            estimateModel.estimateTraceId = "";
        // An empty payTitle leaves the form's business type unchanged.
        if (!StringUtils.isEmpty(PayChannelStore.getInstance().payTitle))
            store.setBusinessType(PayChannelStore.getInstance().payTitle);
        store.putParam(sceneType, "store_key_estimate_model", estimateModel);
        store.putParam(sceneType, "store_key_estimate_item", PayChannelStore.getInstance().estimateItem);
        // Every call marks the scene with store_recall_order set to true, on top of storing the
        // estimate model and item, either of which may be null.
        store.putParam(sceneType, "store_recall_order", true);
    }
}
