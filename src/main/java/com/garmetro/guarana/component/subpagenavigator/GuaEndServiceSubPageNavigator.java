/*
 * Chooses which end-of-trip page layout to show, as a SubPage built from named components,
 * full-page components and popup components. getInitPage picks the first layout from an integer
 * type, and getSubPageByEvent picks the next one from a named UI event, both branching on the
 * current order held in DDTravelOrderStore, on a remote switch read by isEvaluateFirst, and on
 * whether banner or share-coupon data exists. When no page fits, fallbackPage either returns to
 * the evaluate entrance or calls goBackHome, which clears the shared order, form and pay-channel
 * stores and leaves the flow, returning null.
 */
package com.garmetro.guarana.component.subpagenavigator;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.SubPageNavigator;
import com.didi.onecar.business.car.support.CarConstants;
import com.didi.onecar.business.car.support.PayChannelStore;
import com.didi.onecar.component.subpage.BaseSubPageNavigator;
import com.didi.onecar.component.rootback.RootBackPresenter;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NotificationHelper;
import com.didi.onecar.util.RemoteConfig;
import com.didi.sdk.util.WindowUtil;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;

public class GuaEndServiceSubPageNavigator extends BaseSubPageNavigator {
    private static final String TAG3 = "SubPageNavigator";

