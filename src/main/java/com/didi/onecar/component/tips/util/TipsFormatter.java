/*
 * Static helpers for showing a tip: the currency symbol comes from the configuration store, with a
 * string resource as fallback, and amounts are formatted as currency.
 */
package com.didi.onecar.component.tips.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.format.DiDiFormatManager;
import com.didi.sdk.misconfig.model.Currency;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.garmetro.guarana.R;

public class TipsFormatter {

    /**
     * 获取货币符号
     */
    public static String getCurrencySymbol(Context context) {
        Currency currency = MisConfigStore.getInstance().getCurrency();
        if (currency != null && !TextUtils.isEmpty(currency.getSymbol())) {
            return currency.getSymbol();
        }
        return context.getString(R.string.gua_tips_symbol);
    }

    /**
     * 格式化小费金额
     */
    public static String formatPrice(String tips) {
        String result = tips;
        // Any parse or format failure is swallowed and the input comes back unchanged. For
        // example, "abc" stays "abc", and a null input returns null.
        try {
            float value = Float.parseFloat(tips);
            result = DiDiFormatManager.getDiDiFormatManager().formatCurrency(value);
        } catch (Throwable e) {
        }
        return result;
    }
}
