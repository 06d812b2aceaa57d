/*
 * Turns a coupon-sharing JSON response into display fields and an ordered list of per-channel
 * share entries. parse first reads type. A type of 1 fills the red-packet (pink*) fields, and a
 * type of 2 fills the coupon share and WeChat fields and may add WeChat entries; any other value
 * skips both. Donation fields are read for every type. An optional "platform" object then supplies
 * the channel switches, a Weibo entry and two Alipay entries. Last come extra entries for each
 * switched-on channel in ScarShareChannel.CHANNELS, built by addPlatformShareModels through
 * buildShareModel. The getters and setters only read or write single fields.
 */
package com.didi.travel.psnger.model.response;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.didi.travel.psnger.net.base.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A field keeps its value across parse calls unless the new JSON's branch assigns it; only
 * mShareModelList is replaced on each call.
 */
public class ScarShareCouponInfo extends BaseObject {
    private static final long serialVersionUID = 1L;
    // 新的优惠券弹层开关(1代表需要弹层, 2代表普通优惠券)
    public int type;

    // 红包弹层UI
    public int pinkPop;
    /**
     * pinkOpen through pinkShareUrl are assigned only in the type 1 branch, so for type 2 they
     * stay at 0, null or a value from an earlier parse.
     */
    public int pinkOpen;
    public String pinkTitle;
    public String pinkContent;
    public String pinkLogoUrl;
    public int pinkPopTime;
    public String pinkButtonSend;
    public String pinkButtonLater;
    public String pinkUrl;

    // 红包弹层分享 部分文案
    public String pinkWxTitle;
    public String pinkWxContent;
    public String pinkWxLogo;
    public String pinkFriendTitle;
    public String pinkFriendContent;
    public String pinkFriendLogo;
    public String pinkShareUrl;


    // 启用分享优惠券	1：开；0:关; 旧分享优惠券弹层开关
    public int open;
    // 分享优惠券标题
    public String shareTitle;
    // 分享优惠券描述
    public String shareText;
    // 分享优惠券URL
    public String shareUrl;
    // 分享优惠券按钮文案
    public String shareBtnSend;
    // 分享优惠券左下角按钮文案
    public String shareBtnLater;
    // 弹层延迟时间
    public int popLayerTime;
    // 图片弹层URL
    public String layerImageUrl;
    // 气泡背景
    public String toastPicBg;
    // 微信(朋友圈)优惠券分享标题
    public String wxShareTitle;
    // 微信(朋友圈)优惠券分享内容
    public String wxShareText;
    // 微信(朋友圈)优惠券分享logo
    public String wxShareLogo;
    // 微信(好友)优惠券分享标题
    public String wxFriendTitle;
    // 微信(好友)优惠券分享内容
    public String wxFriendText;
    // 微信(好友)优惠券分享logo
    public String wxFriendLogo;

    // 微博优惠券分享标题
    public String weiboTitle;
    // 微博优惠券分享内容
    public String weiboContent;
    // 微博优惠券分享链接
    public String weiboUrl;
    // 微博优惠券分享LOGO
    public String weiboLogo;

    // 支付宝优惠券分享(生活号)标题
    public String alipayLifeTitle;
    // 支付宝优惠券分享(生活号)内容
    public String alipayLifeContent;
    // 支付宝优惠券分享(生活号)链接
    public String alipayLifeUrl;
    // 支付宝优惠券分享(生活号)LOGO
    public String alipayLifeLogo;
    // 支付宝优惠券分享(好友)标题
    public String alipayFriendTitle;
    // 支付宝优惠券分享(好友)内容
    public String alipayFriendContent;
    // 支付宝优惠券分享(好友)链接
    public String alipayFriendUrl;
    // 支付宝优惠券分享(好友)LOGO
    public String alipayFriendLogo;

    // 是否捐赠优惠券
    public int isDonate;
    // 捐赠标题
    public String donateTitle;
    // 捐赠副标题
    public String donateContent;
    // 捐赠图标
    public String donateLogoUrl;
    // 是否显示优惠券LOGO(默认不显示) , 1：显示 ; 0：不显示
    public int displayCoupon;

    // 分享渠道显示
    public ScarShareChannel shareChannel;

    // 其他第三方分享渠道及文案
    public List<ScarShareCommonModel> mShareModelList;

