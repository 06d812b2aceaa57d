/*
 * Builds the parameter map for a request: subclasses add entries with addParam or supply them
 * through convertBean2Map, and getParams merges the business id and those entries into one map.
 * The map is a single field kept for the object's lifetime, so repeated getParams calls rewrite
 * the same keys instead of starting empty.
 */
package com.didi.travel.psnger.net.base;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类，拼装公共信息
 *
 */
public abstract class BaseParams {

    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Stays 0 until setBusinessId is called, and getParams sends whatever value it holds.
     */
    private int businessId;

    public BaseParams() {
        // Boolean.FALSE unboxes to false, so this block never runs and only refers to the Hack
        // class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 子类扩展添加的参数
     *
     * @param name  参数key
     * @param value 参数value
     */
    public void addParam(String name, Object value) {
        params.put(name, value);
    }

    /**
     * 返回请求需要的参数列表
     *
     * @return 参数列表
     */
    public final Map<String, Object> getParams() {
        // 集团公共参数
        params.put("business_id", businessId);
        // 业务通用参数
        params.putAll(convertBean2Map());
        // putAll runs after business_id is set, so a convertBean2Map entry with that key replaces
        // it. The internal map itself is returned, so the caller's edits remain for later calls.
        return params;
    }

    /**
     * 将bean对象转为map
     *
     * @return 参数列表
     */
    protected abstract Map<String, Object> convertBean2Map();

    /**
     * 添加参数
     *
     * @param param 待添加的参数
     * @param key   参数的key
     * @param value 参数的value
     */
    protected void put(Map<String, Object> param, String key, Object value) {
        // String.valueOf turns a null value into the text "null", so the empty check below sees
        // that text rather than a null.
        String valueStr = String.valueOf(value);
        if (TextUtil.isEmpty(valueStr)) {
            param.put(key, "");
        } else {
            // Surrounding whitespace is dropped, for example " 12 " is stored as "12".
            param.put(key, valueStr.trim());
        }
    }

    /**
     * 设置业务来源id
     */
    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getBusinessId() {
        return businessId;
    }
}
