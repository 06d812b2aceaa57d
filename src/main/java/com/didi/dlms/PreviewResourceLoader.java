/*
 * Fetches a preview set of string and string-array overrides and hands them to ResourceHook.
 * buildRequestUrl forms the request address from baseUrl and mode inherited from DlmsBaseRequest.
 * onResponse parses the reply's data object, which nests package names, then inner keys, then
 * field names mapped to either a string or an array of strings. The parsed entries are grouped by
 * the inner key and passed to the ResourceHook singleton, strings before arrays.
 */
package com.didi.dlms;

import android.content.Context;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview resource-json loader<br/>
 */

class PreviewResourceLoader extends DlmsBaseRequest {

    public PreviewResourceLoader(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    String buildRequestUrl() {
        // No slash is inserted before the path segment, so baseUrl has to supply it; mode becomes
        // the app_id query value.
        StringBuilder sb = new StringBuilder().append(baseUrl);
        sb.append("u_android_preview").append("?app_id=").append(mode);
        return sb.toString();
    }

    @Override
    void onResponse(String response) {
        try {
            // A malformed body, or a package or inner entry that is not an object, throws
            // JSONException and abandons the whole parse, so ResourceHook is not updated at all.
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            // Without a data object nothing is pushed to ResourceHook, and the previous overrides
            // stay in place.
            if (data != null) {
                HashMap<String, ArrayList<StringResourceModel>> modelsMap = new HashMap<>();
                HashMap<String, ArrayList<DlmsConfig>> arrayMap = new HashMap<>();
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    ArrayList<DlmsConfig> stringArrays;

                    String packageName = it.next();
                    JSONObject packageObj = data.getJSONObject(packageName);
                    for (Iterator<String> classIt = packageObj.keys(); classIt.hasNext(); ) {
                        String className = classIt.next();
                        ArrayList<StringResourceModel> stringModels = new ArrayList<>();
                        stringArrays = new ArrayList<>();
                        JSONObject classObj = packageObj.getJSONObject(className);
                        for (Iterator<String> fieldIt = classObj.keys(); fieldIt.hasNext(); ) {
                            String fieldName = fieldIt.next();
                            // Values that are neither a string nor an array, such as numbers or
                            // nested objects, are skipped.
                            Object fieldValue = classObj.get(fieldName);
                            if (fieldValue instanceof String) {
                                StringResourceModel stringModel = new StringResourceModel();
                                stringModel.mPackageName = packageName;
                                stringModel.mName = fieldName;
                                stringModel.mValue = (String) fieldValue;
                                stringModels.add(stringModel);
                            } else if (fieldValue instanceof JSONArray) {
                                DlmsConfig stringArrayModel = new DlmsConfig();
                                stringArrayModel.mPackageName = packageName;
                                stringArrayModel.mName = fieldName;
                                JSONArray valueArray = (JSONArray) fieldValue;
                                // An empty array still produces an entry with zero values, which
                                // the hooks skip because they need at least one value.
                                stringArrayModel.mValues = new String[valueArray.length()];
                                for (int i = 0; i < valueArray.length(); i++) {
                                    stringArrayModel.mValues[i] = valueArray.getString(i);
                                }
                                stringArrays.add(stringArrayModel);
                            }
                        }
                        // The same inner key can appear under several packages, so a later list is
                        // appended to the one already stored. Example: packages a.b and c.d both
                        // holding key Main end up in one Main list, entries from a.b first.
                        if (!stringModels.isEmpty()) {
                            ArrayList<StringResourceModel> stringResources = modelsMap.get(className);
                            if (stringResources != null) {
                                stringResources.addAll(stringModels);
                            } else {
                                modelsMap.put(className, stringModels);
                            }
                        }
                        if (!stringArrays.isEmpty()) {
                            List<DlmsConfig> list = arrayMap.get(className);
                            if (list != null) {
                                list.addAll(stringArrays);
                            } else {
                                arrayMap.put(className, stringArrays);
                            }
                        }
                    }
                }
                // Both maps replace the previous ones wholesale; ResourceHook matches their keys
                // against the current process name.
                ResourceHook.getInstance(context).setStrings(modelsMap);
                ResourceHook.getInstance(context).setStringArrays(arrayMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