    public ScarShareCouponInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Entries go into mShareModelList in a fixed order: WeChat moments "1", WeChat friend "2",
     * Weibo "3", Alipay friend "11", Alipay life "12", then the switched-on CHANNELS entries in
     * array order. Each entry needs a non-empty title and content.
     */
    @Override
    public void parse(JSONObject json) {
        // parse type
        type = json.optInt("type");
        // init share list
        mShareModelList = new ArrayList<>();

        // optInt gives 0 for a missing or non-numeric type, which matches neither branch, so only
        // the donation and platform data are read.
        if (1 == type) {
            pinkOpen = json.optInt("pink_open");

            // 红包分享 Title
            pinkTitle = json.optString("pink_title");
            // 红包分享描述
            pinkContent = json.optString("pink_content");
            // logo url
            pinkLogoUrl = json.optString("pink_logo_url");
            // 是否需要弹层: 1是, 0否
            pinkPop = json.optInt("pink_pop");
            // 弹层延迟时间
            pinkPopTime = json.optInt("pink_pop_time");

            // 立即分享按钮
            pinkButtonSend = json.optString("pink_button_send");
            // 左下角按钮文案
            pinkButtonLater = json.optString("pink_button_later");
            pinkUrl = json.optString("pink_url");

            // 微信(朋友圈)红包分享标题
            pinkWxTitle = json.optString("pink_wx_title");
            // 微信(朋友圈)红包分享内容
            pinkWxContent = json.optString("pink_wx_content");
            // 微信(朋友圈)红包分享logo
            pinkWxLogo = json.optString("pink_wx_logo");
            // 微信(好友)红包分享标题
            pinkFriendTitle = json.optString("pink_friend_title");
            // 微信(好友)红包分享内容
            pinkFriendContent = json.optString("pink_friend_content");
            // 微信(好友)红包分享logo
            pinkFriendLogo = json.optString("pink_friend_logo");
            pinkShareUrl = json.optString("pink_share_url");
        } else if (2 == type) {
            // 分享开关
            open = json.optInt("open");
            // 分享优惠券标题
            shareTitle = json.optString("share_title");
            // 分享优惠券描述
            shareText = json.optString("share_text");
            // 分享优惠券URL
            shareUrl = json.optString("share_url");
            // 分享优惠券按钮文案
            shareBtnSend = json.optString("share_button_send");
            // 分享优惠券左下角按钮文案
            shareBtnLater = json.optString("share_button_later");
            // 弹层延迟时间
            popLayerTime = json.optInt("pop_layer_time");
            // 图片弹层URL
            layerImageUrl = json.optString("layer_image_url");

            // 气泡背景
            toastPicBg = json.optString("toastpic_bg");
            // 微信(朋友圈)优惠券分享标题
            wxShareTitle = json.optString("wx_share_title");
            // 微信(朋友圈)优惠券分享内容
            wxShareText = json.optString("wx_share_text");
            // 微信(朋友圈)优惠券分享logo
            wxShareLogo = json.optString("wx_share_logo");
            // Added only when both title and text are non-empty. The entry borrows shareUrl, so
            // share_url has to be read before this point or the entry gets a stale value.
            if (!TextUtil.isEmpty(wxShareTitle) && !TextUtil.isEmpty(wxShareText)) {
                ScarShareCommonModel wxModel = new ScarShareCommonModel();
                wxModel.shareChannel = "1";
                wxModel.shareTitle = wxShareTitle;
                wxModel.shareContent = wxShareText;
                wxModel.shareUrl = shareUrl;
                wxModel.shareLogoUrl = wxShareLogo;
                mShareModelList.add(wxModel);
            }

            // 微信(好友)优惠券分享标题
            wxFriendTitle = json.optString("wx_friend_title");
            // 微信(好友)优惠券分享内容
            wxFriendText = json.optString("wx_friend_text");
            // 微信(好友)优惠券分享logo
            wxFriendLogo = json.optString("wx_friend_logo");
            // Follows the same rule as the moments entry but is tagged channel "2" and also uses
            // shareUrl. When both pairs are filled, the list holds moments first, then friend.
            if (!TextUtil.isEmpty(wxFriendTitle) && !TextUtil.isEmpty(wxFriendText)) {
                ScarShareCommonModel friendModel = new ScarShareCommonModel();
                friendModel.shareChannel = "2";
                friendModel.shareTitle = wxFriendTitle;
                friendModel.shareContent = wxFriendText;
                friendModel.shareUrl = shareUrl;
                friendModel.shareLogoUrl = wxFriendLogo;
                mShareModelList.add(friendModel);
            }

            // 是否显示优惠券LOGO
            this.displayCoupon = json.optInt("display_coupon_logo");
        }

        // These sit outside the type branches, so every type, including unmatched ones, sets all
        // four; missing keys give 0 or an empty string.
        isDonate = json.optInt("is_donate");
        donateTitle = json.optString("donate_title");
        donateContent = json.optString("donate_content");
        donateLogoUrl = json.optString("donate_logo_url");

        // When platform is missing or not an object, shareChannel, the Weibo and Alipay fields and
        // the extra channel entries are all left as they were.
        if (json.has("platform")) {
            JSONObject platform = json.optJSONObject("platform");
            if (platform != null) {
                // 显示的分享channel
                JSONObject shareJson = platform.optJSONObject("channels");
                if (null != shareJson) {
                    shareChannel = new ScarShareChannel();
                    // ScarShareChannel parses the channels object from its string form. This has
                    // to happen before addPlatformShareModels, which returns early while
                    // shareChannel is null.
                    shareChannel.parse(shareJson.toString());
                }

                // 微博分享
                JSONObject weiboJson = platform.optJSONObject("weibo");
                // The Weibo entry and both Alipay entries depend only on their own title and
                // message, not on the channels switches that gate the extra entries.
                if (weiboJson != null) {
                    weiboTitle = weiboJson.optString("share_title");
                    weiboContent = weiboJson.optString("share_msg");
                    weiboUrl = weiboJson.optString("share_url");
                    weiboLogo = weiboJson.optString("share_logo");
                    // Truncation happens before the emptiness check. A 200-character message keeps
                    // its first 140 characters, and one of 140 or fewer is kept whole; length
                    // counts UTF-16 units.
                    if (!TextUtils.isEmpty(weiboContent) && weiboContent.length() > 140)
                        weiboContent = weiboContent.substring(0, 140);
                    if (!TextUtil.isEmpty(weiboTitle) && !TextUtil.isEmpty(weiboContent)) {
                        ScarShareCommonModel weiboModel = new ScarShareCommonModel();
                        weiboModel.shareChannel = "3";
                        weiboModel.shareTitle = weiboTitle;
                        weiboModel.shareContent = weiboContent;
                        weiboModel.shareUrl = weiboUrl;
                        weiboModel.shareLogoUrl = weiboLogo;
                        mShareModelList.add(weiboModel);
                    }
                }

                // 支付宝好友
                JSONObject alifriendJson = platform.optJSONObject("alipay_friend");
                // Reads the same share_title, share_msg, share_url and share_logo keys as Weibo
                // but does not truncate, and tags the entry "11".
                if (alifriendJson != null) {
                    alipayFriendTitle = alifriendJson.optString("share_title");
                    alipayFriendContent = alifriendJson.optString("share_msg");
                    alipayFriendUrl = alifriendJson.optString("share_url");
                    alipayFriendLogo = alifriendJson.optString("share_logo");
                    if (!TextUtil.isEmpty(alipayFriendTitle) && !TextUtil.isEmpty(alipayFriendContent)) {
                        ScarShareCommonModel aliPayModel = new ScarShareCommonModel();
                        aliPayModel.shareChannel = "11";
                        aliPayModel.shareTitle = alipayFriendTitle;
                        aliPayModel.shareContent = alipayFriendContent;
                        aliPayModel.shareUrl = alipayFriendUrl;
                        aliPayModel.shareLogoUrl = alipayFriendLogo;
                        mShareModelList.add(aliPayModel);
                    }
                }

                // 支付宝生活号
                JSONObject alilifeJson = platform.optJSONObject("alipay_life_circle");
                // Tagged "12". addPlatformShareModels runs right after this block, so these three
                // platform entries always come before the extra channel entries.
                if (alilifeJson != null) {
                    alipayLifeTitle = alilifeJson.optString("share_title");
                    alipayLifeContent = alilifeJson.optString("share_msg");
                    alipayLifeUrl = alilifeJson.optString("share_url");
                    alipayLifeLogo = alilifeJson.optString("share_logo");
                    if (!TextUtil.isEmpty(alipayLifeTitle) && !TextUtil.isEmpty(alipayLifeContent)) {
                        ScarShareCommonModel aliLifeModel = new ScarShareCommonModel();
                        aliLifeModel.shareChannel = "12";
                        aliLifeModel.shareTitle = alipayLifeTitle;
                        aliLifeModel.shareContent = alipayLifeContent;
                        aliLifeModel.shareUrl = alipayLifeUrl;
                        aliLifeModel.shareLogoUrl = alipayLifeLogo;
                        mShareModelList.add(aliLifeModel);
                    }
                }

                // 其他第三方渠道分享
                addPlatformShareModels(platform);
            }
        }
    }

