/*
 * Price display helpers: getSymbol reads the currency symbol from the shared configuration store
 * and falls back to a string resource when no currency or no symbol is set; format turns a numeric
 * string into a currency string.
 */
package com.garmetro.guarana.component.billinfo;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.format.DiDiFormatManager;
import com.didi.sdk.misconfig.model.Currency;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.garmetro.guarana.R;

public class Util {
    public static String getSymbol(Context ctx) {
        Currency currency = MisConfigStore.getInstance().getCurrency();
        String currencyString = (currency != null && !TextUtils.isEmpty(currency.getSymbol())) ?
                                    currency.getSymbol() : ctx.getString(R.string.gua_tips_symbol);
        return currencyString;
    }

    public static String format(String priceStr) {
        float price = 0;
        // Any parse or format failure is swallowed and the input comes back unchanged, so "abc"
        // stays "abc" and null stays null.
        try {
            price = Float.parseFloat(priceStr);
            priceStr = DiDiFormatManager.getDiDiFormatManager().formatCurrency(price);
        } catch(Throwable t) {

        }
        return priceStr;
    }
}
