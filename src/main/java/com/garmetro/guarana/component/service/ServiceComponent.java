/*
 * Builds the service component of a trip flow, where the view is always a new ServiceViewImpl and
 * the presenter is chosen from the numeric service type in ComponentArgs. The type is mapped to a
 * presenter for the home page, waiting for a response, trip under way, or trip end. Types 1015 and
 * 1020 both end up with an OrderEndService, through separate factory methods. Each factory
 * receives only the Context, taken from the business context.
 */
package com.garmetro.guarana.component.service;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.service.ServiceComponent2;
import com.didi.onecar.component.service.view.ServiceView;
import com.didi.onecar.component.service.view.ServiceViewImpl;
import com.didi.onecar.component.service.presenter.ServicePresenter;
import com.didi.sdk.app.BusinessContext;
import com.garmetro.guarana.component.service.endservice.OrderEndService;
import com.garmetro.guarana.component.service.home.GuaHomeService;
import com.garmetro.guarana.component.service.onservice.OrderUnderWayService;
import com.garmetro.guarana.component.service.response.OrderWaitResponseService;

public class ServiceComponent extends ServiceComponent2 {

    @Override
    protected ServiceView onCreateView(ComponentArgs args, ViewGroup container) {
        return new ServiceViewImpl();
    }

    @Override
    protected ServicePresenter onCreatePresenter(ComponentArgs args) {
        // The Context comes from args.businessContext, so businessContext must be set before the
        // presenter is created; bizId and type are passed through unchanged.
        return resolvePresenter(args.businessContext.getContext(), args.businessContext, args.bizId, args.type);
    }
    
    private ServicePresenter resolvePresenter(Context context, BusinessContext businessContext, String bizId, int serviceType) {
        // 按服务类型创建对应的 Presenter，未知类型返回 null
        switch (serviceType) {
            // Types 1001 and 1030 fall through to the same case and both get a GuaHomeService.
            case 1001:
            case 1030:
                return createHomePresenter(context);
                
            case 1005:
                return createWaitResponsePresenter(context, bizId);
                
            case 1010:
                return createUnderWayPresenter(context, bizId);
                
            case 1015:
                return createEndPresenter(context, bizId);
                
            // Type 1020 yields the same presenter class as 1015, so both stages run the same
            // trip-end logic.
            case 1020:
                return createFinalEndPresenter(context, bizId);
        }
        return null;
    }
    
    private ServicePresenter createHomePresenter(Context context) {
        return new GuaHomeService(context);
    }
    
    private ServicePresenter createWaitResponsePresenter(Context context, String orderId) {
        return new OrderWaitResponseService(context);
    }
    
    private ServicePresenter createUnderWayPresenter(Context context, String orderId) {
        return new OrderUnderWayService(context);
    }
    
    private ServicePresenter createEndPresenter(Context context, String orderId) {
        return new OrderEndService(context);
    }
    
    private ServicePresenter createFinalEndPresenter(Context context, String orderId) {
        return new OrderEndService(context);
    }
    
}