    /**
     * Holds no state; its only member is a no-argument constructor.
     */
    public static class ShareItem {
        public ShareItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Walks ScarShareChannel.CHANNELS in array order. For each channel whose getSwitch result is
     * true, it looks up platform's object under that same channel name. It does nothing when no
     * channels object was parsed.
     */
    private void addPlatformShareModels(JSONObject platform) {
        if (shareChannel == null)
            return;
        for (String channel : ScarShareChannel.CHANNELS) {
            if (shareChannel.getSwitch(channel)) {
                ScarShareCommonModel model = buildShareModel(channel, platform.optJSONObject(channel));
                // A channel with no object, or with an empty title or content, is skipped rather
                // than added as null.
                if (model != null)
                    mShareModelList.add(model);
            }
        }
    }

    /**
     * Tags the entry with the lookup key itself and lets ScarShareCommonModel.parse fill in the
     * rest. Returns null for a missing object, or when the parsed title or content is empty per
     * TextUtil.isEmpty.
     */
    private ScarShareCommonModel buildShareModel(String channel, JSONObject platformModel) {
        if (platformModel == null)
            return null;
        ScarShareCommonModel shareCommonModel = new ScarShareCommonModel();
        shareCommonModel.shareChannel = channel;
        shareCommonModel.parse(platformModel);
        if (!TextUtil.isEmpty(shareCommonModel.shareTitle) && !TextUtil.isEmpty(shareCommonModel.shareContent))
            return shareCommonModel;
        return null;
    }

