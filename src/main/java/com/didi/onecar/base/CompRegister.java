/*
 * Fills the shared ComponentManager2 instance with a fixed table of component classes, each
 * registered under a pair of string keys. The work runs from the static initializer, so it happens
 * once per class loader, the first time the class is initialized. Calling the empty loadStatic is
 * enough to trigger that, and further calls add nothing. registerAll hands the singleton to
 * registerGuarana, which makes every registerNamed call in source order. The constructor does no
 * registration.
 */
package com.didi.onecar.base;

import android.support.annotation.Keep;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.form.ActionComponentImpl;
import com.didi.onecar.component.cartype.CarTypeComponent;
import com.didi.onecar.component.registry.ComponentManager2;
import com.garmetro.guarana.component.banner.BannerContainerComponent;
import com.garmetro.guarana.component.bestview.BestViewComponent;
import com.garmetro.guarana.component.billinfo.BillInfoComponent;
import com.garmetro.guarana.component.carsliding.CarSlidingComponent;
import com.garmetro.guarana.component.departure.DepartureComponent;
import com.garmetro.guarana.component.driverbar.DriverBarCommonComponent;
import com.garmetro.guarana.component.estimate.GuaEstimateComponent;
import com.garmetro.guarana.component.evaluate.EvaluateComponent;
import com.garmetro.guarana.component.evaluateentra.EvaluateEntranceComponent;
import com.garmetro.guarana.component.evaluateoperatingcontainer.EvaluateOperatingContainerComponent;
import com.garmetro.guarana.component.formconfirm.DepartureConfirmComponent;
import com.garmetro.guarana.component.formpayway.FormPayWayComponent;
import com.garmetro.guarana.component.homedestination.HomeDestinationComponent;
import com.garmetro.guarana.component.imentrance.IMEntranceComponent;
import com.garmetro.guarana.component.lockscreen.GuaLockScreenComponent;
import com.garmetro.guarana.component.mapline.MapLineComponent;
import com.garmetro.guarana.component.misconfig.GuaMisConfigComponent;
import com.garmetro.guarana.component.newform.FormComponent;
import com.garmetro.guarana.component.notopencity.NotOpenCityComponent;
import com.garmetro.guarana.component.operatingactivity.OperatingActivityComponent;
import com.garmetro.guarana.component.operation.OperationPanelComponent;
import com.garmetro.guarana.component.orderinfobar.OrderInfoBarComponent;
import com.garmetro.guarana.component.payentrance.PayEntranceComponent;
import com.garmetro.guarana.component.payment.PayComponent;
import com.garmetro.guarana.component.penalty.PenaltyComponent;
import com.garmetro.guarana.component.phoneentrance.PhoneEntranceComponent;
import com.garmetro.guarana.component.reset.GuaResetMapComponent;
import com.garmetro.guarana.component.scrollcard.GuaScrollCardComponent;
import com.garmetro.guarana.component.service.ServiceComponent;
import com.garmetro.guarana.component.share.ShareComponent;
import com.garmetro.guarana.component.subpagenavigator.SubPageNavigatorComponent;
import com.garmetro.guarana.component.tips.TipsComponent;
import com.garmetro.guarana.component.tipsentrance.TipsEntranceComponent;
import com.garmetro.guarana.component.tipspay.TipsPayComponent;
import com.garmetro.guarana.component.transferbottom.TransferBottomViewComponent;

/**
 * The support-library Keep annotation tells code shrinkers to keep this class under its own name,
 * so it can still be reached by that name after shrinking.
 */
@Keep
final class CompRegister {
    static {
        // Runs when the class is first initialized, not when an instance is made, so registration
        // happens before anything in the class can be used.
        registerAll();
    }

