/*
 * Dialog fragment that offers two developer tools: opening the host's debug screen, or launching
 * the QR-code scan activity. For the scan path, the dialog puts itself, as an IScanResultCallback,
 * inside a Serializable wrapper extra. It then starts the scan activity for result from its host
 * and dismisses itself. onResult turns a picked URL into an activity result with code 10066 and
 * finishes the given activity.
 */
package com.didi.sdk.developermode.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.container.BaseHybridableActivity;
import com.didi.passenger.sdk.R;
import com.didi.sdk.developermode.DevModeQrCodeActivity;
import com.didi.sdk.developermode.devmodeinterface.IScanResultCallback;

import java.io.Serializable;

/**
 * It must be Serializable because the wrapper that travels as an Intent extra holds it in its
 * callback field.
 */
public class DevModeChooseDebugToolDialog extends DialogFragment implements View.OnClickListener, IScanResultCallback, Serializable {

    public DevModeChooseDebugToolDialog() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static DevModeChooseDebugToolDialog newInstance() {
        DevModeChooseDebugToolDialog dialogFragment = new DevModeChooseDebugToolDialog();

        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both options share this fragment's onClick, which dispatches on the view id.
        View v = inflater.inflate(R.layout.fragment_dialog_debug_choose, container, false);
        TextView tvShowLogView = (TextView) v.findViewById(R.id.tv_show_log_toggle);
        tvShowLogView.setOnClickListener(this);

        TextView tvShowScanUrlView = (TextView) v.findViewById(R.id.tv_show_qr_activity);
        tvShowScanUrlView.setOnClickListener(this);

        return v;
    }

    /**
     * Puts the URL under "picked_url" and returns it as act's result with code 10066, the same
     * number used as the scan request code, then closes act.
     */
    @Override
    public void onResult(Activity act, String pickUrl) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("picked_url", pickUrl);
        intent.putExtras(bundle);
        act.setResult(10066, intent);
        act.finish();
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host activity is a BaseHybridableActivity; any other host throws
        // ClassCastException here.
        if (v.getId() == R.id.tv_show_log_toggle) {
            ((BaseHybridableActivity) getActivity()).openDebugActivity();
        } else if (v.getId() == R.id.tv_show_qr_activity) {

            Intent intent = new Intent(getActivity(), DevModeQrCodeActivity.class);
            ImplScanResultCallback implScanResultCallback = new ImplScanResultCallback();
            implScanResultCallback.setCallBack(DevModeChooseDebugToolDialog.this);
            intent.putExtra("ser_call_back_key", implScanResultCallback);

            // The request is started through the host activity, so the result goes to that
            // activity's onActivityResult and not to this fragment, which is dismissed straight
            // after.
            getActivity().startActivityForResult(intent, 10066);
            dismiss();

        }
    }


    /**
     * Serializable holder that carries an IScanResultCallback through an Intent extra under
     * "ser_call_back_key"; serializing it also serializes the callback it references.
     */
    public static class ImplScanResultCallback implements Serializable {

        private static final long serialVersionUID = 139987656L;

        IScanResultCallback callBack;

        public ImplScanResultCallback() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public void setCallBack(IScanResultCallback callBack) {
            this.callBack = callBack;
        }

        public IScanResultCallback getCallBack() {
            return callBack;
        }
    }

}
