/*
 * Builds an AlertDialogFragment with a title, a message, an icon, a positive button with a
 * listener and a neutral button without one, and shows it in a FragmentActivity. The test then
 * checks the texts shown and that the unset negative button is hidden. A click on the positive
 * button must reach its listener with the dialog and leave the dialog added, while a click on the
 * neutral button must dismiss it.
 */
package com.didi.sdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {

    @Test
    public void theDialogShowsWhatWasBuiltAndHandsButtonClicksToTheirListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The listener records the fragment it is given, so the test can check the count of calls
        // and which dialog arrived.
        final List<AlertDialogFragment> clicked = new ArrayList<AlertDialogFragment>();
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(activity)
                .setTitle("Title")
                .setMessage("Message")
                .setIcon(AlertController.IconType.INFO)
                .setPositiveButton("OK", new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment fragment, View view) {
                        clicked.add(fragment);
                    }
                })
                .setPositiveButtonDefault()
                .setNeutralButton("Later")
                .create();
        // show only queues a fragment transaction; running the pending transactions and idling the
        // main looper creates the view, so getView below is not null.
        dialog.show(activity.getSupportFragmentManager(), "alert");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        assertEquals("Title", ((TextView) root.findViewById(R.id.core_alert_title)).getText().toString());
        assertEquals("Message", ((TextView) root.findViewById(R.id.core_alert_message)).getText().toString());
        // No negative button was set, so its view is GONE.
        assertEquals(View.GONE, root.findViewById(R.id.core_alert_negative).getVisibility());

        root.findViewById(R.id.core_alert_positive).performClick();
        assertEquals(1, clicked.size());
        assertSame(dialog, clicked.get(0));
        // The positive listener does not dismiss, so the dialog stays added after its click.
        assertTrue(dialog.isAdded());

        // A button without a listener closes the dialog.
        root.findViewById(R.id.core_alert_neutral).performClick();
        // Dismissal is a fragment transaction too, so it is flushed and the looper idled before
        // isAdded is checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