    CompRegister() {
        // Boolean.FALSE unboxes to false at run time, so this body never executes. Because it is
        // not a compile-time constant, the branch and its reference to the Hack class still remain
        // in the constructor.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The body is empty on purpose: invoking any static method initializes the class, which runs
     * the static block and therefore registerAll exactly once.
     */
    @Keep
    static void loadStatic() {
    }

    private static void registerAll() {
        registerGuarana(ComponentManager2.getInstance());
    }

    private static void registerOverseas(ComponentManager2 componentManager2) {
    }

    /**
     * Each call passes two strings and a class. Most second keys are the first key plus a
     * "_common" suffix, but some pairs repeat the same string, and a few keys take a "type_"
     * prefix. Some classes appear under more than one pair: FormPayWayComponent under form_pay_way
     * and gua_form_pay_way, and CarSlidingComponent under car_sliding and lock_screen_sliding.
     */
    private static void registerGuarana(ComponentManager2 manager2) {
        manager2.registerNamed("pay_entrance", "pay_entrance_common", PayEntranceComponent.class);
        manager2.registerNamed("payment", "payment_common", PayComponent.class);
        manager2.registerNamed("order_svc", "order_svc_common", ServiceComponent.class);
        manager2.registerNamed("not_open_city", "not_open_city_common", NotOpenCityComponent.class);
        manager2.registerNamed("form_pay_way", "form_pay_way_common", FormPayWayComponent.class);
        manager2.registerNamed("map_line", "map_line_common", MapLineComponent.class);
        manager2.registerNamed("form", "form_common", FormComponent.class);
        manager2.registerNamed("home_destination", "home_destination_common", HomeDestinationComponent.class);
        // Here the second key is "home_gua_estimate" rather than following the usual "_common"
        // pattern.
        manager2.registerNamed("gua_estimate", "home_gua_estimate", GuaEstimateComponent.class);
        manager2.registerNamed("reset_map", "reset_map_common", GuaResetMapComponent.class);
        manager2.registerNamed("departure_confirm", "departure_confirm", DepartureConfirmComponent.class);
        // This registers the same FormPayWayComponent class as the form_pay_way entry above, under
        // a different key pair.
        manager2.registerNamed("gua_form_pay_way", "gua_form_pay_way_common", FormPayWayComponent.class);
        manager2.registerNamed("driver_bar", "driver_bar_common", DriverBarCommonComponent.class);
        manager2.registerNamed("operation", "operation_common", OperationPanelComponent.class);
        manager2.registerNamed("banner", "banner_common", BannerContainerComponent.class);

        manager2.registerNamed("evaluate", "evaluate_common", EvaluateComponent.class);
        manager2.registerNamed("evaluate_entrance", "evaluate_entrance_common", EvaluateEntranceComponent.class);
        manager2.registerNamed("car_sliding", "car_sliding_common", CarSlidingComponent.class);
        manager2.registerNamed("departure", "departure_common", DepartureComponent.class);

        manager2.registerNamed("evaluate_operating", "evaluate_operating_common", EvaluateOperatingContainerComponent.class);
        manager2.registerNamed("type_operating_activity", "operating_activity_common", OperatingActivityComponent.class);
        //通话外呼、消息
        manager2.registerNamed("message", "message_common", IMEntranceComponent.class);
        manager2.registerNamed("call", "call_common", PhoneEntranceComponent.class);

        // Tips, tips entrance and tips pay use plain second keys without "_common". Only the pay
        // entry's first key carries the "type_" prefix.
        manager2.registerNamed("tips", "tips", TipsComponent.class);
        manager2.registerNamed("tips_entrance", "tips_entrance", TipsEntranceComponent.class);
        manager2.registerNamed("type_tips_pay", "tips_pay", TipsPayComponent.class);

        manager2.registerNamed("order_info_bar", "order_info_bar_common", OrderInfoBarComponent.class);

        manager2.registerNamed("penalty", "penalty_common", PenaltyComponent.class);

        manager2.registerNamed("type_share", "share", ShareComponent.class);
        manager2.registerNamed("type_sub_page_navigator", "sub_page_navigator", SubPageNavigatorComponent.class);

        manager2.registerNamed("bill_info", "bill_info", BillInfoComponent.class);
        manager2.registerNamed("best_view", "best_view", BestViewComponent.class);

        // These two classes come from the onecar component packages, while the other entries use
        // the guarana packages.
        manager2.registerNamed("form_more", "form_more_common", ActionComponentImpl.class);
        manager2.registerNamed("car_type", "car_type_common", CarTypeComponent.class);

        manager2.registerNamed("transfer_bottom_view", "transfer_bottom_view", TransferBottomViewComponent.class);

        manager2.registerNamed("mis_config", "mis_config_common", GuaMisConfigComponent.class);

        manager2.registerNamed("scroll_card", "scroll_card_common", GuaScrollCardComponent.class);

        // Two lock-screen entries follow. The second one registers CarSlidingComponent a second
        // time, in addition to the car_sliding entry above.
        manager2.registerNamed("lock_screen", "lock_screen_common", GuaLockScreenComponent.class);
        // the lock screen's own car on its map, as the trip's page has it (page type 1010)
        manager2.registerNamed("lock_screen_sliding", "lock_screen_sliding", CarSlidingComponent.class);
    }

}
