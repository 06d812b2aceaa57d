/*
 * Reads one same-route option from JSON: a title, a subtitle, and whether it starts selected.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

/**
 * 顺路  相同路线
 */
public class SameWayModel extends BaseObject {
  public boolean isSelect;
  public String  title;
  public String  subTitle;

  public SameWayModel() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {}
    }
  }

  @Override
  protected void parse(JSONObject json) {
    super.parse(json);
    if (json == null)
      return;
    // True only when is_default is exactly 1; a missing key gives 0 and so false.
    isSelect = json.optInt("is_default") == 1;
    title = json.optString("title");
    subTitle = json.optString("subtitle");
  }
}
