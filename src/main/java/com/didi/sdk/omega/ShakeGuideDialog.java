/*
 * Declares a support-library DialogFragment with two button fields and a static shown flag. It
 * also has a static show method that takes a FragmentManager and whose body is empty.
 */
package com.didi.sdk.omega;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Button;

import com.didi.hotpatch.Hack;

public class ShakeGuideDialog extends DialogFragment {

    private Button firstButton;
    private Button secondButton;
    private static boolean guideShown = false;

    public ShakeGuideDialog() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void show(FragmentManager manager) {
    }

}
