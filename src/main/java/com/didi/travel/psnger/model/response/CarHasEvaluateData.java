/*
 * Reads from the data object whether the trip has been rated, plus its score, tags, text and level
 * descriptions.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 是否评价响应实体
 */
public class CarHasEvaluateData extends BaseObject {

	public int isCommented;

	public int score;

	public List<String> tags;

	public String content;

	public String level_text;

	public String negative_text;


	@Override
	protected void parse(JSONObject obj) {
		super.parse(obj);

		// A JSONException is thrown when data or tags is missing or has the wrong type, and it is
		// only printed. Fields set before it keep their new values, and the later ones keep their
		// old ones.
		try {

			JSONObject data = obj.getJSONObject("data");

			isCommented = data.optInt("isCommented");
			score = data.optInt("score");

			// tags is reset to an empty list first, so a failure at the tags array leaves it
			// empty.
			tags = new ArrayList<>();

			JSONArray tagsArray = data.getJSONArray("tags");
			if(tagsArray != null){
				int length = tagsArray.length();

				for (int i = 0; i < length; i++){
					String temp = tagsArray.optString(i);
					tags.add(temp);
				}
			}

			content = data.optString("content");

			level_text = data.optString("level_text");
			negative_text = data.optString("negative_text");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
