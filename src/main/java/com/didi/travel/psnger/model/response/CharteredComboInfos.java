/*
 * Groups package entries by the keys of the response's "data" object. Each key maps to a list of
 * entries, and each entry is parsed from one element of that key's array. getComboInfos looks a
 * list up by key afterwards, so parse must run first.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chartered套餐信息
 */
public class CharteredComboInfos extends BaseObject {

    /**
     * Created eagerly, so getComboInfos can be called before parse and returns null rather than
     * throwing.
     */
    private Map<String, List<CharteredComboInfo>> comboInfos = new HashMap<String, List<CharteredComboInfo>>();

    public CharteredComboInfos() {
        // 热补丁占位引用，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // 获得data对象
        final JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null && dataObj.length() > 0) {
            Iterator<String> it = dataObj.keys();

            JSONArray packListarray = null;
            String key = null;
            // A single try covers the whole loop. A value that is not an array, or an element that
            // is not an object, throws JSONException. That stops parsing of the remaining keys,
            // but lists already put stay in the map.
            try {
                while (it.hasNext()) {
                    // 获得key
                    key = it.next();

                    // 获得该key对应的套餐列表
                    packListarray = dataObj.getJSONArray(key);

                    // Empty arrays are skipped, so their key is absent and getComboInfos returns
                    // null for it.
                    if (packListarray != null && packListarray.length() > 0) {
                        List<CharteredComboInfo> list = new ArrayList<CharteredComboInfo>(packListarray.length());
                        CharteredComboInfo charteredComboInfo = null;
                        for (int i = 0; i < packListarray.length(); i++) {
                            charteredComboInfo = new CharteredComboInfo();
                            charteredComboInfo.parse(packListarray.getJSONObject(i));
                            list.add(charteredComboInfo);
                        }
                        // Parsing again replaces the list for a repeated key. Keys from an earlier
                        // parse that are missing from the new data stay.
                        comboInfos.put(key, list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得套餐信息
     * 
     * @param index 套餐索引
     * 
     * @return
     *         套餐信息
     */
    public List<CharteredComboInfo> getComboInfos(String index) {
        // This returns the stored list itself. For example, with data {"4":[{...},{...}]},
        // getComboInfos("4") gives a list of two entries in array order, while any other key gives
        // null.
        return comboInfos.get(index);
    }
}
