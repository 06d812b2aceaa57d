/*
 * Starts a bank payment by opening BankPayActivity on the cmbParams payString URL and maps the
 * activity's result back to mCallback. Success starts the result-check alarm, failure reports
 * PayError 5, and cancellation reports PAY_CANCELLED.
 */
package com.didi.unifiedPay.sdk.bankPay;

import android.content.Intent;

import com.didi.sdk.webview.WebViewModel;
import com.didi.unifiedPay.sdk.internal.PayError;
import com.didi.unifiedPay.sdk.internal.PayMethod;
import com.didi.unifiedPay.sdk.model.BankModel;
import com.didi.unifiedPay.sdk.model.PrepayInfo;

public class BankPayMethod extends PayMethod {

    @Override
    protected <T> boolean checkDataValid(T data) {
        PrepayInfo prepayInfo = (PrepayInfo) data;
        return prepayInfo != null && prepayInfo.cmbParams != null;
    }

    @Override
    protected <T> boolean checkPaySupport(T data) {
        return true;
    }
    
    /**
     * Handed to BankPayActivity as its static callback. The failure and cancel paths report
     * nothing when mCallback is null.
     */
    private BankPayActivity.IBankPayResult payResultCallback = new BankPayActivity.IBankPayResult() {
        @Override
        public void onPaySuccess() {
            initPayResultCheckAlarm();
        }
    
        @Override
        public void onPayFail() {
            if (mCallback != null) {
                mCallback.onPayFail(new PayError(5), "");
            }
        }
    
        @Override
        public void cancelPay() {
            if (mCallback != null) {
                mCallback.onPayFail(new PayError(PayError.PAY_CANCELLED), "");
            }
        }
    };

    @Override
    public <T> boolean onPay(T data) {
        if (super.onPay(data)) {
        	BankModel model = ((PrepayInfo) data).cmbParams;

	    	Intent intent = new Intent(mActivity, BankPayActivity.class);
	    	
	    	WebViewModel webViewModel = new WebViewModel();
	    	webViewModel.isSupportCache = false;
	    	webViewModel.isPostBaseParams = true;
	    	webViewModel.url = model.payString;

	        // Set before startActivity so the activity already holds this callback when it reports
	        // a result.
	        BankPayActivity.setBankPayResult(payResultCallback);

	    	intent.putExtra("web_view_model", webViewModel);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	mActivity.startActivity(intent);
	    	// True only means the activity was launched; the result arrives later through
	    	// payResultCallback.
	    	return true;
        } else {
        	return false;
        }
    }

    @Override
    public int getPaytype() {
        // Matches case 135 in PayMethodFactory.getMethod.
        return 135;
    }

}
