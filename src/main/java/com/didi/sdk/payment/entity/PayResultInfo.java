/*
 * Serializable payment result; getResult turns the numeric status into a result code and a
 * localized message taken from string resources.
 */
package com.didi.sdk.payment.entity;

import android.content.Context;

import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PayResultInfo implements Serializable {
    public int status;
    public ArrayList<PayDetailInfo> payDetailList;
    public long price;
    public String sponsorType;

    /**
     * Builds a new result on each call and needs a non-null context, since every branch reads a
     * string resource. For example, status 5 and status -1 both give code 2 with the pay_fail
     * text.
     */
    public DidiPayData.Result getResult(Context context) {
        DidiPayData.Result result = new DidiPayData.Result();

        // status: 1 success, 0 paying, anything else is reported as failure (2)
        if (status == 1) {
            result.code = status;
            result.message = context.getResources().getString(R.string.pay_success);
        } else if (status == 0) {
            result.code = status;
            result.message = context.getResources().getString(R.string.paying);
        } else {
            result.code = 2;
            result.message = context.getResources().getString(R.string.pay_fail);
        }
        return result;
    }

    @Override
    public String toString() {
        return "PayResultInfo{" +
                "status=" + status +
                ", payDetailInfoList=" + payDetailList +
                ", price=" + price +
                ", sponsorType='" + sponsorType + '\'' +
                '}';
    }
}
