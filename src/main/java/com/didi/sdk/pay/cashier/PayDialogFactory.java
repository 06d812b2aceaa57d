/*
 * Maps a DIALOG_TYPE code to a concrete PayDialogFragment, attaches the completion callback, and
 * copies the caller's map into the fragment's argument Bundle.
 */
package com.didi.sdk.pay.cashier;

import android.os.Bundle;

import com.didi.sdk.pay.cashier.util.ProjectName;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;
import com.didi.sdk.pay.cashier.view.RechargeDialogFragment;
import com.didi.sdk.pay.cashier.view.SignDialogFragment;
import com.didi.sdk.pay.cashier.view.VerifyDialogFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * 对话框创建工厂类
 */

class PayDialogFactory {

    private PayDialogFactory() {

    }

    /**
     * Returns a new stateless instance on each call, so no factory state is shared.
     */
    static PayDialogFactory create() {
        return new PayDialogFactory();
    }

    public PayDialogFragment createFragment(Map<String, Object> map, PayDialogFragment.CompleteCallback callback) {
        // The map must hold an Integer under DIALOG_TYPE. A missing key fails when unboxed to int,
        // and any code other than 0, 1 or 2 throws IllegalArgumentException.
        int type = (int) map.get("DIALOG_TYPE");
        PayDialogFragment dialogFragment;
        if (type == 0) {
            dialogFragment = new VerifyDialogFragment();
        } else if (type == 2) {
            dialogFragment = new SignDialogFragment();
        }else if (type == 1) {
            dialogFragment = new RechargeDialogFragment();
        } else {
            throw new IllegalArgumentException("can't match type");
        }
        dialogFragment.setPayVerifyCallback(callback);
        if (map != null) {
            Bundle bundle = new Bundle();
            // Only String, Integer, ArrayList, ProjectName and Boolean values are copied. Values
            // of any other type, such as a Long, are left out of the arguments without error.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() instanceof String) {
                    bundle.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    bundle.putInt(entry.getKey(), (int) entry.getValue());
                } else if (entry.getValue() instanceof ArrayList) {
                    // The list is put as an Integer list without checking its element types.
                    bundle.putIntegerArrayList(entry.getKey(), (ArrayList<Integer>) entry.getValue());
                } else if(entry.getValue() instanceof ProjectName) {
                    bundle.putSerializable(entry.getKey(),(ProjectName) entry.getValue());
                } else if(entry.getValue() instanceof Boolean) {
                    bundle.putBoolean(entry.getKey(), (boolean) entry.getValue());
                }
            }
            dialogFragment.setArguments(bundle);
        }
        return dialogFragment;
    }
}
