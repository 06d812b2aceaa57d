package com.didi.sdk.numsecurity;

/** Auto-generated while building */
public final class R {

	public static final class layout {
		public static final int v_ns_call_dialog = 0x7f0402bd;
		public static final int v_ns_call_dialog_uber = 0x7f0402be;
		public static final int v_ns_comfirm_dialog_driver = 0x7f0402bf;
		public static final int v_ns_dialog = 0x7f0402c0;
		public static final int v_ns_dialog_for_change_number = 0x7f0402c1;
		public static final int v_ns_edit_dialog_uber = 0x7f0402c2;
		public static final int v_ns_tech_dialog = 0x7f0402c3;
		public static final int v_ns_tech_dialog_driver = 0x7f0402c4;
		public static final int v_ns_tech_dialog_uber = 0x7f0402c5;
	}

	public static final class id {
		public static final int bottom_view = 0x7f0e08d5;
		public static final int btn_cancel = 0x7f0e02e4;
		public static final int divider = 0x7f0e0184;
		public static final int divider_1 = 0x7f0e08d6;
		public static final int line = 0x7f0e02e5;
		public static final int ll_first_btn = 0x7f0e08b6;
		public static final int ll_ns_dialog_no_icon = 0x7f0e08c8;
		public static final int ll_second_btn = 0x7f0e08b9;
		public static final int ns_cp_dialog_negativeBtn = 0x7f0e08cd;
		public static final int ns_cp_dialog_positiveBtn = 0x7f0e08ce;
		public static final int ns_cp_ll_buttons = 0x7f0e08cc;
		public static final int ns_dialog_content = 0x7f0e08d1;
		public static final int ns_dialog_content_icon = 0x7f0e08bd;
		public static final int ns_dialog_content_no_icon = 0x7f0e08c5;
		public static final int ns_dialog_icon_img_tip = 0x7f0e08c4;
		public static final int ns_dialog_icon_message = 0x7f0e08c0;
		public static final int ns_dialog_icon_title = 0x7f0e08be;
		public static final int ns_dialog_img_tip = 0x7f0e08cf;
		public static final int ns_dialog_negativeBtn = 0x7f0e08c2;
		public static final int ns_dialog_no_icon_bottom_hint = 0x7f0e08cb;
		public static final int ns_dialog_no_icon_delete = 0x7f0e08ca;
		public static final int ns_dialog_no_icon_edit_text = 0x7f0e08d2;
		public static final int ns_dialog_no_icon_edittext = 0x7f0e08c9;
		public static final int ns_dialog_no_icon_message = 0x7f0e08c7;
		public static final int ns_dialog_no_icon_title = 0x7f0e08c6;
		public static final int ns_dialog_phone = 0x7f0e08d3;
		public static final int ns_dialog_phone_num = 0x7f0e08bf;
		public static final int ns_dialog_positiveBtn = 0x7f0e08c3;
		public static final int ns_dialog_title = 0x7f0e08d0;
		public static final int ns_ll_buttons = 0x7f0e08c1;
		public static final int ns_tv_virtual_number = 0x7f0e08d4;
		public static final int tv_first_hint = 0x7f0e08b8;
		public static final int tv_first_title = 0x7f0e08b7;
		public static final int tv_second_hint = 0x7f0e08bb;
		public static final int tv_second_title = 0x7f0e08ba;
		public static final int upper = 0x7f0e08bc;
	}

