package com.didi.one.login.util.phoneformat;

import android.content.Context;

public class PhoneFormatFactoty {



    /**如果context为空，默认使用中国的format*/
    public static PhoneFormat getPhoneFormat(Context context){
        // A non-null context selects country-based formatting; otherwise the Chinese 3-4-4
        // grouping is used.
        if(context!=null){
            return new CountryPhoneFormat(context);
        }
        return new CHNPhoneFormat();
    }
}
