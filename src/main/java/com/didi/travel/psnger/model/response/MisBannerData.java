/*
 * Collects banner items from a JSON object keyed first by resource name and then by sid. parse
 * walks every name in resourceArray and, under each one present, every key in sidArray. It hands
 * each sid object it finds to parseBannerItemList, which reads that object's "data" array into
 * items tagged with the sid and resource and keeps only items with a non-empty activityId. All
 * items are flattened into dataList in resource-then-sid order.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MisBannerData extends BaseObject {

    //需要合并多个sid的横幅
    public List<MisBannerItemModel> dataList;

    /**
     * Resource keys are checked in this order, and that order sets the order of dataList.
     */
    private final String[] resourceArray = new String[]{
            "didipas_startpage_map",
            "didipas_waiting_map",
            "didipas_waiting_banner",
            "didipas_running_banner",
            "didipas_running_bottom",
            "didipas_ending_banner"};

    /**
     * Sid keys looked up under each resource; the first six are built from ints and the last two
     * are literal strings.
     */
    private final String[] sidArray = new String[]{
            String.valueOf(258),
            String.valueOf(260),
            String.valueOf(276),
            String.valueOf(307),
            String.valueOf(309),
            String.valueOf(316),
            "1025601",
            "1025801"
    };

    public MisBannerData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject object) {
        super.parse(object);

        if (object != null) {
            // dataList is rebuilt on each parse, so earlier items are dropped; with a null object
            // it keeps its previous value.
            dataList = new ArrayList<>();
            // Any exception ends the whole walk, leaving dataList with only the items gathered up
            // to that point.
            try {
                for (int i = 0; i < resourceArray.length; i ++) {
                    JSONObject templateObj = object.optJSONObject(resourceArray[i]);

                    if (templateObj == null) {
                        continue;
                    }

                    for (int sIndex = 0; sIndex < sidArray.length; sIndex ++) {
                        JSONObject sidObject = templateObj.optJSONObject(sidArray[sIndex]);

                        if (sidObject == null) {
                            continue;
                        }

                        //数据都按list解析
                        List<MisBannerItemModel> subItemList = parseBannerItemList(sidObject, sidArray[sIndex], resourceArray[i]);

                        if (subItemList.size() > 0) {
                            dataList.addAll(subItemList);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MisBannerItemModel parseBannerItem(JSONObject object, String sid, String resourceId) {
        JSONObject dataobj = object.optJSONObject("data");
        MisBannerItemModel itemModel = new MisBannerItemModel();
        itemModel.sid = sid;
        itemModel.senceId = resourceId;
        itemModel.parse(dataobj);
        if (TextUtil.isEmpty(itemModel.activityId)) {
            return null;
        }

        return itemModel;
    }

    private List<MisBannerItemModel> parseBannerItemList(JSONObject object, String sid, String resourceId) {
        JSONArray dataArray = object.optJSONArray("data");
        List<MisBannerItemModel> itemList = new ArrayList<>();
        // The null check in the loop condition turns a missing or non-array "data" into an empty
        // list. Example: a three-entry array where one entry has no activityId yields a two-item
        // list.
        for (int i = 0; dataArray != null && i < dataArray.length(); i ++) {
            MisBannerItemModel itemModel = new MisBannerItemModel();
            itemModel.sid = sid;
            itemModel.senceId = resourceId;
            itemModel.parse(dataArray.optJSONObject(i));
            if (!TextUtil.isEmpty(itemModel.activityId)) {
                itemList.add(itemModel);
            }
        }

        return itemList;
    }
}
