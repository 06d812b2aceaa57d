/*
 * Splits a payment result string made of name={value} segments joined by semicolons into
 * resultStatus, memo and result. The constructor cuts the string only at a semicolon followed by a
 * word and "={", so semicolons inside a value stay put. It then assigns each segment by its
 * leading name through extractField.
 */
package com.didi.travel.psnger.model.response;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;

public class NextAlipayResult {
    public String resultStatus;
    public String memo;
    public String result;

    public NextAlipayResult(String resultInfo) {
        if (!TextUtils.isEmpty(resultInfo)) {
            // Example: "resultStatus={9000};memo={};result={a;b}" splits into three parts, and
            // ";b}" stays with result because "b}" does not match the lookahead.
            String[] resultParams = resultInfo.split(";(?=\\w+=\\{)");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractField(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = extractField(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = extractField(resultParam, "memo");
                }
            }
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    // Takes the text between "name={" and the last "}"
    private String extractField(String mResult, String name) {
        String extractResult = "";
        if (!TextUtil.isEmpty(mResult)) {
            String prefix = name + "={";
            int start = mResult.indexOf(prefix);
            // Example: for "memo={ok}" and the name "memo", start is 0, the prefix is 6 long and
            // the last brace is at 8, which gives "ok".
            extractResult = mResult.substring(prefix.length() + start, mResult.lastIndexOf("}"));
        }
        return extractResult;
    }

}
