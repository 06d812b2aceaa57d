/*
 * Reads an evaluation question from the response's data object: its id, its text, the answer
 * choices and the user's reply.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价问题响应实体
 */
public class CarEvaluateQuestionData extends BaseObject {

	public int question_id;

	public String question_body;

	public String[] answers;

	public String user_reply;

	@Override
	protected void parse(JSONObject obj) {
		super.parse(obj);

		// When data is absent or is not an object, every field keeps its earlier value.
		if (obj.has("data")) {
			JSONObject data = obj.optJSONObject("data");
			if(data != null){
				question_id = data.optInt("question_id");
				question_body = data.optString("question_body");


				if(data.has("answers")){
					JSONArray answersArray = data.optJSONArray("answers");

					// answers is replaced only when the array is present. An empty array gives a
					// zero-length array.
					if(answersArray != null){
						int length = answersArray.length();

						answers = new String[length];
						for (int i = 0; i < length; i++){
							answers[i] = answersArray.optString(i);
						}
					}
				}


				user_reply = data.optString("user_reply");
			}
		}
	}
}
