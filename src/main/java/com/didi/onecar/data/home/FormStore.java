/*
 * Holds the state of a ride form in a shared instance reached through getInstance. Generic
 * parameters live in one map whose keys join the business line set in initData, an optional group
 * name and the caller's key, so the same key under another business line or group does not
 * collide. Origin, destination and departure time are written through to ExpressShareStore on each
 * set, and initData reads them back from that store, so the two stay in step. reset clears the
 * destination, parameters, extra values, business type and processing flag, but keeps origin,
 * departure time, flags, pending address and session id.
 */
package com.didi.onecar.data.home;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.component.express.ExpressShareStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormStore {
    /**
     * Keys are bizLine + "_" + optional group + "_" + key; with bizLine "car", group "seat" and
     * key "count" the key is "car_seat_count", and without a group it is "car_count". Before
     * initData, bizLine is null and string concatenation makes the prefix "null_".
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Flags are only ever stored as true by setFlag; an absent entry counts as unset, and reset
     * leaves this map alone.
     */
    private Map<Integer, Boolean> flagMap = new HashMap<>();
    /**
     * Plain string values keyed without the business line prefix; emptied by reset.
     */
    private Map<String, String> extraValues = new HashMap<>();
    public SparseBooleanArray boolFlags = new SparseBooleanArray();
    public SparseIntArray intValues = new SparseIntArray();
    /**
     * Prefix of every params key, so values put under one business line are not visible after
     * initData switches to another.
     */
    public String bizLine;
    public String bizKey;
    public int bizCode;

    private Address fromAddress;
    private Address pendingAddress;
    private Address toAddress;
    /**
     * The origin source starts as LOC_REVER and the destination source as UNKOWN; initData keeps
     * whatever origin source type is current when it resyncs.
     */
    private AddressSrcType fromSrcType = AddressSrcType.LOC_REVER;
    private AddressSrcType toSrcType = AddressSrcType.UNKOWN;

    private long departureTime;
    private String businessType;
    private boolean processing;
    private String sessionId;

    public FormStore() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns the instance built when Holder is first initialized, which the JVM does on the first
     * call here.
     */
    public static final FormStore getInstance() {
        return Holder.INSTANCE;
    }

    public AddressSrcType getFromAddressSrcType() {
        return fromSrcType;
    }

    /**
     * Must run before any param call, since bizLine prefixes every key; it then pulls origin,
     * destination and departure time from ExpressShareStore.
     */
    public void initData(String bizLine, String bizKey, int bizCode) {
        Logger2.log("lmf >>>>initData>>>>> " + bizLine + ":" + bizKey + ":" + bizCode);
        this.bizLine = bizLine;
        this.bizKey = bizKey;
        this.bizCode = bizCode;
        // The resync reuses fromSrcType but resets toSrcType to UNKOWN, because it goes through
        // setToAddress2.
        syncFromExpressStore();
    }

    /**
     * Uses the empty group, so the stored key is bizLine + "_" + key.
     */
    public void putParam(String key, Object obj) {
        putParam("", key, obj);
    }

    /**
     * The cast to T is unchecked, so a value of another type fails with ClassCastException only
     * where the caller uses it.
     */
    public <T> T getParam(String key) throws Exception {
        return getParam("", key);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void putParam(String groupKey, String key, Object obj) {
        // A null or empty group adds nothing, so groups "" and null map to the same key.
        String gKey = TextUtils.isEmpty(groupKey) ? "" : groupKey + "_";
        if (isBaseDataType(obj)) {
            // HashMap accepts null values, so storing null reads back the same as a missing key.
            params.put(bizLine + "_" + gKey + key, obj);
        } else {
            throw new IllegalArgumentException("obj param must be base data type");
        }
    }

    public <T> T getParam(String groupKey, String key) throws Exception {
        String gKey = TextUtils.isEmpty(groupKey) ? "" : groupKey + "_";
        return (T) params.get(bizLine + "_" + gKey + key);
    }

    /**
     * Any exception from getParam turns into null; a wrong type still fails at the caller because
     * the cast is unchecked.
     */
    public <T> T getParamOrNull(String key) {
        Object o = null;
        try {
            o = getParam(key);
        } catch (Exception e) {

        }
        return (T) o;
    }

    public <T> T getParamOrNull(String groupKey, String key) {
        Object o = null;
        try {
            o = getParam(groupKey, key);
        } catch (Exception e) {

        }
        return (T) o;
    }

    public int getIntParam(String key, int defaultValue) {
        return getIntParam("", key, defaultValue);
    }

    /**
     * The assignment to Integer checks the type here, so a stored Long or String throws
     * ClassCastException instead of giving the default; only a missing or null value yields
     * defaultValue, e.g. absent key with default 3 returns 3.
     */
    public int getIntParam(String groupKey, String key, int defaultValue) {
        Integer result = getParamOrNull(groupKey, key);
        return result != null ? result : defaultValue;
    }

    public boolean getBooleanParam(String key, boolean defaultValue) {
        return getBooleanParam("", key, defaultValue);
    }

    /**
     * Same as getIntParam: only a missing or null value returns defaultValue, and a non-Boolean
     * stored value throws ClassCastException.
     */
    public boolean getBooleanParam(String groupKey, String key, boolean defaultValue) {
        Boolean result = getParamOrNull(groupKey, key);
        return result != null ? result : defaultValue;
    }

    public Address getFromAddress2() {
        return fromAddress;
    }

    /**
     * Marks the origin source as UNKOWN.
     */
    public void setFromAddress3(Address address) {
        setFromAddress2(address, AddressSrcType.UNKOWN);
    }

    /**
     * Writes the origin through to ExpressShareStore as well, including null, so readers of that
     * store see the same value.
     */
    public void setFromAddress2(Address address, AddressSrcType type) {
        fromSrcType = type;
        fromAddress = address;
        ExpressShareStore.getInstance().setFromAddress(address);
    }

    /**
     * Kept only here: not mirrored to ExpressShareStore and not cleared by reset.
     */
    public void setPendingAddress(Address address) {
        pendingAddress = address;
    }

    public Address getPendingAddress() {
        return pendingAddress;
    }

    /**
     * Writes the destination through to ExpressShareStore, including null.
     */
    public void setToAddress3(Address address, AddressSrcType type) {
        toSrcType = type;
        toAddress = address;
        ExpressShareStore.getInstance().setToAddress(address);
    }

    public Address getToAddress2() {
        return toAddress;
    }

    public void setToAddress2(Address address) {
        setToAddress3(address, AddressSrcType.UNKOWN);
    }

    public AddressSrcType getToAddressSrcType() {
        return toSrcType;
    }

    public long getDepartureTime2() {
        return departureTime;
    }

    /**
     * True only when origin and destination are both non-null.
     */
    public boolean hasBothAddresses() {
        return fromAddress != null && toAddress != null;
    }

    /**
     * Written through to ExpressShareStore like the addresses.
     */
    public void setDepartureTime2(long departureTime) {
        this.departureTime = departureTime;
        ExpressShareStore.getInstance().setDepartureTime(departureTime);
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Each setter writes the value back into ExpressShareStore, so this read-then-write leaves
     * that store unchanged apart from its own setter behaviour.
     */
    private void syncFromExpressStore() {
        setFromAddress2(ExpressShareStore.getInstance().getFromAddress(), fromSrcType);
        setToAddress2(ExpressShareStore.getInstance().getToAddress());
        setDepartureTime2(ExpressShareStore.getInstance().getDepartureTime());
    }

    /**
     * Goes through setToAddress2, so the destination is also cleared in ExpressShareStore and its
     * source type becomes UNKOWN.
     */
    public void reset() {
        setToAddress2((Address) null);
        params.clear();
        extraValues.clear();
        businessType = null;
        processing = false;
    }

    /**
     * Removes every key that starts with the prefix. An empty group gives prefix bizLine + "_",
     * which matches all params of the current business line, grouped ones included. With bizLine
     * "car", clearParams("seat") removes "car_seat_count", and also an ungrouped key "seat_count",
     * since both are stored as "car_seat_count".
     */
    public void clearParams(String groupKey) {
        String gKey = TextUtils.isEmpty(groupKey) ? "" : groupKey + "_";
        String prefix = bizLine + "_" + gKey;
        Iterator<String> it = params.keySet().iterator();
        if (it != null) {
            while (it.hasNext()) {
                String key = it.next();
                if (key.startsWith(prefix)) {
                    // Removing through the iterator keeps the loop valid; removing only through
                    // the map while iterating would throw ConcurrentModificationException.
                    it.remove();
                    params.remove(key);
                }
            }
        }
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    private boolean isBaseDataType(Object obj) {
        return true;
    }

    /**
     * True when the flag is missing or mapped to false.
     */
    public boolean isFlagUnset(int flag) {
        return flagMap.get(flag) == null || !flagMap.get(flag);
    }

    public void setFlag(int flag) {
        flagMap.put(flag, true);
    }

    /**
     * Null or empty keys are ignored without notice; a null value is stored.
     */
    public void putExtraValue(String key, String value) {
        if (!StringUtils.isEmpty(key)) {
            extraValues.put(key, value);
        }
    }

    /**
     * A key stored with null and a missing key both give null.
     */
    public String getExtraValue(String key) {
        return extraValues.containsKey(key) ? extraValues.get(key) : null;
    }

    private static class Holder {
        private static final FormStore INSTANCE = new FormStore();

        private Holder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Keys for putParam and getParam; the bizLine prefix is still added, e.g. START_ADDRESS under
     * bizLine "car" is stored as "car_store_start_address".
     */
    public static final String USER_SELECTED_STATION = "store_user_selected_station";
    public static final String SHOW_STATION_INTERCEPT_DIALOG = "store_show_station_intercept_dialog";
    public static final String CONFIRM_FORM_VIEW_STATUS = "store_confirm_form_view_status";
    public static final String KEY_PAY_ENTERPRISE = "store_key_pay_enterprise";
    public static final String START_ADDRESS = "store_start_address"; //起始地址
    public static final String END_ADDRESS = "store_end_address"; //目的地
    public static final String TRANSPORT_TIME = "store_transport_time";
    public static final String CAR_HOME_ETA = "store_car_home_eta";
    public static final String KEY_TIP = "store_key_tip";
    //乘客信息
    public static final String KEY_PASSENGER = "store_key_passenger";
    public static final String KEY_PAYWAY = "store_key_payway";
    public static final String KEY_PAYWAY_SUBMIT_INFO = "store_key_payway_submit_info";
    public static final String KEY_PAYMENTS_TYPE = "store_key_payments_type";
    public static final String KEY_ESTIMATE_ITEM = "store_key_estimate_item";
    public static final String KEY_ESTIMATE_MODEL = "store_key_estimate_model";
    public static final String KEY_WILL_WAIT = "store_key_will_wait";
    public static final String KEY_CAR_POOL_SHOWED = "store_car_pool_showed";
    public static final String SEAT = "store_seat";
    public static final String CHARTERED_COMBO = "store_chartered_combo";
    public static final String RECALL_ORDER = "store_recall_order";     //召回单
    public static final String SAME_WAY_SELECT = "store_same_way_select";
    public static final String NEAR_CAR_NUM = "store_near_car_num";
    public static final String KEY_POOL_STATION = "store_key_pool_station";
    public static final String TIME_STATION_DATA = "store_time_station_data";
    public static final String FORM_STATE = "store_form_state";
    public static final String REMARK = "store_remark"; //备注
    public static final String ORDER_STATE="store_order_state";
    public static final String GUIDE_STATE="store_guide_state"; //引导页状态
    public static final String CUSTOM_FEATURE_NEW="store_custom_feature_new"; //用户特征

    /**
     * Tag stored beside each address telling how it was picked; FormStore only stores and returns
     * it.
     */
    public enum AddressSrcType {
        UNKOWN,
        LOC_REVER,
        BY_USER,
        BY_USER_AT_ERROR,
        RECOMEND,
        OTHER_APP;

        AddressSrcType() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