	public static final class string {
		public static final int alipay_sign_status_close = 0x7f090318;
		public static final int asset_activity_center = 0x7f090320;
		public static final int asset_advertising = 0x7f090321;
		public static final int asset_discovery_download = 0x7f090322;
		public static final int asset_network_error = 0x7f090323;
		public static final int asset_network_reload = 0x7f090324;
		public static final int asset_pre_activity = 0x7f090325;
		public static final int audio_text_contact_driver = 0x7f090326;
		public static final int audio_text_contact_passenger = 0x7f090327;
		public static final int call_server = 0x7f090331;
		public static final int close = 0x7f09034c;
		public static final int didi_note_attention_description = 0x7f090396;
		public static final int didi_note_no_approach_after_order_finished = 0x7f090397;
		public static final int didi_note_pay_attention_to_didicall = 0x7f090398;
		public static final int didi_note_prepare_to_answer = 0x7f090399;
		public static final int didi_phone_line = 0x7f09039a;
		public static final int didi_phone_number = 0x7f09039b;
		public static final int hint_call_exceed_order_time = 0x7f0903bb;
		public static final int hint_fail_to_connect_internet = 0x7f0903bc;
		public static final int hint_incorrect_number = 0x7f0903bd;
		public static final int hint_please_check_params = 0x7f0903be;
		public static final int hint_request_fail_try_later = 0x7f0903bf;
		public static final int input_phone_error_hint = 0x7f0903df;
		public static final int ns_common_tip_call_end = 0x7f090419;
		public static final int ns_common_tip_called_is_busy = 0x7f09041a;
		public static final int ns_common_tip_called_waiting = 0x7f09041b;
		public static final int ns_common_tip_calling = 0x7f09041c;
		public static final int ns_common_tip_net_error = 0x7f09041d;
		public static final int ns_common_tip_no_answer = 0x7f09041e;
		public static final int ns_common_tip_over_call = 0x7f09041f;
		public static final int ns_common_tip_waiting_answer = 0x7f090420;
		public static final int ns_dialog_commit_text = 0x7f090421;
		public static final int ns_dialog_content_hint = 0x7f090422;
		public static final int ns_dialog_title_tip = 0x7f090423;
		public static final int ns_dialog_title_tip_driver = 0x7f0908ca;
		public static final int ns_dialog_title_tip_uber = 0x7f0908cb;
		public static final int ns_driver = 0x7f090424;
		public static final int ns_network_tip_wifi = 0x7f090425;
		public static final int ns_passenger = 0x7f090426;
		public static final int ns_voip_hands_free = 0x7f090427;
		public static final int ns_voip_silence = 0x7f090428;
		public static final int ns_voip_tss_tip = 0x7f090429;
		public static final int number_security_anonymous_call_hint = 0x7f09042a;
		public static final int number_security_cancel_text = 0x7f09042b;
		public static final int number_security_content_tips = 0x7f09042c;
		public static final int number_security_dialog_call_text = 0x7f09042d;
		public static final int number_security_dialog_input_phone = 0x7f09042e;
		public static final int number_security_dialog_msg = 0x7f09042f;
		public static final int number_security_dialog_msg_input_right_number = 0x7f090430;
		public static final int number_security_dialog_msg_input_right_number_uber = 0x7f0908cc;
		public static final int number_security_dialog_msg_uber = 0x7f0908cd;
		public static final int number_security_dialog_title = 0x7f090431;
		public static final int number_security_didi_virtual_number = 0x7f090432;
		public static final int number_security_direct_call = 0x7f090433;
		public static final int number_security_direct_call_hint = 0x7f090434;
		public static final int number_security_new_call_dialog_anonymous_call = 0x7f090436;
		public static final int number_security_hint_text = 0x7f090435;
		public static final int number_security_hint_text_uber = 0x7f0908ce;
		public static final int number_security_number_title = 0x7f090437;
		public static final int number_security_title_tips = 0x7f090438;
		public static final int number_security_toast_bind_fail = 0x7f090439;
		public static final int number_security_toast_empty_number = 0x7f09043a;
		public static final int number_security_yes_text = 0x7f09043b;
		public static final int number_security_yes_text_uber = 0x7f0908cf;
		public static final int omegasdk_name = 0x7f0908d1;
		public static final int rc_hint_must_enter_resource_id = 0x7f090523;
		public static final int rebind_failure = 0x7f090524;
		public static final int skip_ad_hint = 0x7f090568;
		public static final int waiting_call_prepared_answer = 0x7f090586;
		public static final int waiting_call_prepared_connecting = 0x7f090587;
		public static final int waiting_call_prepared_line_number = 0x7f090588;
		public static final int waiting_call_prepared_technical_support = 0x7f090589;
		public static final int waiting_drive_choice_call_service = 0x7f09058a;
		public static final int waiting_drive_choice_close = 0x7f09058b;
		public static final int waiting_drive_choice_number_security = 0x7f09058c;
		public static final int waiting_drive_common_call_often = 0x7f09058d;
		public static final int waiting_drive_common_later_confirm = 0x7f09058e;
		public static final int waiting_drive_common_later_try = 0x7f09058f;
		public static final int waiting_drive_onfirm_driver_contact = 0x7f090590;
		public static final int waiting_drive_onfirm_know = 0x7f090591;
		public static final int waiting_drive_onfirm_number = 0x7f090592;
	}

