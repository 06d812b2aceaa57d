/*
 * Talks to the address backend for recommended places, text search and the saved home and company
 * addresses, and keeps a per-user copy of the saved addresses in SharedPreferences. Recommend and
 * search go through the poi API built in the constructor and hand the typed reply straight to the
 * caller. The three saved-address calls build a parameter map, add the shared parameters with
 * ParamUtil and send it through an RpcCommonService. On success they write the local copy before
 * calling the caller's callback, so getCommonAddressCache already sees the new state when
 * onSuccess runs. The cache is one JSON string per uid, always read and written whole.
 */
package com.sdk.address.address.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.address.R;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.util.NetCenter;
import com.sdk.address.util.ParamUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BaseModel;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonDelete;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.common.RpcCommonService;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 所有与网络有关的数据处理在这个类
 */
public class SelectAddressModel extends BaseModel implements ISelectAddressModel {
    /**
     * Created once per model; when it is null, getRecommendPoiList and getSuggestPoiList return
     * without calling back.
     */
    private IPoiBaseApi api;
    public SelectAddressModel(Context context) {
        super(context);
        api = PoiBaseApiFactory.createDidiApi(context);
    }

    @Override
    public void uploadPoi(AddressParam param,ResultCallback<String> callback) {
    }

    @Override
    public void getRecommendPoiList(AddressParam param,final ResultCallback<RpcRecSug> callback) {
        // With no param or API the method returns at once and the callback is never called, so a
        // caller that showed a progress view gets no answer to end it.
        if (param == null || api == null) {
            return;
        }
        api.getRecommendList(param,new IHttpListener() {
            @Override
            public void onSuccess(Object responseObject) {
                // The listener hands back an untyped object; it is cast to RpcRecSug, and a null
                // reply reaches the caller as null rather than as a failure.
                RpcRecSug recSug = (RpcRecSug) responseObject;
                notifySuccess(recSug);
            }

            @Override
            public void onFail(IOException e) {
                // Errors from the API arrive as IOException and are passed on unchanged, so the
                // presenters can sort them with NetUtil into network and server faults.
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            public void notifySuccess(RpcRecSug rec) {
                if (callback != null) {
                    callback.onSuccess(rec);
                }
            }
        });
    }

    @Override
    public void getSuggestPoiList(AddressParam param,final ResultCallback<RpcRecSug> callback) {
        // Same guard as the recommend call: no param or API means no callback at all.
        if (param == null || api == null) {
            return;
        }
        // Text search uses the same reply type as recommend, so suggestion results also come back
        // as RpcRecSug.
        api.getTextSearchList(param, new IHttpListener() {
            @Override
            public void onSuccess(Object responseObject) {
                RpcRecSug recSug = (RpcRecSug) responseObject;
                notifySuccess(recSug);
            }

            @Override
            public void onFail(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            public void notifySuccess(RpcRecSug rec) {
                if (callback != null) {
                    callback.onSuccess(rec);
                }
            }
        });
    }

    @Override
    public void getCommonAddress(final AddressParam param,final ResultCallback<RpcCommon> callback) {
        // Each saved-address request starts with the same version and token; param and its
        // user-info callback must be non-null, since nothing here checks them.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("if_version", "2.0.1");
        params.put("token", param.getUserInfoCallback.getToken());
        params.put("maptype", param.mapType);
        // Only ADDRESS_TYPE_START and ADDRESS_TYPE_END let the param choose the query type. Every
        // other type asks with qtype 8.
        if (param.addressType == AddressParam.ADDRESS_TYPE_START || param.addressType == AddressParam.ADDRESS_TYPE_END) {
            params.put("qtype", param.getQueryType());
        } else {
            params.put("qtype", 8);
        }
        // addCommonParams returns the map to send, so the local is replaced to make the request
        // carry the added shared fields.
        params = ParamUtil.addCommonParams(getContext(), params);
        RpcCommonService rpcCommonService = getService(RpcCommonService.class, NetCenter.getUrl());
        rpcCommonService.getCommonAddress(params,params,new ResultCallback(){
            @Override
            public void success(Object response) {
                RpcCommon rpcCommonAddress = (RpcCommon) response;
                handleCommonAddress(rpcCommonAddress);
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            // The reply is stored under the user's uid before the caller hears of it. A null reply
            // makes setCommonAddressCache remove that user's entry rather than keep the old one.
            public void handleCommonAddress(RpcCommon rpcCommonAddress) {
                LogUtils.d("TAG_ADDRESS","Get rpcCommonAddress:%s",rpcCommonAddress);
                //缓存地址信息
                setCommonAddressCache(param.getUserInfoCallback.getUid(), rpcCommonAddress);
                if (callback != null) {
                    callback.onSuccess(rpcCommonAddress);
                }
            }
        });
    }

    @Override
    public void setCommonAddress(final AddressParam param,final RpcRecSugPoi rec, final ResultCallback<RpcCommon> callback) {
        // Final because updateCommonAddressCache reads the name back from this map after the
        // request returns.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("if_version", "2.0.1");
        params.put("token", param.getUserInfoCallback.getToken());
        params.put("maptype", param.mapType);
        // With no rec the request carries no place fields. cotype is always 0, and uid in this map
        // is the place's poi_id, not the user id.
        if (rec != null) {
            params.put("cityid", rec.base_info.city_id);
            params.put("cotype", 0);
            params.put("displayname", rec.base_info.displayname);
            params.put("addr", rec.base_info.address);
            params.put("lat", rec.base_info.lat);
            params.put("lng", rec.base_info.lng);
            params.put("uid", rec.base_info.poi_id);
            params.put("srctag", rec.base_info.srctag);
        }
        // The name is the localized home or company label. The cache merge and
        // AddressPresenter.updateAddressViews both match entries on this label, so all of them
        // must use the same strings. Any other address type sends no name.
        if (param.addressType == AddressParam.ADDRESS_TYPE_HOME) {
            params.put("name", getContext().getString(R.string.poi_one_address_home_param));
        } else if (param.addressType == AddressParam.ADDRESS_TYPE_COMPANY) {
            params.put("name", getContext().getString(R.string.poi_one_address_company_param));
        }
        RpcCommonService rpcCommonService = getService(RpcCommonService.class, NetCenter.getUrl());
        rpcCommonService.setCommonAddress(ParamUtil.addCommonParams(getContext(), params),new ResultCallback(){
            @Override
            public void success(Object response) {
                // Unlike the other calls, this reply arrives as a raw JSON string and is parsed
                // here; a parse error leaves reply null.
                String delete = (String) response;
                // A reply without errno 0 saved nothing: it goes to failure and the cache stays.
                RpcCommon reply = null;
                try {
                    reply = new Gson().fromJson(delete, RpcCommon.class);
                } catch (JsonSyntaxException e) {
                }
                if (reply == null || reply.errno != 0) {
                    // Example: a reply with errno 101 reaches the caller as an IOException with
                    // message "update_common_address errno 101". An unparsable reply gives
                    // "update_common_address errno none".
                    failure(new IOException("update_common_address errno " + (reply == null ? "none" : reply.errno)));
                    return;
                }
                updateCommonAddressCache(delete);
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            // Merges the saved place into the stored list instead of refetching. It starts from
            // the cached RpcCommon, or from a new one with errno 0, removes every entry whose name
            // equals the sent name, then appends the new one. Example: cached [home A, company B]
            // and saving home C gives [company B, home C]. The caller receives this merged list,
            // not the server reply.
            public void updateCommonAddressCache(String delete) {
                //刷新缓存
                RpcCommon rpcCommonAddress = getCommonAddressCache(param.getUserInfoCallback.getUid());
                if (rpcCommonAddress == null) {
                    rpcCommonAddress = new RpcCommon();
                    rpcCommonAddress.errno = 0;
                }
                if (rpcCommonAddress != null) {
                    if (rpcCommonAddress.commonAddresses == null) {
                        rpcCommonAddress.commonAddresses = new ArrayList<RpcCommonPoi>();
                    }
                    // Iterator.remove lets matching entries be dropped while walking the list;
                    // removing through the list itself inside the loop would throw
                    // ConcurrentModificationException.
                    Iterator<RpcCommonPoi> iterator = rpcCommonAddress.commonAddresses.iterator();
                    while (iterator.hasNext()) {
                        RpcCommonPoi power = iterator.next();
                        if (power != null && !TextUtils.isEmpty(power.name)) {
                            if (power.name.equals(params.get("name"))) {
                                iterator.remove();
                            }
                        }
                    }
                    // The new entry is built from the chosen rec, so the cache holds what was
                    // sent, not what the server stored.
                    RpcCommonPoi rpcCommonPoi = AddressConvertUtil.recsugToCommon(rec);
                    rpcCommonPoi.name = (String) params.get("name");
                    rpcCommonAddress.commonAddresses.add(rpcCommonPoi);
                    setCommonAddressCache(param.getUserInfoCallback.getUid(), rpcCommonAddress);
                }
                if (callback != null) {
                    callback.onSuccess(rpcCommonAddress);
                }
            }
        });
    }

    @Override
    public void deleteCommonAddress(final AddressParam param,final String tag,final ResultCallback<RpcCommon> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("if_version", "2.0.1");
        params.put("token", param.getUserInfoCallback.getToken());
        params.put("name", tag);
        params = ParamUtil.addCommonParams(getContext(), params);
        RpcCommonService rpcCommonService = getService(RpcCommonService.class, NetCenter.getUrl());
        rpcCommonService.deleteAddress(params,new ResultCallback(){
            @Override
            public void success(Object response) {
                RpcCommonDelete delete = (RpcCommonDelete) response;
                handleDeleteResult(delete);
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            // The delete reply is only logged. On any success callback, every cached entry whose
            // name equals tag is removed, and the pruned list is saved and returned. Example:
            // cached [home A, company B] with tag equal to the company label leaves [home A]. With
            // no cache, an empty list with errno 0 is saved.
            public void handleDeleteResult(RpcCommonDelete delete) {
                Log.e("addrdebug","success(SelectAddressModel.java:442) delete:"+delete);
                //刷新缓存
                RpcCommon rpcCommonAddress = getCommonAddressCache(param.getUserInfoCallback.getUid());
                if (rpcCommonAddress == null) {
                    rpcCommonAddress = new RpcCommon();
                    rpcCommonAddress.errno = 0;
                }
                if (rpcCommonAddress != null) {
                    if (rpcCommonAddress.commonAddresses == null) {
                        rpcCommonAddress.commonAddresses = new ArrayList<RpcCommonPoi>();
                    }
                    Iterator<RpcCommonPoi> iterator = rpcCommonAddress.commonAddresses.iterator();
                    while (iterator.hasNext()) {
                        RpcCommonPoi power = iterator.next();
                        if (power != null && !TextUtils.isEmpty(power.name)) {
                            if (power.name.equals(tag)) {
                                iterator.remove();
                            }
                        }
                    }
                    setCommonAddressCache(param.getUserInfoCallback.getUid(), rpcCommonAddress);
                }
                if (callback != null) {
                    callback.onSuccess(rpcCommonAddress);
                }
            }
        });
    }


    /**
     * Returns null when the user has no entry, when the stored string is empty, or when its JSON
     * cannot be parsed, and callers treat all three as no saved addresses. A null uid gives the
     * key "ADDRESSnull" through string concatenation.
     */
    @Override
    public RpcCommon getCommonAddressCache(String uid) {
        RpcCommon rpcCommonAddress = null;
        String addressStr = getContext().getSharedPreferences("COMMON_ADDRESS", Context.MODE_PRIVATE)
                .getString("ADDRESS" + uid, "");

        if(!TextUtils.isEmpty(addressStr)) {
            Gson gson = new Gson();
            try {
                rpcCommonAddress = gson.fromJson(addressStr, RpcCommon.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return rpcCommonAddress;
    }

    /**
     * Writes the whole RpcCommon as JSON under "ADDRESS" plus uid, replacing any earlier value;
     * null removes the entry, which is how logout clears it. apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    @Override
    public void setCommonAddressCache(String uid, RpcCommon rpcCommonAddress) {
        SharedPreferences.Editor edit = getContext().getSharedPreferences("COMMON_ADDRESS", Context.MODE_PRIVATE).edit();
        if (rpcCommonAddress == null) {
            edit.remove("ADDRESS" + uid);
            edit.apply();
        } else {
            Gson gson = new Gson();
            String addressStr = gson.toJson(rpcCommonAddress);
            edit.putString("ADDRESS" + uid, addressStr);
            edit.apply();
        }
    }
}