    public GuaEndServiceSubPageNavigator(RootBackPresenter presenter) {
        super(presenter);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate() {
        // do nothing
    }

    /**
     * Returns null for any type not listed, such as 3 or 6. Type 8 depends on the remote switch:
     * with it at 0 the evaluate popup opens over the base components, otherwise the activity page
     * with the base components does.
     */
    @Override
    public SubPageNavigator.SubPage getInitPage(int type) {
        SubPageNavigator.SubPage navRouter = null;
        Logger2.log(TAG3, "init view type : " + type);

        switch (type) {
            case 1:
                navRouter = evaluatePageWithTips(true);
                break;
            case 2:
                navRouter = evaluateEntrancePage();
                break;
            case 4:
                navRouter = paymentPage(true);
                break;
            case 5:
                navRouter = activityPage(true);
                break;
            case 7:
                navRouter = orderCompletedPage();
                break;
            case 8:
                navRouter = isEvaluateFirst() ? evaluatePageWithTips(true) : activityPage(true);
                break;
            case 9:
                navRouter = billInfoPage();
                break;
            default:
                navRouter = null;
                break;
        }
        return navRouter;
    }

    /**
     * Same base components as evaluateEntrancePage plus the "bill_info" popup.
     */
    private SubPageNavigator.SubPage billInfoPage() {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        builder.setComponents(new String[] {"driver_bar", "operation",
                "pay_entrance", "evaluate_entrance"});
        builder.setPopupComponents(false, true, new String[] {"bill_info"});
        return builder.build();
    }

    @NonNull
    private SubPageNavigator.SubPage evaluateEntrancePage() {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        builder.setComponents(new String[] {"driver_bar", "operation",
                "pay_entrance", "evaluate_entrance"});
        return builder.build();
    }

    @NonNull
    private SubPageNavigator.SubPage orderCompletedPage() {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        CarOrder carOrder = DDTravelOrderStore.getOrder();
        String[] componentList;
        // Status 3 keeps the evaluate entrance in the component list; any other status, or a null
        // order, drops it and enables back and close.
        if (carOrder != null && carOrder.status == 3) {
            componentList = new String[] {"driver_bar", "operation",
                    "pay_entrance", "evaluate_entrance"};
        } else {
            builder.setBackEnabled(true).setCloseEnabled(true);
            componentList = new String[] {"driver_bar", "operation",
                    "pay_entrance"};
        }
        builder.setComponents(componentList);
        return builder.build();
    }

    @NonNull
    private SubPageNavigator.SubPage paymentPage(boolean isShowBackButton) {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        if (isShowBackButton) {
            builder.setComponents(new String[] {"driver_bar", "operation",
                    "pay_entrance"});
        }
        builder.setFullPageComponents(new String[] {"payment"});
        builder.setBackEnabled(true).setCloseEnabled(true);
        return builder.build();
    }

    /**
     * Returns null for an unmatched event or whenever goBackHome runs, whether directly or through
     * fallbackPage.
     */
    @Override
    public SubPageNavigator.SubPage getSubPageByEvent(String event) {
        SubPageNavigator.SubPage subPage = null;
        Logger2.log(TAG3, "event : " + event);
        CarOrder carOrder = DDTravelOrderStore.getOrder();
        // With no order there is nothing to show, so the flow leaves at once and every event
        // yields null.
        if (carOrder == null) {
            goBackHome();
            return subPage;
        }

        if (TextUtils.equals("event_pay_close", event)) {
            subPage = orderCompletedPage();
        } else if (TextUtils.equals("event_paid", event)) {
            // Example: substatus 5001 with the switch not 0 and no banner or coupons gives
            // evaluatePageWithTips(false); any substatus other than 5001 gives defaultPage
            // regardless of the switch.
            subPage = carOrder.substatus == 5001
                    ? isEvaluateFirst() ? evaluatePageWithTips(false) : hasActivityData() ? activityPage(false) :
                    evaluatePageWithTips(false) : defaultPage();
        } else if (TextUtils.equals("event_evaluate_close", event)) {
            // An order with isEvaluate 1 returns to the completed page; otherwise activity data is
            // shown only when the switch is 0, and every other path ends in fallbackPage.
            subPage = carOrder.isEvaluate == 1
                    ? orderCompletedPage() : isEvaluateFirst() ? hasActivityData() ? activityPage(false) :
                    fallbackPage() : fallbackPage();
        } else if (TextUtils.equals("event_evaluated", event)) {
            // The tips popup opens only when showTips is set and the evaluation scored exactly 5;
            // a score of 4 goes to the fallback chain instead.
            subPage = carOrder.showTips && carOrder.evaluateModel != null && carOrder.evaluateModel.evaluateScore == 5
                    ? tipsPage() : isEvaluateFirst() ? resolveFallbackPage() : fallbackPage();
        } else if (TextUtils.equals("event_tips_pay_close", event)) {
            subPage = isEvaluateFirst() ? resolveFallbackPage() : fallbackPage();
        } else if (TextUtils.equals("event_tips_close", event)) {
            subPage = isEvaluateFirst() ? resolveFallbackPage() : fallbackPage();
        } else if (TextUtils.equals("event_tips_paid", event)) {
            subPage = isEvaluateFirst() ? resolveFallbackPage() : fallbackPage();
        } else if (TextUtils.equals("event_activity_close", event)) {
            // The two orderings mirror each other: with evaluate first, closing the activity goes
            // to fallbackPage, otherwise evaluation follows it.
            subPage = isEvaluateFirst() ? fallbackPage() : evaluatePageWithTips(false);
        } else if (TextUtils.equals("event_tips_entrance_click", event)) {
            subPage = tipsPage();
        } else if (TextUtils.equals("event_evaluate_entrance_click", event)) {
            subPage = evaluatePageWithTips(false);
        } else if (TextUtils.equals("event_pay_entrance_click", event)) {
            subPage = paymentPage(false);
        } else if (TextUtils.equals("event_tips_pay_entrance_click", event)) {
            subPage = getTipsPaymentPage();
        } else if (TextUtils.equals("event_bill_info_close", event)) {
            subPage = isEvaluateFirst() ? evaluatePageWithTips(false) : hasActivityData()
                    ? activityPage(false) : evaluatePageWithTips(false);
        }
        return subPage;
    }

    /**
     * Prefers the activity popups when banner or share-coupon data exists, otherwise defers to
     * fallbackPage.
     */
    private SubPageNavigator.SubPage resolveFallbackPage() {
        SubPageNavigator.SubPage subPage;
        if (hasActivityData()) {
            Logger2.log(TAG3, "has activity data");
            subPage = activityPage(false);
        } else {
            subPage = fallbackPage();
        }
        return subPage;
    }

    private SubPageNavigator.SubPage fallbackPage() {
        SubPageNavigator.SubPage subPage;
        CarOrder carOrder = DDTravelOrderStore.getOrder();
        // An orderSource of 1 keeps the user on the evaluate entrance; any other source, or no
        // order, leaves via goBackHome, whose null result is returned.
        if (carOrder != null && carOrder.orderSource == 1) {
            Logger2.log(TAG3, "from history, go to evaluate entrance");
            subPage = evaluateEntrancePage();
        } else {
            Logger2.log(TAG3, "go home");
            subPage = goBackHome();
        }
        return subPage;
    }

    @Override
    public SubPageNavigator.SubPage goBackHome() {
        CarOrder carOrder = DDTravelOrderStore.getOrder();
        // Read before setOrder(null) below, since the order is gone after that call; a null order
        // counts as source 0.
        int orderSource = carOrder != null ? carOrder.orderSource : 0;
        FormStore.getInstance().reset();
        CarConstants.enabled = false;
        DDTravelOrderStore.setOrder(null);
        PayChannelStore.getInstance().reset();
        NotificationHelper.cancelNotification(WindowUtil.mContext);
        // Source 1 returns without arguments; other sources pass a Bundle with "param_switch_tab"
        // set to true.
        if (orderSource == 1) {
            super.goBackHome();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_switch_tab", true);
            super.goBackHome(bundle);
        }
        return null;
    }

    private SubPageNavigator.SubPage defaultPage() {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        builder.setComponents(new String[] {"driver_bar", "operation",
                "pay_entrance", "evaluate_entrance"});
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // do nothing
    }

    private SubPageNavigator.SubPage tipsPage() {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        builder.setPopupComponents(false, true, new String[]{"tips"});
        return builder.build();
    }

    /**
     * With hasDriverbar false and no banner or coupons, the page carries no components at all.
     * "type_share" matches the event tag GuaSharePresenter publishes.
     */
    private SubPageNavigator.SubPage activityPage(boolean hasDriverbar) {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        if (hasDriverbar) {
            builder.setComponents(new String[] {"driver_bar", "operation",
                    "pay_entrance", "evaluate_entrance"});
        }
        if (hasActivityData()) {
            builder.setPopupComponents(true, true, new String[]{"type_share", "type_operating_activity"});
        }
        return builder.build();
    }

    /**
     * Only a full-page "type_tips_pay" component; unlike paymentPage, back and close are not
     * enabled here.
     */
    public SubPageNavigator.SubPage getTipsPaymentPage() {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        builder.setFullPageComponents(new String[]{"type_tips_pay"});
        return builder.build();
    }

    @NonNull
    private SubPageNavigator.SubPage evaluatePageWithTips(boolean hasDriverbar) {
        SubPageNavigator.PageBuilder builder = SubPageNavigator.PageBuilder.create();
        if (hasDriverbar) {
            builder.setComponents(new String[] {"driver_bar", "operation",
                    "pay_entrance", "evaluate_entrance"});
        }

        // The popup is added whatever the flag, so the evaluate and tips-entrance popups are
        // always part of this page.
        builder.setPopupComponents(true, true, new String[] {"evaluate", "tips_entrance"});
        return builder.build();
    }

    /**
     * Builds a new banner controller on each call, and share coupons are checked only when no
     * banner is found.
     */
    private boolean hasActivityData() {
        return SubPageUtil.hasEndingBanner(WindowUtil.mContext) || SubPageUtil.hasShareCoupons();
    }

    /**
     * Read from RemoteConfig on every call, so the switch can change between events in one flow;
     * it is true only when the integer is 0.
     */
    private boolean isEvaluateFirst() {
        int value = RemoteConfig.getInt("guarana_switch_order_rate_op",
                "order", 0);
        Logger2.log(TAG3, "showEvaluateFirst : " + value);
        return value == 0;
    }
}
