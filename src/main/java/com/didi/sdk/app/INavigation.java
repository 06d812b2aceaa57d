package com.didi.sdk.app;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

/**
 * The home's navigation as a business sees it through its BusinessContext: it opens the page an
 * Intent names (a fragment of the business, or an activity), goes back, and shows dialogs.
 */
public interface INavigation {

    void transition(BusinessContext businessContext, Intent intent);

    void popBackStack();

    void popBackStack(int count);

    void showDialog(DialogFragment dialog);

    void dismissDialog(DialogFragment dialog);
}
