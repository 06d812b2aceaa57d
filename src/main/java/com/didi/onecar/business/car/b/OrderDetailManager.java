/*
 * Fetches one order's detail from the server and converts the NextHistoryOrder response into a
 * CarOrder for the caller's OrderDetailListener. Error and failure responses pass straight
 * through, and a response flagged as timed out is reported as onTimeout without conversion. A
 * success is mapped field by field. When the order already held in DDTravelOrderStore has the same
 * id, compared ignoring case, its addresses and order source are reused instead of the response's.
 */
package com.didi.onecar.business.car.b;

import android.content.Context;

import com.didi.onecar.util.Logger2;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.mapbusiness.departure.DepartureController;
import com.didi.sdk.util.TextUtil;
import com.didi.travel.psnger.model.FlierFeature;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.net.CarRequest;

public class OrderDetailManager {

    private OrderDetailManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final OrderDetailManager INSTANCE = new OrderDetailManager();
    }

    public static OrderDetailManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns whatever CarRequest.getOrderDetail returns, unchanged. A null listener is allowed
     * and means the caller hears of no outcome.
     */
    public Object requestOrderDetail(Context context, String orderId,
            final OrderDetailListener listener) {

        return CarRequest.getOrderDetail(context, orderId, new ResponseListener<NextHistoryOrder>() {
            @Override
            public void onError(NextHistoryOrder nextHistoryOrder) {
                // Each override calls the base ResponseListener first and forwards only when a
                // listener was given.
                super.onError(nextHistoryOrder);
                if (listener != null) {
                    listener.onError(nextHistoryOrder);
                }
            }

            @Override
            public void onFail(NextHistoryOrder nextHistoryOrder) {
                super.onFail(nextHistoryOrder);
                if (listener != null) {
                    listener.onFail(nextHistoryOrder);
                }
            }

            @Override
            public void onSuccess(NextHistoryOrder nextHistoryOrder) {
                super.onSuccess(nextHistoryOrder);

                // A timed-out response skips the conversion entirely, so onTimeout never receives
                // a CarOrder.
                if (nextHistoryOrder.isTimeout) {
                    if (listener != null) {
                        listener.onTimeout(nextHistoryOrder);
                    }
                    return;
                }

                // Called on every success that is not a timeout, before the order is built and
                // before the listener runs.
                DepartureController.disableCheckDistance();
                CarOrder t = new CarOrder();

                t.oid = nextHistoryOrder.oid;
                t.otype = nextHistoryOrder.otype;
                t.productid = nextHistoryOrder.businessId;
                // Any non-zero response type collapses to 1, so types 5 and 1 both give orderType
                // 1. The same test sets transportTime to 0 for type 0 and to the departure time
                // otherwise.
                t.orderType
                        = (nextHistoryOrder.type == 0) ? 0
                        : 1;
                t.share = nextHistoryOrder.share;

                t.redRecord = nextHistoryOrder.redRecord;

                if (nextHistoryOrder.type == 0) {
                    t.transportTime = 0;
                } else {
                    t.transportTime = nextHistoryOrder.departureTime;
                }

                t.status = nextHistoryOrder.status;
                t.substatus = nextHistoryOrder.substatus;
                t.createTime = nextHistoryOrder.createTime;
                t.arriveTime = nextHistoryOrder.arriveTime;
                t.startChargeTime = nextHistoryOrder.startChargeTime;
                t.finishTime = nextHistoryOrder.driverEndPriceTime;
                t.disTrict = nextHistoryOrder.disTrict;
                // A null tip becomes 0; any other value goes through Integer.valueOf.
                t.tip = nextHistoryOrder.tip != null ? Integer.valueOf(nextHistoryOrder.tip) : 0;
                t.carDriver = nextHistoryOrder.driver;
                // A null car type model leaves the CarOrder's default carLevel in place.
                if (nextHistoryOrder.carTypeModel != null) {
                    t.carLevel = nextHistoryOrder.carTypeModel;
                }
                t.mRealtimePriceCount = nextHistoryOrder.newRealtimeCount;
                t.feeDetail = nextHistoryOrder.feeDetail;
                t.payResult = nextHistoryOrder.payResult;

                // The car-pool fields are grouped into a new FlierFeature instead of being copied
                // onto the order itself.
                FlierFeature flierFeature = new FlierFeature();
                flierFeature.carPool = nextHistoryOrder.carPool;
                Logger2.log("onGetOrderDetail t.carPool = " + nextHistoryOrder.carPool);
                flierFeature.flierPoolStationModel = nextHistoryOrder.flierPoolStationModel;
                flierFeature.isPoolStation = nextHistoryOrder.isPoolStation;

                t.flierFeature = flierFeature;
                t.isEvaluate = nextHistoryOrder.isEvaluate;
                t.evaluateModel = nextHistoryOrder.carEvaluateModel;
                t.prepareSCModel = nextHistoryOrder.prepareSCModel;
                t.carCancelTrip = nextHistoryOrder.carCancelTrip;
                t.pushTips = nextHistoryOrder.pushTips;
                t.driverPayList = nextHistoryOrder.driverPayList;

                // When the same order is already stored, its addresses win over the response's.
                // srcTag is applied only on the response path.
                CarOrder preOrder = DDTravelOrderStore.getOrder();
                if (preOrder != null && preOrder.getOid() != null
                        && preOrder.getOid().equalsIgnoreCase(t.getOid())) {
                    t.startAddress = preOrder.startAddress;
                    t.endAddress = preOrder.endAddress;
                } else {
                    t.startAddress = nextHistoryOrder.startAddress;
                    t.endAddress = nextHistoryOrder.endAddress;
                    if (nextHistoryOrder.departureAddressesAbout != null) {
                        t.startAddress.srcTag
                                = nextHistoryOrder.departureAddressesAbout.chooseFSrctag;
                    }
                }

                // Runs after either address source has been chosen, so stored addresses are also
                // backfilled when their addressAll is empty.
                fillAddressAll(t.startAddress);
                fillAddressAll(t.endAddress);

                t.isChartered = nextHistoryOrder.isChartered;
                t.comboInfo = nextHistoryOrder.comboData;

                t.payType = nextHistoryOrder.payType;

                // The live-state fields (driver, status, route line, car position, show info,
                // departure data) are packaged as a NextOrderState and attached to the order.
                NextOrderState nextOrderState = new NextOrderState();
                nextOrderState.driver = nextHistoryOrder.driver;
                nextOrderState.status = nextHistoryOrder.status;
                nextOrderState.getline = nextHistoryOrder.getline;
                nextOrderState.position = nextHistoryOrder.carPosition;
                nextOrderState.orderShowInfo = nextHistoryOrder.orderShowInfo;
                nextOrderState.departureAddressesAbout = nextHistoryOrder.departureAddressesAbout;
                t.orderState = nextOrderState;

                t.bookingAssignInfo = nextHistoryOrder.bookingAssignInfo;
                t.showTips = nextHistoryOrder.showTips;

                // Must run after oid is set, because it matches the stored order by id.
                fillOrderSource(t);

                if (listener != null) {
                    listener.onSuccess(nextHistoryOrder, t);
                }
            }


        });
    }

    /**
     * Backfills addressAll from address when TextUtil.isEmpty reports it empty; a null Address is
     * ignored.
     */
    private void fillAddressAll(Address address) {
        if (address != null && TextUtil.isEmpty(address.addressAll)) {
            address.addressAll = address.address;
        }
    }

    /**
     * Copies orderSource from the stored order only when the ids match ignoring case. A null
     * target, a missing stored order or a missing stored id leaves the target unchanged.
     */
    private void fillOrderSource(CarOrder target) {
        if (target == null) {
            return;
        }
        CarOrder preOrder = DDTravelOrderStore.getOrder();
        if (preOrder == null || preOrder.getOid() == null) {
            return;
        }
        if (preOrder.getOid().equalsIgnoreCase(target.getOid())) {
            target.orderSource = preOrder.orderSource;
        }
    }
}
