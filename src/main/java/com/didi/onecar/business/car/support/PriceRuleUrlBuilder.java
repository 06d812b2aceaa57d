/*
 * Builds the GET URL of the price-rule web page from the details of a trip. Parameters are
 * appended in a fixed order. Coordinates and city are included only when present, and no value is
 * URL-encoded.
 */
package com.didi.onecar.business.car.support;

import android.content.Context;

import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.util.Utils;

public class PriceRuleUrlBuilder {
    /**
     * Public, static and not final, so other code can change the base URL before it is built.
     */
    public static String PRICE_RULE_URL = "https://static.taxi-app.example/passenger/apps/price/price-rule-v2/index.html";

    public static String buildPriceRuleUrl(Context context, String cityId, int carPool, int businessId, Address startAddress, Address endAddress, long estimateTime, String lang, String token) {

        StringBuffer buffer = new StringBuffer();

        // flier is 1 when BusinessHelper reports businessId as Guarana, otherwise 0.
        buffer.append(PRICE_RULE_URL)
                .append("?")
                .append("version=")
                .append(Utils.getCurrentVersion(context))
                .append("&flier=")
                .append(BusinessHelper.isGuarana(businessId) ? 1 : 0)
                .append("&car_pool=")
                .append(carPool);

        // A null address drops its coordinate pair; with only a start address the URL carries flat
        // and flng but no tlat or tlng.
        if (startAddress != null) {
            buffer.append("&").append("flat").append("=").append(startAddress.getLatitude())
                    .append("&").append("flng").append("=").append(startAddress.getLongitude());
        }

        if (endAddress != null) {
            buffer.append("&").append("tlat").append("=").append(endAddress.getLatitude())
                    .append("&").append("tlng").append("=").append(endAddress.getLongitude());
        }

        // The same cityId is sent twice, once as area and once as cityid.
        if (!StringUtils.isEmpty(cityId)) {
            buffer.append("&area=").append(cityId);
            buffer.append("&cityid=").append(cityId);
        }

        buffer.append("&business_id=").append(businessId);
        buffer.append("&departure_time=").append(estimateTime);
        // lang and token are appended as they are, so a null value becomes the text "null".
        buffer.append("&lang=").append(lang);
        buffer.append("&price_token=").append(token);

        return buffer.toString();
    }
}
