/*
 * Parses one operation card from server JSON and answers the checks card views need: closable,
 * valid, ad, poster-only, and which image URL to show. Parsing folds newer keys into the main
 * fields (title into name, subtitle into content, banner and poster into image as a small JSON
 * string) and flattens time segments into one string. equals and hashCode use the same field set,
 * so cards differing only outside it compare equal.
 */
package com.didi.onecar.component.misoperation.model;

import android.text.TextUtils;

import com.didi.onecar.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MisBannerItemModel extends MisItemModel {
    public String sid;
    public String senceId;
    public String activityId;
    public String name;
    public String content;
    public String closeable;
    public String link;
    public int popType;
    public String popPeriod;
    public String icon;
    public String image;
    public int shType;
    public String logData;
    // 卡片副标题文字
    public String subTitle;
    // 时间段，格式：开始时间,结束时间;开始时间,结束时间;
    public String timesegs = "";
    /**
     * One slot per element of "btns"; a slot stays null when its element is not a JSON object, and
     * the whole array stays null without "btns".
     */
    public MisOperationText[] btns;
    //广告位下发标示
    public int isAd;//0:非广告图;1:广告图
    //内部字段
    public int isTimes;
    public int isUserOperate;//用户操作
    public long userOperateTime;
    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object != null) {
            activityId = object.optString("activity_id", "");
            name = object.optString("name", "");
            content = object.optString("content", "");
            closeable = object.optString("closeable", "");
            link = object.optString("link", "");
            popType = object.optInt("pop_type", 0);
            popPeriod = object.optString("pop_period", "");
            icon = object.optString("icon", "");
            image = object.optString("image", "");
            // sh_type defaults to 2, while pop_type and is_ad default to 0.
            shType = object.optInt("sh_type", 2);
            logData = object.optString("log_data");
            subTitle = object.optString("subtitle", "");
            subTitle = object.optString("subtitle", "");
            isAd = object.optInt("is_ad",0);

            // A non-empty title replaces name and a non-empty subtitle replaces content, so name
            // and content keep their own keys' values only when these are empty.
            String title = object.optString("title");
            String subTitle = object.optString("subtitle");
            String bannerImage = object.optString("banner");
            String posterImage = object.optString("poster");
            if (!TextUtils.isEmpty(title)) {
                name = title;
            }

            if (!TextUtils.isEmpty(subTitle)) {
                content = subTitle;
            }

            // With no image URL, image becomes a JSON string of both URLs, e.g.
            // {"banner":"b.png","poster":""}; missing keys become empty strings.
            // getHomeMisCardImage and isPosterOnly read this form.
            if (TextUtils.isEmpty(image)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("banner", bannerImage);
                    jsonObject.put("poster", posterImage);
                    image = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Keeps only segments with both times set. Example:
            // [{"start_time":"08:00","end_time":"10:00"},{"start_time":"","end_time":"12:00"}]
            // gives "08:00,10:00;". If none qualify, timesegs keeps its previous value, "" by
            // default.
            if (object.has("timesegs")) {
                JSONArray timesegsJsonArray = object.optJSONArray("timesegs");
                if (timesegsJsonArray != null) {
                    int length = timesegsJsonArray.length();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = timesegsJsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            String startTiem = jsonObject.optString("start_time");
                            String endTime = jsonObject.optString("end_time");
                            if (!StringUtils.isEmpty(startTiem) && !StringUtils.isEmpty(endTime)) {
                                stringBuffer.append(startTiem)
                                        .append(",")
                                        .append(endTime)
                                        .append(";");
                            }
                        }
                    }

                    if (stringBuffer.length() > 0) {
                        timesegs = stringBuffer.toString();
                    }
                }
            }

            if (object.has("btns")) {
                JSONArray btnsJsonArray = object.optJSONArray("btns");
                if (btnsJsonArray != null) {
                    int length = btnsJsonArray.length();
                    // The array length fixes the slot count even when some elements are skipped.
                    btns = new MisOperationText[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = btnsJsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            btns[i] = new MisOperationText();
                            btns[i].title = jsonObject.optString("icon", "");
                            btns[i].subtitle = jsonObject.optString("title", "");
                            btns[i].content = jsonObject.optString("link", "");
                            btns[i].url = jsonObject.optString("_key", "");
                        }
                    }
                }
            }

        }
    }

    /**
     * The server's "closeable" flag: "1" lets the passenger close the card.
     */
    public boolean isClosable() {
        return "1".equals(closeable);
    }


    /**
     * Compares the int fields, userOperateTime and the strings sid through image; icon, subTitle,
     * logData, timesegs, btns and isAd are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MisBannerItemModel misBannerItemModel = (MisBannerItemModel) o;

        if (popType != misBannerItemModel.popType) return false;
        if (shType != misBannerItemModel.shType) return false;
        if (isTimes != misBannerItemModel.isTimes) return false;
        if (isUserOperate != misBannerItemModel.isUserOperate) return false;
        if (userOperateTime != misBannerItemModel.userOperateTime) return false;
        if (sid != null ? !sid.equals(misBannerItemModel.sid) : misBannerItemModel.sid != null)
            return false;
        if (senceId != null ? !senceId.equals(misBannerItemModel.senceId) : misBannerItemModel
                .senceId != null)
            return false;
        if (activityId != null ? !activityId.equals(misBannerItemModel.activityId) :
                misBannerItemModel.activityId != null)
            return false;
        if (name != null ? !name.equals(misBannerItemModel.name) : misBannerItemModel.name != null)
            return false;
        if (content != null ? !content.equals(misBannerItemModel.content) :
                misBannerItemModel.content != null)
            return false;
        if (closeable != null ? !closeable.equals(misBannerItemModel.closeable) :
                misBannerItemModel.closeable != null)
            return false;
        if (link != null ? !link.equals(misBannerItemModel.link) : misBannerItemModel.link != null)
            return false;
        if (popPeriod != null ? !popPeriod.equals(misBannerItemModel.popPeriod) :
                misBannerItemModel.popPeriod != null)
            return false;
        return image != null ? image.equals(misBannerItemModel.image) : misBannerItemModel
                .image == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals in a multiply-by-31 chain; the long is folded to an int
        // by xoring its high and low halves.
        int result = sid != null ? sid.hashCode() : 0;
        result = 31 * result + (senceId != null ? senceId.hashCode() : 0);
        result = 31 * result + (activityId != null ? activityId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + popType;
        result = 31 * result + (closeable != null ? closeable.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (popPeriod != null ? popPeriod.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + shType;
        result = 31 * result + isTimes;
        result = 31 * result + isUserOperate;
        result = 31 * result + (int) (userOperateTime ^ (userOperateTime >>> 32));
        return result;
    }

    /**
     * Needs non-empty name and image. Since parse fills an empty image with the banner/poster
     * JSON, a parsed card usually fails only when both name and title are empty.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(image)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the banner URL if set, else the poster URL. getString throws on a missing key, so
     * non-JSON text such as "card.png", or JSON without "banner", returns image unchanged.
     */
    public String getHomeMisCardImage() {
        if (image != null) {
            String imageUrl = null;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(image);
                imageUrl = jsonObject.getString("banner");
                if (!TextUtils.isEmpty(imageUrl)) {
                    return imageUrl;
                }
                imageUrl = jsonObject.getString("poster");
                if (!TextUtils.isEmpty(imageUrl)) {
                    return imageUrl;
                }
            } catch (JSONException e) {
                return image;
            }
        }
        // Reached for a null image or JSON whose banner and poster are both empty.
        return null;
    }

    /**
     * True only when banner is empty and poster is not, e.g. {"banner":"","poster":"p.png"};
     * missing keys or non-JSON text give false.
     */
    public boolean isPosterOnly() {
        if (!TextUtils.isEmpty(image)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(image);
                String banner = jsonObject.getString("banner");
                String poster = jsonObject.getString("poster");
                if (TextUtils.isEmpty(banner) || TextUtils.isEmpty(poster)) {
                    if (TextUtils.isEmpty(banner) && !TextUtils.isEmpty(poster)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * is_ad 1 marks an ad image; any other value, 0 by default, does not.
     */
    public boolean isAdBanner() {
        return isAd == 1;
    }
}
