/*
 * Supplies the chat (IM) engine with this module's own colors and drawables. A lazily created
 * single instance keeps the Context it was first given. registerIMRes builds a map from the
 * engine's resource names to this module's resource ids and passes it to the IMEngine obtained
 * with that Context. getInstance must come first, and the map is built again on every
 * registerIMRes call.
 */
package com.garmetro.guarana;

import android.content.Context;

import com.didi.beatles.im.access.IMEngine;
import com.didi.hotpatch.Hack;

import java.util.HashMap;

public class IMCustomUI {

    private Context context;

    /**
     * Set only through SingletonHolder2.getOrCreate; it stays null until the first getInstance
     * call.
     */
    private static IMCustomUI instance;

    private IMCustomUI(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private static final class SingletonHolder2 {
        private SingletonHolder2() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * The instance is created only on the first call. Later calls return it unchanged and
         * ignore their context argument, so the Context from the first caller is the one IMEngine
         * later receives.
         */
        private static IMCustomUI getOrCreate(Context context) {
            if (instance == null)
                instance = new IMCustomUI(context);
            return instance;
        }
    }

    public static IMCustomUI getInstance(Context context) {
        return SingletonHolder2.getOrCreate(context);
    }

    public void registerIMRes() {
        HashMap<String, Integer> customUIMap = new HashMap<>();
        customUIMap.put("im_nomix_orange", R.color.im_nomix_orange);
        customUIMap.put("im_nomix_detail_btn_color", R.color.im_nomix_detail_btn_color);
        customUIMap.put("im_no_msg_bg", R.drawable.gua_im_message_empty);
        customUIMap.put("im_nomix_follow_bts_arrow", R.drawable.gua_im_detail_arrow);
        customUIMap.put("im_nomix_edit", R.drawable.gua_im_common_edit);
        customUIMap.put("im_nomix_color_float_window_back", R.color.im_nomix_color_float_window_back);
        customUIMap.put("bts_im_notify_selector", R.color.bts_im_notify_selector);
        customUIMap.put("bts_im_setmode_keyboard_btn", R.drawable.gua_im_keyboard_selector);
        customUIMap.put("im_chat_voice_selector", R.drawable.gua_im_chat_voice_selector);
        customUIMap.put("im_btn_reply_selector", R.drawable.gua_im_common_word_selector);
        customUIMap.put("im_btn_more_seletor", R.drawable.gua_im_more_selector);
        customUIMap.put("bts_im_voice_spaker", R.drawable.gua_im_speaker);
        customUIMap.put("bts_im_voice_call", R.drawable.gua_im_receiver);
        customUIMap.put("im_chat_user_mark_icon", R.drawable.gua_oc_theme_ic_mark_icon);
        // This key was already put above, and HashMap.put replaces the earlier value, so the
        // drawable registered for im_nomix_edit is gua_im_yellow_edit.
        customUIMap.put("im_nomix_edit", R.drawable.gua_im_yellow_edit);
        customUIMap.put("im_nomix_follow_bts_arrow_orange", R.drawable.gua_im_yellow_arrow);

        customUIMap.put("im_send_failed_icon", R.drawable.gua_im_push_tips);
        customUIMap.put("im_message_nav_my_p", R.drawable.gua_im_message_nav_my_p);

        customUIMap.put("im_right_black_bubble_selector", R.drawable.gua_im_right_bubble_selector);
        customUIMap.put("im_chat_checkbox", R.drawable.gua_im_chat_check_selector);

        customUIMap.put("im_nomix_onemessage_flag_new", R.drawable.gua_im_nomix_onemessage_flag_new);
        customUIMap.put("im_nomix_onemessage_imagebg", R.drawable.gua_im_nomix_onemessage_imagebg);


        // The engine receives the whole map in one call, with its own resource names as keys and
        // this module's R ids as values.
        IMEngine.getInstance(context).registerIMResource(customUIMap);
    }

}
