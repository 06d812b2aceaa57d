/*
 * Turns a list of business lines into a JSON array of ComboOrderParams for a request.
 * buildProductsJson expands each business into one entry per level that BusinessHelper lists for
 * it. It marks as default the entry matching the form's current business and car type.
 * buildDefaultProductJson emits only that default entry, as a string.
 */
package com.didi.onecar.business.car.support;

import com.didi.onecar.business.car.model.ComboOrderParams;
import com.didi.onecar.component.cartype.CarTypeConfigHelper;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.NumberParser;
import com.didi.sdk.home.model.BusinessInfo;

import java.util.List;

import org.json.JSONArray;

/**
 * 构建产品线Json
 */
public class ProductJsonBuilder {

    /**
     * 组装产品线json，给接口传用
     */
    public static JSONArray buildProductsJson(List<BusinessInfo> businessInfos) {
        JSONArray jsonArray = new JSONArray();
        // Null or empty input returns an empty array, not null.
        if (businessInfos == null || businessInfos.size() == 0) {
            return jsonArray;
        }
        int currentBizCode = FormStore.getInstance().bizCode;

        // The car type for the current business is held as a name string and is turned into an int
        // here so it can be compared with levels.
        int currentCarType = NumberParser.parseIntOrZero(CarTypeConfigHelper.getCarTypeName(currentBizCode));

        for (BusinessInfo info : businessInfos) {
            // Null entries and businesses with no level list are skipped and add nothing to the
            // array.
            if (info == null) {
                continue;
            }
            int businessId = info.getBusinessIdInt();

            int[] requireLevel = BusinessHelper.getSubMenuNumIds(businessId);
            if (requireLevel == null) {
                continue;
            }
            for (int j = 0; j < requireLevel.length; j++) {
                // comboType is 0 for every entry built here.
                int payType = 0;
                int level = requireLevel[j];
                ComboOrderParams p = new ComboOrderParams();
                p.businessId = businessId;
                p.requireLevel = level;
                p.comboType = payType;

                // For example, with bizCode 260 and car type 600, only business 260's level-600
                // entry is set as default; if no listed level matches, no entry is set.
                if (businessId == currentBizCode && level == currentCarType) {
                    p.isDefault = true;
                }
                jsonArray.put(p.toJson());
            }
        }


        return jsonArray;
    }

    /**
     * 默认产品线json
     */
    public static String buildDefaultProductJson() {
        JSONArray jsonArray = new JSONArray();

        int bizCode = FormStore.getInstance().bizCode;

        int currentCarType = NumberParser.parseIntOrZero(CarTypeConfigHelper.getCarTypeName(bizCode));
        ComboOrderParams defParams = new ComboOrderParams();
        defParams.businessId = bizCode;
        defParams.requireLevel = currentCarType;
        defParams.comboType = 0;

        // Set as default unconditionally, since this is the only entry.
        defParams.isDefault = true;
        jsonArray.put(defParams.toJson());

        return jsonArray.toString();


    }


}
