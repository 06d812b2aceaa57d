/*
 * Placeholder pay-way screen: tapping its button runs the finish listener passed in through the
 * Intent extra and then closes the activity. The listener type extends Serializable so it can be
 * sent as that extra.
 */
package com.didi.sdk.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.didi.passenger.sdk.R;

import java.io.Serializable;

public class TempPayWayActivity extends Activity {
    public static String EXTRA_FINISH_LISTENER = "EXTRA_FINISH_LISTENER";
    public interface PayWayFinishListener extends Serializable{
        boolean onFinish(Activity activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userguide_payway);
        // Without this extra the listener is null and tapping the button just finishes the
        // activity.
        final PayWayFinishListener listener = (PayWayFinishListener) getIntent().getSerializableExtra(EXTRA_FINISH_LISTENER);
        findViewById(R.id.userguide_pay).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The listener may start other screens using this activity, but the value it
                // returns has no effect on the finish() call that follows.
                if (listener != null) {
                    listener.onFinish(TempPayWayActivity.this);
                }
                finish();
            }
        });
    }
    
}
