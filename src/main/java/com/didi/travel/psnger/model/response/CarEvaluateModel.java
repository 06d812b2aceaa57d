package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * The passenger's evaluation of the trip: whether it was given (evaluateMark 1) and its score.
 */
public class CarEvaluateModel extends BaseObject {
    public int evaluateMark;
    public int evaluateScore;
    public String evaluateContent;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        evaluateScore = obj.optInt("score", evaluateScore);
        evaluateContent = obj.optString("content");
    }
}
