/*
 * Saves and restores the soft-keyboard mode of a fragment's activity window. saveSoftInputMode and
 * setSoftInputMode push the current mode onto one static stack, and restoreSoftInputMode pops it.
 * Calls from every fragment therefore share that stack and must be paired in last-in, first-out
 * order. setInputMode works separately: it returns the old mode to its caller and leaves the stack
 * untouched.
 */
package com.garmetro.guarana.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import java.util.Stack;

public class TempUtil {
    /**
     * This stack is static, so it lives for the whole process and is shared by all fragments.
     */
    private static Stack<SoftInputState> savedSoftInputModes = new Stack<SoftInputState>();

    static class SoftInputState {
        int softInputMode;

        public SoftInputState(int softInputMode) {
            this.softInputMode = softInputMode;
        }
    }

    public static void restoreSoftInputMode(Fragment mFragment) {
        // With an empty stack, or a fragment without an activity, nothing is popped or changed,
        // and any saved entry stays for a later restore.
        if (mFragment != null && savedSoftInputModes.size() != 0) {
            Activity activity = mFragment.getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                SoftInputState state = savedSoftInputModes.pop();
                window.setSoftInputMode(state.softInputMode);
            }
        }
    }

    public static void saveSoftInputMode(Fragment mFragment) {
        if (mFragment != null) {
            Activity activity = mFragment.getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    // Only saves the mode; the window mode stays unchanged until a set or restore
                    // call.
                    savedSoftInputModes.push(new SoftInputState(lp.softInputMode));
                }
            }
        }
    }

    public static void setSoftInputMode(Fragment mFragment, int mode) {
        if (mFragment != null) {
            Activity activity = mFragment.getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    // Pushing before setting lets a later restoreSoftInputMode return to the mode
                    // that was in place before this call.
                    savedSoftInputModes.push(new SoftInputState(lp.softInputMode));
                    window.setSoftInputMode(mode);
                }
            }
        }
    }

    public static int setInputMode(Activity activity, int mode) {
        // When the activity is null or has no attributes, the reported previous mode is
        // SOFT_INPUT_ADJUST_PAN even though no window was read. With an activity but no
        // attributes, the new mode is still applied.
        int ret = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                ret = lp.softInputMode;
            }
            window.setSoftInputMode(mode);
        }

        return ret;

    }
}
