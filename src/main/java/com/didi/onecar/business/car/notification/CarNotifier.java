/*
 * Builds the text for trip status notifications and hands it to NotificationHelper. Each notify
 * method picks a first line, using the caller's content when it is non-empty and a localized
 * template otherwise. It then builds a second line with car or price information and highlights
 * both through SpanUtil before showing them. The single instance lives in a nested holder class
 * and is created on first access.
 */
package com.didi.onecar.business.car.notification;

import android.content.Context;
import android.text.TextUtils;

import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NotificationHelper;
import com.didi.onecar.util.PriceFormatter;
import com.didi.onecar.util.SpanUtil;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.format.DiDiFormatManager;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.DriverModel;
import com.garmetro.guarana.R;

public class CarNotifier {
    private CarNotifier() {
    }

    /**
     * The holder class is loaded on the first call, and class initialization creates the instance
     * exactly once.
     */
    public static CarNotifier getInstance() {
        return SingletonHolder2.instance;
    }

    private static class SingletonHolder2 {
        private static CarNotifier instance = new CarNotifier();
    }

    public void notifyArrivalEta(Context context, int etaTime, int etaDistance,
                                 DriverModel driver, String content) {
        if (StringUtils.isEmpty(content)) {
            // etaTime is divided by 1000 and floored at 0.1, then formatted to one decimal place.
            // For example, 2500 becomes 2.5, and 50 becomes 0.05, which is raised to 0.1.
            float time = etaTime / 1000f < 0.1 ? 0.1f : etaTime / 1000f;
            String eta = DiDiFormatManager.getDiDiFormatManager().formatNumber(time, 1);
            // A distance of zero or below is shown as 1.
            etaDistance = etaDistance <= 0 ? 1 : etaDistance;
            content = context
                    .getString(R.string.car_noti_wait_arrival_eta, eta, String.valueOf(etaDistance));
        }
        // driver must be non-null; its plate and car type fill the second line.
        String carInfo = context.getString(R.string.car_noti_wait_arrival_car_info, driver.card,
                driver.carType);

        NotificationHelper.showNotification(context, SpanUtil.buildHighlight(context, content),
                SpanUtil.buildHighlight(context, carInfo), true);
    }

    public void notifyPickUp(Context context, final DriverModel driver, final String content) {
        // A null driver shows nothing. Otherwise the text is built inside a runnable posted
        // through UiThreadHandler with a delay of 100, not at call time.
        if (driver != null) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    String title = StringUtils.isEmpty(content) ? context
                            .getString(R.string.gua_notification_pick_up, driver.name) : content;
                    String carInfo = context
                            .getString(R.string.car_noti_wait_arrival_car_info, driver.card,
                                    driver.carType);

                    Logger2.e("jdoe", "notify ... " + title + " content " + carInfo);
                    NotificationHelper.showNotification(context, SpanUtil.buildHighlight(context, title),
                            SpanUtil.buildHighlight(context, carInfo));
                }
            }, 100);

        }

    }

    public void notifyPassengerArrival(Context context, String userName, DriverModel driver,
                                       String content) {
        // An empty content falls back to a template that includes the user name; driver must be
        // non-null.
        content = StringUtils.isEmpty(content) ? context
                .getString(R.string.car_noti_wait_arrival_passenger, userName) : content;
        String carInfo = context.getString(R.string.car_noti_wait_arrival_car_info, driver.card,
                driver.carType);
        NotificationHelper.showNotification(context, SpanUtil.buildHighlight(context, content.toString()),
                SpanUtil.buildHighlight(context, carInfo), true);

    }

    public void notifyOnServiceWithPrice(Context context, String endAddress,
                                         boolean bFixEndAddress, String price) {
        StringBuffer firstLine = new StringBuffer();
        // With a fixed destination, the address is placed into a template; otherwise the raw
        // address is the whole first line.
        if (bFixEndAddress) {
            firstLine.append(ResourcesHelper
                    .getString(context, R.string.car_noti_onservice_to_endaddress, endAddress));
        } else {
            firstLine.append(endAddress);
        }
        String priceStr = formatPrice(price);
        // formatPrice returns an empty string for a missing or unparsable price, which selects the
        // second template, the one that takes no price.
        String secondLine = !StringUtils.isEmpty(priceStr) ? ResourcesHelper
                .getString(context, R.string.car_noti_onservice_oning_price, priceStr) : ResourcesHelper
                .getString(context, R.string.car_noti_onservice_oncount_price);
        NotificationHelper.showNotification(context,
                SpanUtil.buildHighlight(context, firstLine.toString()), SpanUtil.buildHighlight(context, secondLine), true);

    }

    public void notifyOnService(Context context, String endAddress, boolean bFixEndAddress) {
        StringBuffer firstLine = new StringBuffer();
        if (bFixEndAddress) {
            firstLine.append(ResourcesHelper
                    .getString(context, R.string.car_noti_onservice_to_endaddress, endAddress));
        } else {
            firstLine.append(endAddress);
        }
        // No second line is passed, so this notification has only the address line.
        NotificationHelper.showNotification(context,
                SpanUtil.buildHighlight(context, firstLine.toString()), null, true);
    }

    /**
     * Parses the text as a float and formats it with PriceFormatter.formatDefault. For example,
     * "12.5" becomes 12.5f before formatting, while "abc" throws on parsing and yields an empty
     * string.
     */
    private String formatPrice(String priceStr) {
        String formatStr = "";
        if (TextUtils.isEmpty(priceStr)) {
            formatStr = "";
        } else {
            try {
                float price = Float.parseFloat(priceStr);
                formatStr = PriceFormatter.formatDefault(price);
            } catch (Exception e) {
                // 解析失败时返回空串
            }
        }
        return formatStr;
    }

    public void notifyEndServicePay(Context context) {
        StringBuffer firstLine = new StringBuffer();
        firstLine.append(ResourcesHelper.getString(context, R.string.car_noti_endservice_pay_title));

        // Passes plain, unhighlighted strings: a default title and the payment line, through the
        // overload without the final flag.
        NotificationHelper.showNotification(context,
                ResourcesHelper.getString(context, R.string.car_noti_default_title),
                firstLine.toString());
    }

    /**
     * Both plain helpers pass false as the last argument, while the highlighted trip notifications
     * above pass true or use the three-argument overload.
     */
    public void showNotification(Context context, String title, String msg) {
        NotificationHelper.showNotification(context, title, msg, false);
    }

    public void showSimpleNotification(Context context, String title, String msg) {
        NotificationHelper.showNotification(context, title, msg, false);

    }
}
