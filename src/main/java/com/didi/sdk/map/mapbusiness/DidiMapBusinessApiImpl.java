/*
 * Implements the map business calls by handing each request to a model and adapting the model's
 * ResultCallback to the caller's listener. The three-argument reverse-geocoding and near-road
 * methods build a ReverseModel from the context and delegate to the four-argument forms, which let
 * a caller inject its own IReverseModel. Recommended-pickup requests go through a new
 * RecommenModel and record a tracking event at each stage: send, send error, network failure,
 * missing data and pushtop-specific validation. When a reverse call gets a null context, param or
 * model, it returns without calling the listener.
 */
package com.didi.sdk.map.mapbusiness;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.map.mapbusiness.recommendpoi.IRecommendListener;
import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendParam;
import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendResult;
import com.didi.sdk.map.mapbusiness.recommendpoi.model.RecommenModel;
import com.didi.sdk.map.mapbusiness.recommendpoi.track.RecommendTrack;
import com.didi.sdk.map.mapbusiness.reverselocation.IReverseListener;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didi.sdk.map.mapbusiness.reverselocation.model.IReverseModel;
import com.didi.sdk.map.mapbusiness.reverselocation.model.ReverseModel;

import java.io.IOException;
import java.util.ArrayList;

public class DidiMapBusinessApiImpl implements IDidiMapBusinessApi {

    @Override
    public void fetchReverseLocation(Context context, ReverseParam params, IReverseListener listener) {
        // When context or params is null, nothing is requested and no callback fires; a null
        // listener is allowed here and is only checked once a result arrives.
        if (context != null && params != null) {
            IReverseModel reverseModel = new ReverseModel(context);
            fetchReverseLocation(context, params, listener, reverseModel);
        }
    }

    @Override
    public void fetchReverseLocation(Context context, ReverseParam params, final IReverseListener listener, IReverseModel model) {
        if (context != null && params != null && model != null) {
            // The anonymous callback captures listener, which is why the parameter is final;
            // success forwards the result unchanged.
            model.fetchReverseLocation(params, new ResultCallback<ReverseResult>() {
                @Override
                public void success(ReverseResult result) {
                    dispatchReverseResult(result);
                }

                @Override
                public void failure(IOException e) {
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }

                // Does no validation, so a null ReverseResult from the model reaches onSuccess as
                // null.
                public void dispatchReverseResult(ReverseResult resultDto) {
                    if (listener != null) {
                        listener.onSuccess(resultDto);
                    }
                }
            });
        }
    }

    @Override
    public void fetchRecommendPoi(Context context, final RecommendParam params, final IRecommendListener listener) {
        // Records which of the two was null, then sends no request; unlike the reverse calls, a
        // missing listener stops the request here.
        if (params == null || listener == null) {
            // track send error
            RecommendTrack.trackSendError(params == null, listener == null);
            return;
        }
        // A null context skips the request silently, with no tracking and no callback.
        if (context != null) {
            // track send
            RecommendTrack.trackSendRequire();
            // Reading deviceId is safe only because params was checked for null above.
            RecommendTrack.trackDebugKey(params.deviceId);
            RecommenModel recommendModel = new RecommenModel(context);
            recommendModel.fetchRecommendPoi(params, new ResultCallback<RecommendResult>() {
                @Override
                public void success(RecommendResult result) {
                    dispatchRecommendResult(result);
                }

                @Override
                public void failure(IOException e) {
                    // track net error
                    RecommendTrack.trackReceiveError("net_fail", 2);
                    // Records the exception message, or the literal "failure" when no exception
                    // was passed.
                    RecommendTrack.trackRequireFail(e != null ? e.getMessage() : "failure");
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }

                public void dispatchRecommendResult(RecommendResult resultDto) {
                    // A null result is recorded as a data error, and the listener gets neither
                    // onSuccess nor onFail, so callers must not wait for a callback in this case.
                    if (resultDto == null) {
                        // track data error
                        RecommendTrack.trackReceiveError("responsedata", 2);
                        RecommendTrack.trackRequireFail("no data");
                    } else {
                        RecommendTrack.trackRequireSuccess();
                        ArrayList<Address> addrList = resultDto.getAddressList();
                        // Input mode delivers only when the first address exists and has a
                        // non-empty displayName; for example, a list whose first entry has an
                        // empty displayName is recorded as address_invalid and nothing is
                        // delivered, even if later entries are valid.
                        if (resultDto.pushtop == RecommendResult.PUSHTOP_INPUT) { // input
                            // track receive
                            RecommendTrack.trackReceive(params.productid, resultDto.pushtop);
                            if (addrList == null || addrList.isEmpty()) {
                                // track data error
                                RecommendTrack.trackReceiveError("addrList_empty", 2);
                            } else {
                                Address firstAddress = addrList.get(0);
                                if (firstAddress == null || TextUtils.isEmpty(firstAddress.displayName)) {
                                    // track data error
                                    RecommendTrack.trackReceiveError("address_invalid", 2);
                                } else {
                                    // track valid data
                                    RecommendTrack.trackReceiveCall();
                                    if (listener != null) {
                                        listener.onSuccess(resultDto);
                                    }
                                }
                            }

                        } else if (resultDto.pushtop == RecommendResult.PUSHTOP_BUBBLE) { // bubble
                            // track receive
                            RecommendTrack.trackReceive(params.productid, resultDto.pushtop);
                            // Bubble mode applies the same first-address check but drops failing
                            // results without recording any error.
                            if (addrList != null && !addrList.isEmpty()) {
                                Address firstAddress = addrList.get(0);
                                if (firstAddress != null && !TextUtils.isEmpty(firstAddress.displayName)) {
                                    if (listener != null) {
                                        listener.onSuccess(resultDto);
                                    }
                                }
                            }
                        } else {
                            // track top error
                            RecommendTrack.trackReceiveError("pushtop", resultDto.pushtop);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void fetchReverseNearRoad(Context context, ReverseParam params, IReverseListener listener) {
        if (context != null && params != null) {
            IReverseModel reverseModel = new ReverseModel(context);
            fetchReverseNearRoad(context, params, listener, reverseModel);
        }
    }

    /**
     * Same flow as fetchReverseLocation, but it asks the model for the near-road query.
     */
    @Override
    public void fetchReverseNearRoad(Context context, ReverseParam params, final IReverseListener listener, IReverseModel model) {
        if (context != null && params != null && model != null) {
            model.fetchReverseNearRoad(params, new ResultCallback<ReverseResult>() {
                @Override
                public void success(ReverseResult result) {
                    dispatchReverseResult(result);
                }

                @Override
                public void failure(IOException e) {
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }

                public void dispatchReverseResult(ReverseResult resultDto) {
                    if (listener != null) {
                        listener.onSuccess(resultDto);
                    }
                }
            });
        }
    }
}
