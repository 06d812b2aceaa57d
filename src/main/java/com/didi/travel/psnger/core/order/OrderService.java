/*
 * Gives passenger code one place to start order requests: creating an order, cancelling a trip or
 * an order, and polling order status, each through the DTSDKRequest instance obtained for the
 * given Context. Only createOrder wraps the caller's listener. Its wrapper runs the base
 * ResponseListener handling, then forwards success, error, fail and finish to the caller, and
 * after a success it also broadcasts a create-order event through the global event manager.
 */
package com.didi.travel.psnger.core.order;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.CreateOrderEvent;
import com.didi.travel.psnger.model.response.CarCancelTrip;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.net.DTSDKRequest;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;

import java.util.Map;

public class OrderService {

    public OrderService() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The listener may be null: every forward is guarded, so the request still runs and a success
     * still sends the create-order event.
     */
    public void createOrder(final Context context, Map paramsMap,
                            final ResponseListener<CarOrder> listener) {
        DTSDKRequest.getInstance(context).createOrder(paramsMap, new ResponseListener<CarOrder>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(CarOrder carOrder) {
                // Base handling runs first, so the caller sees the order only after it, and the
                // event goes out only after the caller's onSuccess returns.
                super.onSuccess(carOrder);
                if (listener != null) {
                    listener.onSuccess(carOrder);
                }

                // 下单成功发送全局消息
                DiDiEventManager.getIntance().sendDiDiEvent("didi_event_create_order",
                        new CreateOrderEvent());
            }

            @Override
            public void onError(CarOrder carOrder) {
                super.onError(carOrder);
                if (listener != null) {
                    listener.onError(carOrder);
                }
            }

            @Override
            public void onFail(CarOrder carOrder) {
                super.onFail(carOrder);
                if (listener != null) {
                    listener.onFail(carOrder);
                }
            }

            @Override
            public void onFinish(CarOrder carOrder) {
                super.onFinish(carOrder);
                if (listener != null) {
                    listener.onFinish(carOrder);
                }
            }
        });
    }

    /**
     * These requests hand the caller's listener straight to DTSDKRequest, with no wrapper and no
     * event sent.
     */
    public void cancelTrip(Context context, Map paramsMap, ResponseListener<CarCancelTrip> listener){
        DTSDKRequest.getInstance(context).cancelTrip(paramsMap, listener);
    }
    public void cancelOrder(Context context, Map paramsMap, ResponseListener<BaseObject> listener){
        DTSDKRequest.getInstance(context).cancelOrder(paramsMap, listener);
    }

    public CarOrder getOrderDetail(Context context, Map paramsMap, ResponseListener<CarOrder> listener){
        return null;
    }

    /**
     * 获取订单状态
     */
    public void getOrderStatus(Context context, Map paramsMap, ResponseListener<NextOrderState> listener){
        // Reports the result as a NextOrderState through the listener rather than as a return
        // value.
        DTSDKRequest.getInstance(context).getOrderStatus(paramsMap, listener);
    }

}
