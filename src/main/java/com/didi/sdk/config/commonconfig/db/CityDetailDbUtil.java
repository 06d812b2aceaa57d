/*
 * Stores and reads per-city details through the CityDetail content URI via ContentResolverWrapper.
 * objectToValues flattens a CityDetail into ContentValues, writing string arrays, wait times and
 * complaint info as Gson JSON text; insert bulk-writes a list of them. The query methods parse
 * that JSON back by filtering on city_id and reading only the first matching row. Column names
 * written here must match those read back, including spellings such as "opne_wanliu" and
 * "taxi_tipe".
 */
package com.didi.sdk.config.commonconfig.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.search.city.db.DIDIDbTables;
import com.didi.sdk.config.commonconfig.model.CityDetail;
import com.didi.sdk.config.commonconfig.model.ComplainInfo;
import com.didi.sdk.db.ContentResolverWrapper;
import com.didi.sdk.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class CityDetailDbUtil {
    public CityDetailDbUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reports success for a null or empty list, since there is nothing to write, and failure when
     * context is null. Otherwise success means the provider reports exactly one inserted row per
     * object: 5 objects with bulkNum 4 returns false.
     */
    public static boolean insert(List<CityDetail> objs, Context context) {
        boolean successFlag = false;
        if ((null == objs) || objs.isEmpty()) {
            successFlag = true;
            return successFlag;
        }
        if (context != null) {
            int len = objs.size();
            ContentValues[] contentValuesArray = new ContentValues[objs.size()];
            for (int i = 0; i < len; i++) {
                ContentValues values = objectToValues(objs.get(i));
                contentValuesArray[i] = values;
            }
            int bulkNum = ContentResolverWrapper.bulkInsert(context.getContentResolver(), DIDIDbTables.CityDetail.CONTENT_URI, contentValuesArray);
            if (bulkNum == contentValuesArray.length) {
                successFlag = true;
            }
        }
        return successFlag;
    }

    /**
     * Null selection and arguments remove every row behind the city-detail URI, not just one city.
     * context must not be null.
     */
    public static void delete(Context context) {
        ContentResolverWrapper.delete(context.getContentResolver(),
                                      DIDIDbTables.CityDetail.CONTENT_URI,
                                      null,
                                      null);
    }

    /**
     * Optional values are put only when present, so absent fields are left out of the
     * ContentValues entirely; city id, coordinates, open flags and close remark are always
     * written.
     */
    public static ContentValues objectToValues(CityDetail obj) {
        ContentValues values = new ContentValues();
        final String name = obj.getName();
        if (!TextUtil.isEmpty(name)) {
            values.put("city_name", name);
        }

        values.put("city_id", obj.getCityId());

        //lat,lng
        values.put("city_lat", obj.getLat());
        values.put("city_lng", obj.getLng());

        //专车、顺风车等是否打开
        values.put("open_didi", obj.getOopenDidi());
        values.put("opne_wanliu", obj.getOpenwanliu());

        //taxi的提示语和列表
        String taxiTitle = obj.getTaxiTipTitle();
        String[] taxiTipe = obj.getTaxiTip();
        Gson gson = new GsonBuilder().create();

        // Taxi title and tips fall back to the generic tip title and tips when the taxi-specific
        // ones are missing. Example: no taxi tip title but tip title "A" stores "A" in
        // taxi_tip_title.
        taxiTitle = TextUtils.isEmpty(taxiTitle) ? obj.getTipTitle() : taxiTitle;
        taxiTipe = (taxiTipe == null) ? obj.getTip() : taxiTipe;

        if (!TextUtils.isEmpty(taxiTitle)) {
            values.put("taxi_tip_title", taxiTitle);
        }
        if (taxiTipe != null) {
            // The array is stored as JSON text, e.g. ["a","b"], which the query methods turn back
            // into a String[] with Gson.
            values.put("taxi_tipe", gson.toJson(taxiTipe));
        }

        //wanliu的提示语和列表
        String wanliuTitle = obj.getWanTipTitle();
        String[] wanliuTipe = obj.getWanliuTip();

        if (!TextUtils.isEmpty(wanliuTitle)) {
            values.put("wanliu_tip_title", wanliuTitle);
        }
        if (wanliuTipe != null) {
            values.put("wanliu_tipe", gson.toJson(wanliuTipe));
        }
        ComplainInfo complainInfo = obj.getmComplainInfo();
        if (complainInfo != null) {
            values.put("complain_info", gson.toJson(complainInfo));
        }
        
        // The int array is also serialized as JSON, e.g. [3,5], and read back in query as int[].
        int[] waitingTime = obj.getWaitTime();
        if(waitingTime != null) {
            values.put("wait_time", gson.toJson(waitingTime));
        }

        values.put("close_remark", obj.getCloseRemark());
        return values;
    }

    /**
     * Returns a CityDetail holding only the city id and taxi tip fields, or null when no row
     * matches or any exception occurs; the cursor is closed in every case.
     */
    public static CityDetail getTaxiTip(Context context, int cityId) {
        CityDetail cityDetail = null;

        Cursor c = null;
        try {
            String[] projection = {"taxi_tip_title",
                                   "taxi_tipe"};

            c = ContentResolverWrapper.query(context.getContentResolver(), DIDIDbTables.CityDetail.CONTENT_URI, projection,
                                             "city_id =? ",
                                             new String[] {String.valueOf(cityId)},
                                             null);
            if ((c != null) && c.moveToFirst()) {
                cityDetail = new CityDetail();
                cityDetail.setCityId(cityId);

                String taxiTipTitle = c.getString(c.getColumnIndex("taxi_tip_title"));
                cityDetail.setTaxiTipTitle(taxiTipTitle);

                String taxiTipe = c.getString(c.getColumnIndex("taxi_tipe"));
                Gson gson = new Gson();

                // An empty or null stored value leaves the tip array unset instead of parsing it.
                if (!TextUtils.isEmpty(taxiTipe)) {
                    String[] taxiTipeArray = gson.fromJson(taxiTipe, String[].class);
                    cityDetail.setTaxiTip(taxiTipeArray);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return cityDetail;
    }

    /**
     * Returns the stored name of the first matching row, or null when there is none or the lookup
     * throws.
     */
    public static String getCityName(Context context, int cityId) {
        String cityName = null;

        Cursor c = null;
        try {
            String[] projection = {"city_name"};

            c = ContentResolverWrapper.query(context.getContentResolver(), DIDIDbTables.CityDetail.CONTENT_URI, projection,
                                             "city_id =? ",
                                             new String[] {String.valueOf(cityId)},
                                             null);
            if ((c != null) && c.moveToFirst()) {
                cityName = c.getString(c.getColumnIndex("city_name"));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return cityName;
    }

    /**
     * Mirrors getTaxiTip for the wanliu tip title and list: only those fields and the city id are
     * set, with null on no row or on failure.
     */
    public static CityDetail getWainliuTip(Context context, int cityId) {
        CityDetail cityDetail = null;

        Cursor c = null;
        try {
            String[] projection = {"wanliu_tip_title",
                                   "wanliu_tipe"};

            c = ContentResolverWrapper.query(context.getContentResolver(), DIDIDbTables.CityDetail.CONTENT_URI, projection,
                                             "city_id =? ",
                                             new String[] {String.valueOf(cityId)},
                                             null);
            if ((c != null) && c.moveToFirst()) {
                cityDetail = new CityDetail();
                cityDetail.setCityId(cityId);

                String wanTipTitle = c.getString(c.getColumnIndex("wanliu_tip_title"));
                cityDetail.setWanTipTitle(wanTipTitle);

                String wanliuTipe = c.getString(c.getColumnIndex("wanliu_tipe"));
                Gson gson = new Gson();

                if (!TextUtils.isEmpty(wanliuTipe)) {
                    String[] wanliuTipeArray = gson.fromJson(wanliuTipe, String[].class);
                    cityDetail.setWanliuTip(wanliuTipeArray);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return cityDetail;
    }
    
    /**
     * Loads the full record with a null projection, which asks for every column. Any exception,
     * including a failed JSON parse, is swallowed and returns null even when a row exists, since
     * the object is assigned only after the whole block runs.
     */
    public static CityDetail query(Context context, int cityId){
        CityDetail cityDetail = null;

        Cursor c = null;
        try {

            c = ContentResolverWrapper.query(context.getContentResolver(), DIDIDbTables.CityDetail.CONTENT_URI, null,
                                             "city_id =? ",
                                             new String[] {String.valueOf(cityId)},
                                             null);
            if ((c != null) && c.moveToFirst()) {
                cityDetail = new CityDetail();

                //城市的cityId和名字
                cityDetail.setCityId(cityId);
                String name = c.getString(c.getColumnIndex("city_name"));
                cityDetail.setName(name);

                //专车、顺风车等是否打开
                int openDidi = c.getInt(c.getColumnIndex("open_didi"));
                cityDetail.setOopenDidi(openDidi);
                int openWanliu = c.getInt(c.getColumnIndex("opne_wanliu"));
                cityDetail.setOpenwanliu(openWanliu);

                //城市ceneter的lat，lng
                double lat = c.getDouble(c.getColumnIndex("city_lat"));
                cityDetail.setLat(lat);
                double lng = c.getDouble(c.getColumnIndex("city_lng"));
                cityDetail.setLng(lng);

                //taxi的提示语和列表
                String taxiTipTitle = c.getString(c.getColumnIndex("taxi_tip_title"));
                cityDetail.setTaxiTipTitle(taxiTipTitle);

                // close_remark is read as an int, so the stored close remark must be numeric for
                // the value to carry over.
                int closeRemark = c.getInt(c.getColumnIndex("close_remark"));
                cityDetail.setCloseRemark(closeRemark);

                String taxiTipe = c.getString(c.getColumnIndex("taxi_tipe"));
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(taxiTipe)) {
                    String[] taxiTipeArray = gson.fromJson(taxiTipe, String[].class);
                    cityDetail.setTaxiTip(taxiTipeArray);
                }

                //wanliu的提示语和列表
                String wanliuTipTitle = c.getString(c.getColumnIndex("wanliu_tip_title"));
                cityDetail.setWanTipTitle(wanliuTipTitle);

                String wanliuTipe = c.getString(c.getColumnIndex("wanliu_tipe"));
                if (!TextUtils.isEmpty(wanliuTipe)) {
                    String[] wanliuTipeArray = gson.fromJson(wanliuTipe, String[].class);
                    cityDetail.setWanliuTip(wanliuTipeArray);
                }
                
                String complainInfo = c.getString(c.getColumnIndex("complain_info"));
                if (!TextUtils.isEmpty(complainInfo)) {
                    ComplainInfo complain = gson.fromJson(complainInfo, ComplainInfo.class);
                    cityDetail.setmComplainInfo(complain);
                }

                String waitTime = c.getString(c.getColumnIndex("wait_time"));
                if(!TextUtils.isEmpty(waitTime)){
                    int[] waitingTime = gson.fromJson(waitTime, int[].class);
                    cityDetail.setWaitTime(waitingTime);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return cityDetail;
    }
    
}
