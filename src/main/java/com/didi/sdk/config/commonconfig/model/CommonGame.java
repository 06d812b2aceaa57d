/*
 * Models a game configuration reply: a version string and one nested Game whose public fields Gson
 * fills from keys such as show, title, h5_url and show_type. Game mixes int switches, int type
 * codes and a single boolean. toString on both classes prints every field for logging.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 游戏配置信息
 */
public class CommonGame implements Serializable {
    public static final long serialVersionUID = 1L;

    @SerializedName("version")
    public String gameVersion;
    @SerializedName("game")
    public Game game;

    public CommonGame() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public String toString() {
        return "CommonGame{" +
                "gameVersion='" + gameVersion + '\'' +
                ", game=" + game +
                '}';
    }

    public static class Game {


        @SerializedName("show")
        public int gameMenuShow = 0;
        @SerializedName("android_icon")
        public String gameIconurl;

        @SerializedName("title")
        public String gameTitle;
        @SerializedName("menu_text")
        public String gameMenuText;
        @SerializedName("game_id")
        public String gameId;
        @SerializedName("h5_url")
        public String gameh5_url;

        @SerializedName("is_game")
        public int gameShow4FootBar;//是否显示游戏的footbar  0,不显示(consistent with menu1)  1,显示


        @SerializedName("show_type")
        public int gameShowType;/**显示的类型，0,即link；1，即h5游戏；2，即daijia*/
        @SerializedName("footbar_show_type")
        public int gameFootBarShowType;/**显示footbar的类型，0,即link；1，即h5游戏；2，即daijia*/
        @SerializedName("footbar_show_tips")
        public String gameFootBarShowTips;/**显示footbar的tips*/
        /**
         * Read from menu_show_game as a JSON boolean. Unlike the int flags above, a numeric 0 or 1
         * in the JSON fails to parse, and an absent key leaves false.
         */
        @SerializedName("menu_show_game")
        public boolean isGame = false;/**是否是游戏*/

        /**
         * Gson calls this constructor, so the initializers for gameMenuShow and isGame run before
         * the JSON values are applied.
         */
        public Game() {
            // never runs; only references the hotpatch class
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public String toString() {
            // Prints all 11 fields but not in declaration order; gameShow4FootBar, for example,
            // comes right after gameMenuShow. A new field must be added here by hand.
            return "Game{" +
                    "gameMenuShow=" + gameMenuShow +
                    ", gameShow4FootBar=" + gameShow4FootBar +
                    ", gameTitle='" + gameTitle + '\'' +
                    ", gameIconurl='" + gameIconurl + '\'' +
                    ", gameh5_url='" + gameh5_url + '\'' +
                    ", gameId='" + gameId + '\'' +
                    ", gameShowType=" + gameShowType +
                    ", gameFootBarShowType=" + gameFootBarShowType +
                    ", gameFootBarShowTips='" + gameFootBarShowTips + '\'' +
                    ", gameMenuText='" + gameMenuText + '\'' +
                    ", isGame=" + isGame +
                    '}';
        }
    }
}
