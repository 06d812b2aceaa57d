/*
 * Requests a price estimate through DTSDKRequest and relays each result callback to the caller's
 * listener. The listener may be null, in which case results are dropped. The request's task object
 * is returned unchanged.
 */
package com.didi.travel.psnger.core.estimate;

import android.content.Context;

import com.didi.travel.psnger.model.response.EstimateModel;
import com.didi.travel.psnger.net.DTSDKRequest;
import com.didi.travel.psnger.net.base.ResponseListener;

import java.util.Map;

public class EstimateService {

    public Object estimate(Context context, Map params, final ResponseListener<EstimateModel> listener) {
        // The wrapper runs the base ResponseListener handling first, then the caller's listener,
        // for all four callbacks.
        Object task = DTSDKRequest.getInstance(context).getEstimatePrice(params, new ResponseListener<EstimateModel>() {
            @Override
            public void onSuccess(EstimateModel response) {
                super.onSuccess(response);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(EstimateModel response) {
                super.onError(response);
                if (listener != null) {
                    listener.onError(response);
                }
            }

            @Override
            public void onFail(EstimateModel response) {
                super.onFail(response);
                if (listener != null) {
                    listener.onFail(response);
                }
            }

            @Override
            public void onFinish(EstimateModel response) {
                super.onFinish(response);
                if (listener != null) {
                    listener.onFinish(response);
                }
            }
        });
        // This is whatever getEstimatePrice returned. Its type is left as Object here.
        return task;
    }
}
