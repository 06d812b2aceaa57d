/*
 * Carries share and coupon display settings as a mutable bean: a pink_* set of titles, texts,
 * logos and links with its own open and pop switches, a parallel unprefixed share set with its own
 * open switch and button texts, donation fields, and a nested Platform holding one further share
 * block. Every getter returns its field and every setter overwrites it without checks. Until set,
 * ints read 0 and references read null. The class and both nested classes implement Serializable,
 * so an instance and its platform can be written by Java serialization as one graph.
 */
package com.didi.sdk.sidebar.setup.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class CarShareCouponInfo implements Serializable {
    /**
     * type
     */
    private int type;
    /**
     * pink_open
     */
    private int pink_open;
    /**
     * pink_title
     */
    private String pink_title;
    /**
     * pink_content
     */
    private String pink_content;
    /**
     * pink_logo_url
     */
    private String pink_logo_url;
    /**
     * pink_pop
     */
    private int pink_pop;
    /**
     * pink_pop_time
     */
    private int pink_pop_time;
     /**
     * pink_button_send
     */
    private String pink_button_send;
    /**
     * pink_button_later
     */
    private String pink_button_later;
    /**
     * pink_url
     */
    private String pink_url;
    /**
     * pink_wx_title
     */
    private String pink_wx_title;
    /**
     * pink_wx_content
     */
    private String pink_wx_content;
     /**
     * pink_wx_logo
     */
    private String pink_wx_logo;
     /**
     * pink_friend_title
     */
    private String pink_friend_title;
    /**
     * pink_friend_content
     */
    private String pink_friend_content;
    /**
     * pink_friend_logo
     */
    private String pink_friend_logo;
    /**
     * pink_share_url
     */
    private String pink_share_url;

    /**
     * open
     */
    private int open;
    /**
     * share_title
     */
    private String share_title;
    /**
     * share_text
     */
    private String share_text;
    /**
     * share_url
     */
    private String share_url;
    /**
     * share_button_send
     */
    private String share_button_send;
    /**
     * share_button_later
     */
    private String share_button_later;
    /**
     * pop_layer_time
     */
    private int pop_layer_time;

    /**
     * layer_image_url
     */
    private String layer_image_url;

    /**
     * wx_share_title
     */
    private String wx_share_title;
    /**
     * wx_share_text
     */
    private String wx_share_text;
    /**
     * wx_share_logo
     */
    private String wx_share_logo;

    /**
     * wx_friend_title
     */
    private String wx_friend_title;
    /**
     * wx_friend_text
     */
    private String wx_friend_text;
    /**
     * wx_friend_logo
     */
    private String wx_friend_logo;

    /**
     * 是否显示分享有礼卡券弹窗logo
     */
    private int display_coupon_logo;


    /**
     * Null until setPlatform is called, so check it for null before calling getWeibo on the
     * result.
     */
    private CarShareCouponInfo.Platform platform;

    /**
     * 是否展示捐赠信息
     */
    private int is_donate;

    /**
     * 捐赠标题信息
     */
    private String   donate_title;

    /**
     * 捐赠内容信息
     */
    private String  donate_content;

    /**
     * 捐赠logo地址
     */
    private String  donate_logo_url;

    public CarShareCouponInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * type is a bare int with no constants defined in this class. It reads 0 both when unset and
     * when 0 was set.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * pink_open is separate from open; the pink_* set and the unprefixed set are switched
     * independently.
     */
    public int getPink_open() {
        return pink_open;
    }

    public void setPink_open(int pink_open) {
        this.pink_open = pink_open;
    }

    public String getPink_title() {
        return pink_title;
    }

    public void setPink_title(String pink_title) {
        this.pink_title = pink_title;
    }

    public String getPink_content() {
        return pink_content;
    }

    public void setPink_content(String pink_content) {
        this.pink_content = pink_content;
    }

    public String getPink_logo_url() {
        return pink_logo_url;
    }

    public void setPink_logo_url(String pink_logo_url) {
        this.pink_logo_url = pink_logo_url;
    }

    public int getPink_pop() {
        return pink_pop;
    }

    public void setPink_pop(int pink_pop) {
        this.pink_pop = pink_pop;
    }

    /**
     * This class gives no unit for the value, and nothing ties it to pink_pop.
     */
    public int getPink_pop_time() {
        return pink_pop_time;
    }

    public void setPink_pop_time(int pink_pop_time) {
        this.pink_pop_time = pink_pop_time;
    }

    public String getPink_button_send() {
        return pink_button_send;
    }

    public void setPink_button_send(String pink_button_send) {
        this.pink_button_send = pink_button_send;
    }

    public String getPink_button_later() {
        return pink_button_later;
    }

    public void setPink_button_later(String pink_button_later) {
        this.pink_button_later = pink_button_later;
    }

    /**
     * pink_url and pink_share_url are separate fields, and the setters do not keep them in step.
     */
    public String getPink_url() {
        return pink_url;
    }

    public void setPink_url(String pink_url) {
        this.pink_url = pink_url;
    }

    public String getPink_wx_title() {
        return pink_wx_title;
    }

    public void setPink_wx_title(String pink_wx_title) {
        this.pink_wx_title = pink_wx_title;
    }

    public String getPink_wx_content() {
        return pink_wx_content;
    }

    public void setPink_wx_content(String pink_wx_content) {
        this.pink_wx_content = pink_wx_content;
    }

    public String getPink_wx_logo() {
        return pink_wx_logo;
    }

    public void setPink_wx_logo(String pink_wx_logo) {
        this.pink_wx_logo = pink_wx_logo;
    }

    public String getPink_friend_title() {
        return pink_friend_title;
    }

    public void setPink_friend_title(String pink_friend_title) {
        this.pink_friend_title = pink_friend_title;
    }

    public String getPink_friend_content() {
        return pink_friend_content;
    }

    public void setPink_friend_content(String pink_friend_content) {
        this.pink_friend_content = pink_friend_content;
    }

    public String getPink_friend_logo() {
        return pink_friend_logo;
    }

    public void setPink_friend_logo(String pink_friend_logo) {
        this.pink_friend_logo = pink_friend_logo;
    }

    public String getPink_share_url() {
        return pink_share_url;
    }

    public void setPink_share_url(String pink_share_url) {
        this.pink_share_url = pink_share_url;
    }

    /**
     * open goes with the unprefixed share_* fields, as pink_open goes with the pink_* set.
     */
    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_button_send() {
        return share_button_send;
    }

    public void setShare_button_send(String share_button_send) {
        this.share_button_send = share_button_send;
    }

    public String getShare_button_later() {
        return share_button_later;
    }

    public void setShare_button_later(String share_button_later) {
        this.share_button_later = share_button_later;
    }

    /**
     * The value is stored as given, with no unit or range check.
     */
    public int getPop_layer_time() {
        return pop_layer_time;
    }

    public void setPop_layer_time(int pop_layer_time) {
        this.pop_layer_time = pop_layer_time;
    }

    public String getLayer_image_url() {
        return layer_image_url;
    }

    public void setLayer_image_url(String layer_image_url) {
        this.layer_image_url = layer_image_url;
    }

    /**
     * The wx_share_* and wx_friend_* triples parallel pink_wx_* and pink_friend_*, but each field
     * is stored and read on its own.
     */
    public String getWx_share_title() {
        return wx_share_title;
    }

    public void setWx_share_title(String wx_share_title) {
        this.wx_share_title = wx_share_title;
    }

    public String getWx_share_text() {
        return wx_share_text;
    }

    public void setWx_share_text(String wx_share_text) {
        this.wx_share_text = wx_share_text;
    }

    public String getWx_share_logo() {
        return wx_share_logo;
    }

    public void setWx_share_logo(String wx_share_logo) {
        this.wx_share_logo = wx_share_logo;
    }

    public String getWx_friend_title() {
        return wx_friend_title;
    }

    public void setWx_friend_title(String wx_friend_title) {
        this.wx_friend_title = wx_friend_title;
    }

    public String getWx_friend_text() {
        return wx_friend_text;
    }

    public void setWx_friend_text(String wx_friend_text) {
        this.wx_friend_text = wx_friend_text;
    }

    public String getWx_friend_logo() {
        return wx_friend_logo;
    }

    public void setWx_friend_logo(String wx_friend_logo) {
        this.wx_friend_logo = wx_friend_logo;
    }

    /**
     * Per its field comment, this decides whether the share-gift coupon popup logo shows. It is 0
     * until set.
     */
    public int getDisplay_coupon_logo() {
        return display_coupon_logo;
    }

    public void setDisplay_coupon_logo(int display_coupon_logo) {
        this.display_coupon_logo = display_coupon_logo;
    }

    /**
     * Per its field comment, this switches the donation block on or off. The title, content and
     * logo strings are kept even while it is 0.
     */
    public int getIs_donate() {
        return is_donate;
    }

    public void setIs_donate(int is_donate) {
        this.is_donate = is_donate;
    }

    public String getDonate_title() {
        return donate_title;
    }

    public void setDonate_title(String donate_title) {
        this.donate_title = donate_title;
    }

    public String getDonate_content() {
        return donate_content;
    }

    public void setDonate_content(String donate_content) {
        this.donate_content = donate_content;
    }

    /**
     * Returns the string as stored; neither this getter nor the setter checks its format.
     */
    public String getDonate_logo_url() {
        return donate_logo_url;
    }

    public void setDonate_logo_url(String donate_logo_url) {
        this.donate_logo_url = donate_logo_url;
    }


    /**
     * May return null; see the platform field.
     */
    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }


    /**
     * Groups the per-platform share block. Making it Serializable lets a CarShareCouponInfo
     * holding a non-null platform serialize without NotSerializableException.
     */
    public static class Platform implements Serializable{
        /**
         * Null until setWeibo is called.
         */
        private  Weibo weibo;

        public Platform() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Weibo  getWeibo() {
            return weibo;
        }

        public void setWeibo(Weibo weibo) {
            this.weibo = weibo;
        }

        /**
         * Holds a title, message, URL and logo for one share target. Its share_title and share_url
         * are separate from the outer fields of the same names, so reading from the wrong object
         * gives different text.
         */
        public static class Weibo  implements Serializable{
            private String  share_title;
            private String  share_msg;
            private String  share_url;
            private String  share_logo;

            public Weibo() {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            public String getShare_title() {
                return share_title;
            }

            public void setShare_title(String share_title) {
                this.share_title = share_title;
            }

            /**
             * Named share_msg here, while the outer class uses share_text; the two are not linked.
             */
            public String getShare_msg() {
                return share_msg;
            }

            public void setShare_msg(String share_msg) {
                this.share_msg = share_msg;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public String getShare_logo() {
                return share_logo;
            }

            public void setShare_logo(String share_logo) {
                this.share_logo = share_logo;
            }
        }
    }

}