	public static final class dimen {
		public static final int ns_voip_avatar_width_height = 0x7f080540;
		public static final int ns_voip_bottom_margin = 0x7f080541;
		public static final int ns_voip_btn_text_font_size = 0x7f080542;
		public static final int ns_voip_common_btn_width_height = 0x7f080543;
		public static final int ns_voip_common_draw_padding = 0x7f080544;
		public static final int ns_voip_common_margin = 0x7f080545;
		public static final int ns_voip_common_margin_large = 0x7f080546;
		public static final int ns_voip_common_tip_font_size = 0x7f080547;
		public static final int ns_voip_name_font_size = 0x7f080548;
		public static final int ns_voip_name_tip_margin = 0x7f080549;
		public static final int ns_voip_network_tip_font_size = 0x7f08054a;
		public static final int ns_voip_ripple_width_height = 0x7f08054b;
		public static final int ns_voip_silence_hf_img_width_height = 0x7f08054c;
		public static final int ns_voip_tss_tip_font_size = 0x7f08054d;
	}

	public static final class color {
		public static final int ns_call_dialog_uber_title = 0x7f0b012c;
		public static final int ns_cp_normal_text_color = 0x7f0b012d;
		public static final int ns_deep_orange_text_color = 0x7f0b012e;
		public static final int ns_hint_text_color = 0x7f0b012f;
		public static final int ns_voip_bg = 0x7f0b0138;
		public static final int ns_voip_name_color = 0x7f0b0139;
		public static final int ns_voip_tip_color = 0x7f0b013a;
		public static final int ns_voip_tip_unable_color = 0x7f0b013b;
		public static final int ns_voip_tss_tip_color = 0x7f0b013c;
		public static final int ns_voip_white = 0x7f0b013d;
		public static final int ns_bg_transparent = 0x7f0b012b;
		public static final int ns_negative_normal = 0x7f0b0130;
		public static final int ns_negative_press = 0x7f0b0131;
		public static final int ns_negative_stroke = 0x7f0b0132;
		public static final int ns_negative_text_disabled = 0x7f0b0133;
		public static final int ns_negative_text_normal = 0x7f0b0134;
		public static final int ns_orange = 0x7f0b0135;
		public static final int ns_positive_disabled_bg = 0x7f0b0136;
		public static final int ns_positive_press = 0x7f0b0137;
		public static final int ns_white = 0x7f0b013e;
	}

	public static final class drawable {
		public static final int ns_dialog_bg = 0x7f0203f4;
		public static final int ns_dialog_bg_driver = 0x7f0203f5;
		public static final int ns_dialog_btn_bg_selector = 0x7f0203f6;
		public static final int ns_dialog_edit_cursor = 0x7f0203f7;
		public static final int ns_dialog_negative_btn_normal = 0x7f0203f8;
		public static final int ns_dialog_negative_btn_pressed = 0x7f0203f9;
		public static final int ns_dialog_negative_btn_selector = 0x7f0203fa;
		public static final int ns_dialog_negative_btn_text_selector = 0x7f0203fb;
		public static final int ns_dialog_positive_btn_disabled = 0x7f0203fc;
		public static final int ns_dialog_positive_btn_normal = 0x7f0203fd;
		public static final int ns_dialog_positive_btn_normal_cp = 0x7f0203fe;
		public static final int ns_dialog_positive_btn_pressed = 0x7f0203ff;
		public static final int ns_dialog_positive_btn_pressed_cp = 0x7f020400;
		public static final int ns_dialog_positive_btn_selector = 0x7f020401;
		public static final int ns_dialog_positive_btn_selector_cp = 0x7f020402;
		public static final int ns_dialog_positive_btn_text_color = 0x7f020403;
		public static final int ns_dialog_positive_btn_text_color_cp = 0x7f020404;
		public static final int ns_dialog_positive_btn_text_color_driver = 0x7f020405;
		public static final int ns_dialog_positive_btn_text_color_uber = 0x7f020406;
		public static final int ns_dialog_tech_head = 0x7f020407;
		public static final int ns_dialog_tech_head_driver = 0x7f020408;
		public static final int ns_edit_text_boarder_focus = 0x7f020409;
		public static final int ns_edit_text_boarder_normal = 0x7f02040a;
		public static final int ns_edit_text_boarder_red = 0x7f02040b;
		public static final int ns_icon_shield_driver = 0x7f02040c;
		public static final int ns_right_arrow = 0x7f02040d;
		public static final int ns_right_arrow_driver = 0x7f02040e;
		public static final int ns_selector_edit_text = 0x7f02040f;
		public static final int ns_tech_dialog_head_cp = 0x7f020410;
		public static final int ns_tech_image_uber = 0x7f020411;
		public static final int voip_icon_delete = 0x7f020762;
		public static final int voip_icon_shield = 0x7f020763;
	}

	public static final class style {
		public static final int Ns_Activity_NoTitle = 0x7f0c0125;
		public static final int Ns_Dialog_NoTitle = 0x7f0c0126;
	}
}
