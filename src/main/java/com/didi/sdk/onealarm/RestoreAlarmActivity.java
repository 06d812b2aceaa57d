/*
 * Shows a dialog that cannot be cancelled when the server reports an alarm still in progress. The
 * positive button reopens AlarmActivity in continue mode and passes along any hint from the
 * launching intent. The negative button asks OneAlarmManager to cancel the alarm on the server.
 * Either button dismisses the dialog and finishes this activity, and nothing else closes it.
 */
package com.didi.sdk.onealarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.didi.sdk.onealarm.util.Logger;
import com.didi.sdk.view.dialog.AlertDialogFragment;

/**
 * 恢复录音界面
 */
public class RestoreAlarmActivity extends AppCompatActivity {

    public static final String EXTRA_HINT = "EXTRA_HINT";
    private String hint;
    private AlertDialogFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hint is set only when the launching intent carries EXTRA_HINT, which checkInAlarm
        // adds only for a non-empty server hint.
        if(getIntent().hasExtra(EXTRA_HINT)) {
            hint = getIntent().getStringExtra(EXTRA_HINT);
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setIcon(R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.onealarm_is_safe))
                .setPositiveButton(R.string.onealarm_is_end_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dialog is assigned by builder.create() before the dialog is shown, so it
                        // is set by the time a button can be clicked.
                        dialog.dismiss();
                        //resume the alarm
                        Intent intent = new Intent(RestoreAlarmActivity.this, AlarmActivity.class);
                        // EXTRA_CONTINUE set to true opens AlarmActivity in continue mode rather
                        // than starting a new alarm.
                        intent.putExtra("EXTRA_CONTINUE", true);
                        if (hint != null && !hint.equals("")) {
                            intent.putExtra(EXTRA_HINT, hint);
                            Logger.log("RestoreAlarmActivity hint:" + hint);
                        }
                        RestoreAlarmActivity.this.startActivity(intent);
                        RestoreAlarmActivity.this.finish();
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton(R.string.onealarm_is_end_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //send alarm cancel
                        OneAlarmManager.getInstance().cancelAlarm();
                        RestoreAlarmActivity.this.finish();
                    }
                });
        dialog = builder.create();
        dialog.show(getSupportFragmentManager(),"RestoreAlarmActivity");

    }
}