    /**
     * The setters only assign a field and do not rebuild mShareModelList. Entries built during
     * parse keep the strings they copied, so later changes don't reach them.
     */
    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareBtnSend() {
        return shareBtnSend;
    }

    public void setShareBtnSend(String shareBtnSend) {
        this.shareBtnSend = shareBtnSend;
    }

    public String getShareBtnLater() {
        return shareBtnLater;
    }

    public void setShareBtnLater(String shareBtnLater) {
        this.shareBtnLater = shareBtnLater;
    }

    public int getPopLayerTime() {
        return popLayerTime;
    }

    public void setPopLayerTime(int popLayerTime) {
        this.popLayerTime = popLayerTime;
    }

    public String getLayerImageUrl() {
        return layerImageUrl;
    }

    public void setLayerImageUrl(String layerImageUrl) {
        this.layerImageUrl = layerImageUrl;
    }

    public String getWxShareTitle() {
        return wxShareTitle;
    }

    public void setWxShareTitle(String wxShareTitle) {
        this.wxShareTitle = wxShareTitle;
    }

    public String getWxShareText() {
        return wxShareText;
    }

    public void setWxShareText(String wxShareText) {
        this.wxShareText = wxShareText;
    }

    public String getWxShareLogo() {
        return wxShareLogo;
    }

    public void setWxShareLogo(String wxShareLogo) {
        this.wxShareLogo = wxShareLogo;
    }

    public String getWxFriendTitle() {
        return wxFriendTitle;
    }

    public void setWxFriendTitle(String wxFriendTitle) {
        this.wxFriendTitle = wxFriendTitle;
    }

    public String getWxFriendText() {
        return wxFriendText;
    }

    public void setWxFriendText(String wxFriendText) {
        this.wxFriendText = wxFriendText;
    }

    public String getWxFriendLogo() {
        return wxFriendLogo;
    }

    public void setWxFriendLogo(String wxFriendLogo) {
        this.wxFriendLogo = wxFriendLogo;
    }

    public int getDisplayCoupon() {
        return displayCoupon;
    }

    public void setDisplayCoupon(int displayCoupon) {
        this.displayCoupon = displayCoupon;
    }

    /**
     * setType does not re-run parse, so the fields filled for the previous type stay as they were.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists only open through weiboLogo; type, the pink, donation and Alipay fields, and the
        // share entries are left out.
        return "CarShareCouponInfo [open=" + open + ", shareTitle=" + shareTitle + ", shareText=" + shareText
                + ", shareUrl=" + shareUrl + ", shareBtnSend=" + shareBtnSend + ", shareBtnLater=" + shareBtnLater
                + ", popLayerTime=" + popLayerTime + ", layerImageUrl=" + layerImageUrl + ", wxShareTitle="
                + wxShareTitle + ", wxShareText=" + wxShareText + ", wxShareLogo=" + wxShareLogo + ", wxFriendTitle="
                + wxFriendTitle + ", wxFriendText" + wxFriendText + ", wxFriendLogo=" + wxFriendLogo + ", weiboTitle="
                + weiboTitle + ", weiboContent=" + weiboContent + ", weiboUrl=" + weiboUrl + ", weiboLogo=" + weiboLogo
                + "]";
    }

}
