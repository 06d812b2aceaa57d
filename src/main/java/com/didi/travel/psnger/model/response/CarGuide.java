/*
 * Reads carpool guide settings and keeps no fields. Each value is written straight into the shared
 * DDTravelConfigStore instance, so parsing also updates configuration used elsewhere.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.store.DDTravelConfigStore;

import org.json.JSONObject;

/**
 * 拼车引导信息响应实体，解析结果写入配置存储
 */
public class CarGuide extends BaseObject {
	@Override
	protected void parse(JSONObject obj) {
		super.parse(obj);
		// A flag of 1 turns the newer carpool guide on. Any other value turns it off, including a
		// missing key, which reads as 0.
		int mFastCarpoolFlag = obj.optInt("fast_carpool_flag");
		DDTravelConfigStore.getInstance().setCarpoolNewerGuideShowFromAPI(mFastCarpoolFlag == 1 ? true : false);
		// The five guide texts are stored only when carpool_guide_optimize is present. Otherwise
		// the store keeps its earlier values.
		if (obj.has("carpool_guide_optimize")) {
			JSONObject carpoolGuideOpt = obj.optJSONObject("carpool_guide_optimize");
			DDTravelConfigStore.getInstance().setCarPoolGuideTitle1(carpoolGuideOpt.optString("title1"));
			DDTravelConfigStore.getInstance().setCarPoolGuideTitle2(carpoolGuideOpt.optString("title2"));
			DDTravelConfigStore.getInstance().setCarPoolGuideDescription(carpoolGuideOpt.optString("carpool_content"));
			DDTravelConfigStore.getInstance().setCarPoolGuideImgUrl(carpoolGuideOpt.optString("img_url"));
			DDTravelConfigStore.getInstance().setCarPoolGuideButtonStr(carpoolGuideOpt.optString("button"));
		}
	}
}
