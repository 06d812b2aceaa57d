/*
 * Placeholder login screen that, when its single button is tapped, calls a finish listener taken
 * from the launching Intent and then closes. The listener is Serializable so the caller can pass
 * it as an Intent extra.
 */
package com.didi.sdk.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.didi.passenger.sdk.R;

import java.io.Serializable;

public class TempLoginActivity extends Activity {
    public static String EXTRA_FINISH_LISTENER = "EXTRA_FINISH_LISTENER";
    public interface LoginFinishListener extends Serializable{
        boolean onFinish(Activity activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userguide_login);
        // Null when the launching Intent carries no listener, in which case the button only closes
        // the screen.
        final LoginFinishListener listener = (LoginFinishListener) getIntent().getSerializableExtra(EXTRA_FINISH_LISTENER);
        findViewById(R.id.userguide_login).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // onFinish's boolean result is ignored; the activity finishes whatever it returns.
                if (listener != null) {
                    listener.onFinish(TempLoginActivity.this);
                }
                finish();
            }
        });
    }
    
}
