/*
 * Turns a membership response into a tree of public fields. parse reads the "data" object and
 * gives each known child (user, member, text, link, privileges) to a new inner-class instance,
 * whose own parse fills its fields with org.json opt getters. The inner classes are non-static, so
 * each instance belongs to the CarMemberData that built it. Parsing runs top-down from
 * CarMemberData.parse into VipMember, which in turn builds VipNextLevel. Any section missing from
 * the response leaves its field null, so readers must null-check user, member, text, link,
 * privileges and next_level.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarMemberData extends BaseObject {
    public VipUser user;
    public VipMember member;
    public VipText text;
    public VipLink link;
    /**
     * Entries keep the response's order; the field stays null when "privileges" is absent, and it
     * can hold fewer entries than the array when an element fails to parse.
     */
    public ArrayList<VipPrivilege> privileges;

    public CarMemberData() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Target tier inside the member block; optInt gives 0 for a missing id or need_mileage, which
     * cannot be told apart from a real zero.
     */
    public class VipNextLevel extends BaseObject {
        public int id;
        public String name;
        public int need_mileage;

        public VipNextLevel() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * optString gives an empty string, not null, when "name" is missing.
         */
        protected void parse(JSONObject object) {
            super.parse(object);
            this.id = object.optInt("id");
            this.name = object.optString("name");
            this.need_mileage = object.optInt("need_mileage");
        }
    }

    public class VipLink extends BaseObject {
        public String member_detail;
        public String milleage_exchange;

        public VipLink() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        protected void parse(JSONObject object) {
            super.parse(object);
            this.milleage_exchange = object.optString("milleage_exchange");
            this.member_detail = object.optString("member_detail");
        }
    }

    public class VipMember extends BaseObject {
        public int cur_month_mileage;
        public String cell;
        public String create_time;
        public long expire_at;
        public int exchangeable_mileage;
        public int last_update_month;
        public String level_card;
        public String level_icon;
        public int level_id;
        public String level_name;
        public VipNextLevel next_level;
        public int total_mileage;
        public String uid;
        public String update_time;

        public VipMember() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Missing string keys read as empty strings and missing numbers as 0, so a bare member
         * object still yields a usable instance.
         */
        protected void parse(JSONObject object) {
            super.parse(object);
            this.uid = object.optString("uid");
            this.cell = object.optString("cell");
            this.level_id = object.optInt("level_id");
            this.level_name = object.optString("level_name");
            this.level_card = object.optString("level_card");
            this.level_icon = object.optString("level_icon");
            // has() is also true for an explicit JSON null; getJSONObject then throws and the
            // catch swallows it. Because next_level is assigned before parsing, it stays a blank
            // VipNextLevel with id 0 and name null rather than null.
            if (object.has("next_level")) {
                this.next_level = new VipNextLevel();
                try {
                    this.next_level.parse(object.getJSONObject("next_level"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // These mileage counts read 0 when their keys are absent.
            this.total_mileage = object.optInt("total_mileage");
            this.exchangeable_mileage = object.optInt("exchangeable_mileage");
            this.cur_month_mileage = object.optInt("cur_month_mileage");
            this.last_update_month = object.optInt("last_update_month");
            // optLong gives 0 when expire_at is missing or not a number.
            this.expire_at = object.optLong("expire_at");
            this.create_time = object.optString("create_time");
            this.update_time = object.optString("update_time");
        }
    }

    public class VipPrivilege extends BaseObject {
        public String description;
        public String detail_page;
        public boolean enable;
        public String icon_img;
        public String id;
        public int lv_threshold;
        public String name;

        public VipPrivilege() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * enable reads false and lv_threshold 0 when absent; optBoolean also accepts the strings
         * "true" and "false".
         */
        protected void parse(JSONObject object) {
            super.parse(object);
            this.id = object.optString("id");
            this.name = object.optString("name");
            this.description = object.optString("description");
            this.detail_page = object.optString("detail_page");
            this.icon_img = object.optString("icon_img");
            this.lv_threshold = object.optInt("lv_threshold");
            this.enable = object.optBoolean("enable");
        }
    }

    public class VipText extends BaseObject {
        public String tittle_bar_content;

        public VipText() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        protected void parse(JSONObject object) {
            super.parse(object);
            this.tittle_bar_content = object.optString("tittle_bar_content");
        }
    }

    public class VipUser extends BaseObject {
        public String area;
        public String head_url;
        public String nick;

        public VipUser() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        protected void parse(JSONObject object) {
            super.parse(object);
            this.nick = object.optString("nick");
            this.head_url = object.optString("head_url");
            this.area = object.optString("area");
        }
    }

    /**
     * Everything runs in one try block. A missing or non-object "data" leaves every field null. A
     * failure in one section, such as "member" not being an object, skips every section after it,
     * while sections already set are kept.
     */
    protected void parse(JSONObject object) {
        super.parse(object);
        try {
            // getJSONObject throws rather than returning null when "data" is missing, which jumps
            // straight to the catch.
            JSONObject data = object.getJSONObject("data");
            if (data.has("user")) {
                JSONObject child = data.getJSONObject("user");
                if (child != null) {
                    this.user = new VipUser();
                    this.user.parse(child);
                }
            }
            if (data.has("member")) {
                JSONObject child = data.getJSONObject("member");
                if (child != null) {
                    this.member = new VipMember();
                    this.member.parse(child);
                }
            }
            if (data.has("text")) {
                JSONObject child = data.getJSONObject("text");
                if (child != null) {
                    this.text = new VipText();
                    this.text.parse(child);
                }
            }
            if (data.has("link")) {
                JSONObject child = data.getJSONObject("link");
                if (child != null) {
                    this.link = new VipLink();
                    this.link.parse(child);
                }
            }
            if (data.has("privileges")) {
                JSONArray jsonArray = data.getJSONArray("privileges");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    // The list is assigned before the loop. If element i is not an object, the
                    // exception leaves the list holding only elements 0 to i-1. For example, a
                    // three-element array whose second entry is a string yields one privilege.
                    this.privileges = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        VipPrivilege vipPrivilege = new VipPrivilege();
                        vipPrivilege.parse(jsonArray.getJSONObject(i));
                        this.privileges.add(vipPrivilege);
                    }
                }
            }
        } catch (JSONException e) {
            // Failures are only logged and the caller gets no signal, so null or partly filled
            // fields are the only trace of them.
            e.printStackTrace();
        }
    }
}
