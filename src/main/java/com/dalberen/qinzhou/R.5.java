package com.dalberen.qinzhou;

public final class R {

	public static final class string {

		public static final int edit_serverip = 0x7f0a00cb;
		public static final int edit_token = 0x7f0a00cc;
		public static final int edit_appkey = 0x7f0a00cd;
		public static final int edit_group_name = 0x7f0a00ce;
		public static final int edit_group_notice = 0x7f0a00cf;
		public static final int edit_add_contacts = 0x7f0a00d0;
		public static final int edit_discussion_name = 0x7f0a01ed;
		public static final int edit_discussion_notice = 0x7f0a01ee;
		public static final int edit_add_contact_chat = 0x7f0a00fc;
		public static final int login_prompt_mobile = 0x7f0a00be;
		public static final int login_prompt_mobile_hint = 0x7f0a00bf;
		public static final int login_prompt_VoIP_account = 0x7f0a00c0;
		public static final int login_prompt_VoIP_account_tips = 0x7f0a00c2;
		public static final int login_prompt_VoIP_pass = 0x7f0a00c1;
		public static final int login_prompt_VoIP_pass_tips = 0x7f0a00c3;
		public static final int login_prompt_nickname = 0x7f0a00c4;

		public static final int query_discussion = 0x7f0a01e5;
		public static final int invite_wating_replay = 0x7f0a00fd;

		public static final int regist_params_error = 0x7f0a00ff;
		public static final int ec_voip_call_fail_no_pay_account = 0x7f0a011a;
		public static final int ec_voip_call_fail_not_find_appid = 0x7f0a011b;
		public static final int ec_voip_call_fail_not_online_only_call = 0x7f0a011c;
		public static final int guide_page_launch_home = 0x7f0a040d;
		public static final int ec_regsetinfo_name = 0x7f0a0124;
		public static final int my_b_reserve = 0x7f0a036f;
		public static final int my_bed_reserve = 0x7f0a0370;
		public static final int my_prenatal_reserve = 0x7f0a036e;
		public static final int my_head_image_camera = 0x7f0a0371;
		public static final int my_head_image_photo = 0x7f0a0372;
		public static final int my_info_name = 0x7f0a0365;
		public static final int my_info_ID = 0x7f0a0366;
		public static final int my_info_age = 0x7f0a0367;
		public static final int my_info_sex = 0x7f0a0368;
		public static final int my_info_edit_man = 0x7f0a0369;
		public static final int my_info_edit_women = 0x7f0a036a;
		public static final int my_info_height = 0x7f0a036b;
		public static final int my_info_predict_date = 0x7f0a036c;
		public static final int my_info_phone_number = 0x7f0a036d;

		public static final int my_tab_advsory = 0x7f0a0362;
		public static final int mine_tab_reserve = 0x7f0a0359;
		public static final int mine_tab_doctor = 0x7f0a035a;
		public static final int mine_tab_medical_cards = 0x7f0a035b;
		public static final int mine_tab_device = 0x7f0a035c;
		public static final int mine_tab_follow = 0x7f0a035d;
		public static final int mine_tab_information = 0x7f0a035e;
		public static final int mine_tab_collect = 0x7f0a035f;
		public static final int mine_tab_about_us = 0x7f0a0360;
		public static final int mine_tab_logout = 0x7f0a0361;

		public static final int follow_point = 0x7f0a0363;
		public static final int follow_point_content_is_empty = 0x7f0a0364;

		public static final int item_check_notify_history_null = 0x7f0a03d8;

		public static final int my_bed_reserve_start_time = 0x7f0a03fa;
		public static final int my_bed_reserve_confirm_time = 0x7f0a03fb;
		public static final int my_bed_reserve_time = 0x7f0a03fc;
		public static final int my_bed_reserve_bed_info = 0x7f0a03fd;
		public static final int my_bed_reserve_pay = 0x7f0a03fe;

		public static final int pay_method = 0x7f0a0400;
		public static final int pay_alipay = 0x7f0a0401;
		public static final int pay_wechat = 0x7f0a0402;

		public static final int reserve_check_date = 0x7f0a0404;
		public static final int reserve_hospital = 0x7f0a0403;
		public static final int reserve_user_name = 0x7f0a0405;
		public static final int reserve_user_sex = 0x7f0a0406;
		public static final int reserve_user_age = 0x7f0a0407;
		public static final int reserve_confirm_txt = 0x7f0a0408;
		public static final int reserve_success_tips_txt = 0x7f0a0351;
		public static final int reserve_success_title_txt = 0x7f0a0350;
		public static final int reserve_success_txt = 0x7f0a0423;
		public static final int reserve_cancel_success_txt = 0x7f0a0424;
		public static final int reserve_cancel_success_detail_btn = 0x7f0a0426;
		public static final int reserve_success_detail_btn = 0x7f0a0425;
		public static final int reserve_full = 0x7f0a0427;
		public static final int reserve_full_title = 0x7f0a0428;
		public static final int order_type = 0x7f0a0429;
		public static final int order_username = 0x7f0a042b;
		public static final int order_num = 0x7f0a042a;
		public static final int office = 0x7f0a042f;
		public static final int reserve_address = 0x7f0a042d;
		public static final int reserve_serial_num = 0x7f0a042e;
		public static final int reserve_date = 0x7f0a0434;
		public static final int reserve_time = 0x7f0a0435;
		public static final int reserve_cancel = 0x7f0a0454;
		public static final int reserve_status_cancel = 0x7f0a044d;
		public static final int reserve_status_canceled = 0x7f0a044e;
		public static final int reserve_status_0 = 0x7f0a044f;
		public static final int reserve_status_2 = 0x7f0a0450;
		public static final int reserve_status_3 = 0x7f0a0451;

		public static final int reserve_status_expired = 0x7f0a0452;

		public static final int reserve_txt = 0x7f0a0453;

		public static final int prenatal_reserve_confirm_title = 0x7f0a040f;

		public static final int prenatal_reserve_doctor_detail = 0x7f0a040e;

		public static final int prenatal_reserve_detail_content = 0x7f0a044c;

		public static final int prenatal_reserve_title = 0x7f0a034b;
		public static final int prenatal_reserve_doctor_good_at = 0x7f0a034c;
		public static final int prenatal_reserve_num = 0x7f0a034d;
		public static final int prenatal_reserve_focus_on = 0x7f0a034e;
		public static final int prenatal_reserve_focus_off = 0x7f0a034f;
		public static final int prenatal_reserve_card = 0x7f0a0354;
		public static final int prenatal_reserve_date = 0x7f0a0356;
		public static final int prenatal_reserve_time = 0x7f0a0357;
		public static final int prenatal_reserve_phone = 0x7f0a0355;

		public static final int prenatal_reserve_select_timee = 0x7f0a0352;
		public static final int prenatal_reserve_self = 0x7f0a0353;
		public static final int main_tab_detect_txt = 0x7f0a031a;
		public static final int main_tab_class_txt = 0x7f0a0319;
		public static final int main_tab_mine_txt = 0x7f0a031b;
		public static final int main_tab_home_txt = 0x7f0a0318;

		public static final int my_medical_card_operate_detail = 0x7f0a0447;
		public static final int my_medical_card_operate_default = 0x7f0a0448;
		public static final int my_medical_card_operate_delete = 0x7f0a0449;

		public static final int hospital_introduce_title = 0x7f0a0373;

		public static final int hospital_introduce_in_guide = 0x7f0a0374;

		public static final int hospital_introduce_out_guide = 0x7f0a0375;

		public static final int hospital_introduce_inNavigation = 0x7f0a0376;

		public static final int hospital_introduce_outNavigation = 0x7f0a0377;

		public static final int img_content_descrip_bluetooth = 0x7f0a03b4;

		public static final int fetal_heart_result_tip_normal = 0x7f0a03aa;

		public static final int fetal_heart_result_tip_abnormal = 0x7f0a03ab;

		public static final int no_net = 0x7f0a0000;

		public static final int no_url = 0x7f0a0001;

		public static final int error_title = 0x7f0a03b3;
		public static final int error_button = 0x7f0a03b2;

		public static final int main_title = 0x7f0a0018;
		public static final int main_group = 0x7f0a001a;
		public static final int main_discussiongroup = 0x7f0a001b;
		public static final int main_empty_search_group = 0x7f0a0020;
		public static final int main_empty_conversation = 0x7f0a001f;
		public static final int main_empty_notice = 0x7f0a0021;

		public static final int main_empty_group = 0x7f0a0022;
		public static final int main_empty_dis = 0x7f0a0023;
		public static final int media_ejected = 0x7f0a0025;
		public static final int media_no_memory = 0x7f0a0026;

		public static final int main_sending = 0x7f0a003e;
		public static final int main_delete = 0x7f0a00e3;

		public static final int main_plus_chat = 0x7f0a0050;

		public static final int main_plus_groupchat = 0x7f0a0051;

		public static final int main_plus_querygroup = 0x7f0a0052;

		public static final int main_plus_mcmessage = 0x7f0a0053;

		public static final int main_plus_inter_phone = 0x7f0a0054;

		public static final int main_plus_meeting_voice = 0x7f0a0055;
		public static final int main_plus_meeting_video = 0x7f0a01d4;

		public static final int main_plus_settings = 0x7f0a0056;
		public static final int main_title_select_account = 0x7f0a0057;

		public static final int main_news_title = 0x7f0a0337;
		public static final int main_news_title_more = 0x7f0a0338;
		public static final int main_hospital_introduce = 0x7f0a0333;
		public static final int main_B_reserve = 0x7f0a0332;
		public static final int main_prenatal_reserve = 0x7f0a0331;
		public static final int main_bed_reserve = 0x7f0a0334;
		public static final int main_check_notify = 0x7f0a0335;

		public static final int main_advisory = 0x7f0a0336;

		public static final int item_check_notify_doctor = 0x7f0a03c8;
		public static final int item_check_notify_date = 0x7f0a03c5;
		public static final int item_check_notify_office = 0x7f0a03c7;
		public static final int item_check_notify_hospital = 0x7f0a03c6;
		public static final int item_check_notify_fatal_heart = 0x7f0a03cc;
		public static final int item_check_notify_blood_diastolic = 0x7f0a03cd;
		public static final int item_check_notify_blood_systolic = 0x7f0a03ce;
		public static final int item_check_notify_palace_high = 0x7f0a03cf;
		public static final int item_check_notify_data_img = 0x7f0a03d0;
		public static final int item_check_notify_pregnant_week = 0x7f0a03c9;
		public static final int item_check_notify_pregnant_week_value = 0x7f0a03d1;
		public static final int item_check_notify_weight_value = 0x7f0a03d2;
		public static final int item_check_notify_weight = 0x7f0a03ca;
		public static final int item_check_notify_belly_length = 0x7f0a03cb;
		public static final int item_check_notify_belly_length_value = 0x7f0a03d3;
		public static final int item_check_notify_fetal_heart_value = 0x7f0a03d4;
		public static final int item_check_notify_blood_pressure_value = 0x7f0a03d5;
		public static final int item_check_notify_palace_high_value = 0x7f0a03d6;
		public static final int item_check_notify_times = 0x7f0a03d7;

		public static final int meeting_voice_room_error = 0x7f0a0151;

		public static final int modify_success = 0x7f0a01fe;

		public static final int mulit_video_unjoin = 0x7f0a01a3;

		public static final int ec_str_call_status = 0x7f0a0106;
		public static final int entrance_chat_tips = 0x7f0a004c;

		public static final int entrance_voip_chat_tips = 0x7f0a004d;
		public static final int notification_fmt_one_txttype = 0x7f0a009e;
		public static final int notification_fmt_one_imgtype = 0x7f0a009f;
		public static final int notification_fmt_one_voicetype = 0x7f0a00a0;
		public static final int notification_fmt_one_filetype = 0x7f0a00a1;
		public static final int login_posting_submit = 0x7f0a00a4;
		public static final int loading_press = 0x7f0a0091;
		public static final int err_video_play = 0x7f0a0302;

		public static final int ec_voip_unknown_user = 0x7f0a0105;
		public static final int ec_voip_calling_finish = 0x7f0a0108;
		public static final int ec_voip_call_fail = 0x7f0a010e;

		public static final int ec_voip_calling_wait = 0x7f0a010a;
		public static final int ec_voip_calling_accepting = 0x7f0a010b;
		public static final int ec_voip_calling_timeout = 0x7f0a010c;
		public static final int ec_voip_calling_no_answer = 0x7f0a010d;
		public static final int ec_voip_call_fail_no_cash = 0x7f0a0116;
		public static final int input_mobile_error = 0x7f0a00e9;

		public static final int ec_voip_call_fail_connection_failed_auth = 0x7f0a0119;
		public static final int ec_voip_accept_call = 0x7f0a0133;

		public static final int ec_voip_hungup = 0x7f0a0132;

		public static final int imgdownload_fail = 0x7f0a0095;
		public static final int ec_voip_no_resp = 0x7f0a012a;
		public static final int ec_voip_calling_busy = 0x7f0a0115;
		public static final int posting_logout = 0x7f0a00ad;

		public static final int im_kick_off_tips = 0x7f0a021c;

		public static final int group_title_name = 0x7f0a007d;
		public static final int login_prompt_appkey = 0x7f0a00bc;
		public static final int new_update_version = 0x7f0a00f5;

		public static final int ec_voip_call_back_success = 0x7f0a0110;
		public static final int ec_voip_call_back_connect = 0x7f0a0113;

		public static final int plugin_file_explorer_ui_title = 0x7f0a007b;

		public static final int ec_voip_mute_on = 0x7f0a0131;

		public static final int ec_voip_audioaccpet = 0x7f0a012c;

		public static final int onlybgmusic = 0x7f0a019b;
		public static final int nonevoice = 0x7f0a019c;

		public static final int picker_title = 0x7f0a0214;

		public static final int picker_photos_num = 0x7f0a0215;

		public static final int picker_commit = 0x7f0a0218;

		public static final int picker_commit_num = 0x7f0a0219;
		public static final int picker_msg_maxi_capacity = 0x7f0a0217;
		public static final int not_updated_yet = 0x7f0a00b5;

		public static final int plugin_file_explorer_sdcard_tag = 0x7f0a007a;
		public static final int login_prompt_port = 0x7f0a00bb;
		public static final int login_prompt_ip = 0x7f0a00ba;
		public static final int plugin_file_explorer_root_tag = 0x7f0a0079;
		public static final int mobile_contact = 0x7f0a00c7;
		public static final int login_prompt_token = 0x7f0a00bd;
		public static final int login_prompt_sign = 0x7f0a00c5;
		public static final int progress_common = 0x7f0a01f9;

		public static final int mobile_list_empty = 0x7f0a00c8;
		public static final int login_title_activity = 0x7f0a00c6;
		public static final int login_account_hint = 0x7f0a003a;
		public static final int login_yuntongxun = 0x7f0a0042;
		public static final int listview_header_hint_normal = 0x7f0a0005;
		public static final int listview_header_hint_release = 0x7f0a0006;
		public static final int listview_loading = 0x7f0a0007;
		public static final int refreshing = 0x7f0a0009;
		public static final int refresh_done = 0x7f0a000a;
		public static final int listview_header_last_time = 0x7f0a000b;
		public static final int nomore_loading = 0x7f0a0008;
		public static final int login_password_hint = 0x7f0a003b;
		public static final int login_login = 0x7f0a0044;
		public static final int login_regist = 0x7f0a0043;
		public static final int login_submit = 0x7f0a0045;
		public static final int logout_menu_more = 0x7f0a001e;

		public static final int ec_meeting_pass_error = 0x7f0a0120;
		public static final int ec_no_support_voip = 0x7f0a0109;
		public static final int ec_str_join_speaking = 0x7f0a0148;
		public static final int ec_str_top_notice_tips_invite = 0x7f0a0143;
		public static final int ec_str_voice_room_bottom1 = 0x7f0a0144;
		public static final int ec_str_voice_room_bottom2 = 0x7f0a0145;
		public static final int ec_str_voice_room_bottom3 = 0x7f0a0146;
		public static final int ec_str_voice_room_bottom4 = 0x7f0a0147;
		public static final int ec_talk_codec_select = 0x7f0a0123;
		public static final int ec_talk_mode_select = 0x7f0a0122;
		public static final int ec_voip_call_auth_failed = 0x7f0a011d;
		public static final int ec_voip_call_connect = 0x7f0a0112;
		public static final int ec_voip_call_connecting_server = 0x7f0a0111;
		public static final int ec_voip_call_error = 0x7f0a0121;
		public static final int ec_voip_calling_network_instability = 0x7f0a010f;
		public static final int ec_voip_calling_notfound = 0x7f0a011e;
		public static final int ec_voip_calling_refuse = 0x7f0a0114;
		public static final int ec_voip_disconnect_tip = 0x7f0a0129;
		public static final int ec_voip_invite_waiting_tip = 0x7f0a0125;
		public static final int ec_voip_invited_audio_tip = 0x7f0a0127;
		public static final int ec_voip_invited_video_tip = 0x7f0a0126;
		public static final int ec_voip_is_talking_tip = 0x7f0a0117;
		public static final int ec_voip_outcalling = 0x7f0a012f;
		public static final int ec_voip_reject_btn = 0x7f0a012b;
		public static final int ec_voip_shutdown_tip = 0x7f0a0128;
		public static final int ec_voip_speaker_on = 0x7f0a0130;
		public static final int ec_voip_switchto_audio = 0x7f0a012d;
		public static final int ec_voip_waitting = 0x7f0a012e;
		public static final int errormsg_server = 0x7f0a0094;
		public static final int exam_detail_score = 0x7f0a0486;
		public static final int exam_next_question = 0x7f0a0485;
		public static final int exam_previous_question = 0x7f0a0484;
		public static final int fmt_delcontactmsg_confirm_group = 0x7f0a00e1;
		public static final int fmt_route_phone = 0x7f0a017b;
		public static final int fmt_route_speaker = 0x7f0a017c;
		public static final int fmt_time_length = 0x7f0a0039;
		public static final int group_apply_btn = 0x7f0a008b;
		public static final int group_apply_reason = 0x7f0a008a;
		public static final int group_card = 0x7f0a01f0;
		public static final int group_card_edit = 0x7f0a01f8;
		public static final int group_card_email = 0x7f0a01f6;
		public static final int group_card_gender = 0x7f0a01f3;
		public static final int group_card_id = 0x7f0a01f1;
		public static final int group_card_name = 0x7f0a01f4;
		public static final int group_card_remark = 0x7f0a01f7;
		public static final int group_card_tel = 0x7f0a01f5;
		public static final int group_card_userid = 0x7f0a01f2;
		public static final int group_controller_transfer = 0x7f0a0211;
		public static final int group_exit_posting = 0x7f0a00aa;
		public static final int group_invite_reason = 0x7f0a0089;
		public static final int group_remove_member_posting = 0x7f0a00ab;
		public static final int has_check_exception = 0x7f0a0470;
		public static final int has_check_not_well = 0x7f0a046f;
		public static final int hello_world = 0x7f0a0014;
		public static final int history_clear_one_history_text = 0x7f0a0290;
		public static final int history_clear_text = 0x7f0a0291;
		public static final int history_email_title = 0x7f0a0292;
		public static final int history_empty = 0x7f0a0293;
		public static final int history_empty_detail = 0x7f0a0294;
		public static final int history_send = 0x7f0a0295;
		public static final int history_title = 0x7f0a0296;
		public static final int im_advisory_call = 0x7f0a03bc;
		public static final int im_advisory_comment = 0x7f0a03c1;
		public static final int im_advisory_comment_hint = 0x7f0a03c2;
		public static final int im_advisory_func_free_tips = 0x7f0a03bd;
		public static final int im_advisory_func_tips = 0x7f0a03be;
		public static final int im_advisory_submit = 0x7f0a03c0;
		public static final int im_advisory_text = 0x7f0a03ba;
		public static final int im_advisory_title_tab = 0x7f0a03b9;
		public static final int im_advisory_video = 0x7f0a03bb;
		public static final int im_doc_detail_title = 0x7f0a03bf;
		public static final int imgdownload_fail_or_cleaned = 0x7f0a0096;
		public static final int imgdownload_hdimg_download_tip = 0x7f0a0097;
		public static final int invite_join_group_posting = 0x7f0a00a9;
		public static final int load_failed_network = 0x7f0a01d0;
		public static final int login_posting = 0x7f0a00a3;
		public static final int main_contact = 0x7f0a0019;
		public static final int meeting_incoming_accept = 0x7f0a0212;
		public static final int meeting_invite_reject = 0x7f0a01e3;
		public static final int meeting_member_mgr_title = 0x7f0a0181;
		public static final int member_empty_meeting = 0x7f0a017d;
		public static final int menu_del = 0x7f0a00e4;
		public static final int menu_encode_mecard = 0x7f0a0297;
		public static final int menu_encode_vcard = 0x7f0a0298;
		public static final int menu_help = 0x7f0a0299;
		public static final int menu_history = 0x7f0a029a;
		public static final int menu_local = 0x7f0a029d;
		public static final int menu_mute_notify = 0x7f0a00e5;
		public static final int menu_notify = 0x7f0a00e6;
		public static final int menu_settings = 0x7f0a029b;
		public static final int menu_share = 0x7f0a029c;
		public static final int miui_font_family = 0x7f0a0015;
		public static final int msg_bulk_mode_scanned = 0x7f0a029e;
		public static final int msg_camera_framework_bug = 0x7f0a029f;
		public static final int msg_default_format = 0x7f0a02a0;
		public static final int msg_default_meta = 0x7f0a02a1;
		public static final int msg_default_mms_subject = 0x7f0a02a2;
		public static final int msg_default_status = 0x7f0a02a3;
		public static final int msg_default_time = 0x7f0a02a4;
		public static final int msg_default_type = 0x7f0a02a5;
		public static final int msg_encode_contents_failed = 0x7f0a02a6;
		public static final int msg_error = 0x7f0a02a7;
		public static final int msg_google_books = 0x7f0a02a8;
		public static final int msg_google_product = 0x7f0a02a9;
		public static final int msg_intent_failed = 0x7f0a02aa;
		public static final int msg_invalid_value = 0x7f0a02ab;
		public static final int msg_redirect = 0x7f0a02ac;
		public static final int msg_sbc_book_not_searchable = 0x7f0a02ad;
		public static final int msg_sbc_failed = 0x7f0a02ae;
		public static final int msg_sbc_no_page_returned = 0x7f0a02af;
		public static final int msg_sbc_page = 0x7f0a02b0;
		public static final int msg_sbc_results = 0x7f0a02b1;
		public static final int msg_sbc_searching_book = 0x7f0a02b2;
		public static final int msg_sbc_snippet_unavailable = 0x7f0a02b3;
		public static final int msg_share_explanation = 0x7f0a02b4;
		public static final int msg_share_text = 0x7f0a02b5;
		public static final int msg_sure = 0x7f0a02b6;
		public static final int msg_unmount_usb = 0x7f0a02b7;
		public static final int my_image_title_txt = 0x7f0a0358;
		public static final int my_medical_card = 0x7f0a044a;
		public static final int new_msg_mute_notify = 0x7f0a0100;
		public static final int new_msg_notify = 0x7f0a0101;
		public static final int office_2 = 0x7f0a0432;
		public static final int picker_all_image = 0x7f0a021a;
		public static final int picker_msg_no_camera = 0x7f0a0216;
		public static final int plugin_upload_attach_size_tip = 0x7f0a0092;
		public static final int preferences_actions_title = 0x7f0a02b8;
		public static final int preferences_auto_focus_title = 0x7f0a02b9;
		public static final int preferences_auto_open_web_title = 0x7f0a02ba;
		public static final int preferences_bulk_mode_summary = 0x7f0a02bb;
		public static final int preferences_bulk_mode_title = 0x7f0a02bc;
		public static final int preferences_copy_to_clipboard_title = 0x7f0a02bd;
		public static final int preferences_custom_product_search_summary = 0x7f0a02be;
		public static final int preferences_custom_product_search_title = 0x7f0a02bf;
		public static final int preferences_decode_1D_industrial_title = 0x7f0a02c0;
		public static final int preferences_decode_1D_product_title = 0x7f0a02c1;
		public static final int preferences_decode_Aztec_title = 0x7f0a02c2;
		public static final int preferences_decode_Data_Matrix_title = 0x7f0a02c3;
		public static final int preferences_decode_PDF417_title = 0x7f0a02c4;
		public static final int preferences_decode_QR_title = 0x7f0a02c5;
		public static final int preferences_device_bug_workarounds_title = 0x7f0a02c6;
		public static final int preferences_disable_barcode_scene_mode_title = 0x7f0a02c7;
		public static final int preferences_disable_continuous_focus_summary = 0x7f0a02c8;
		public static final int preferences_disable_continuous_focus_title = 0x7f0a02c9;
		public static final int preferences_disable_exposure_title = 0x7f0a02ca;
		public static final int preferences_disable_metering_title = 0x7f0a02cb;
		public static final int preferences_front_light_auto = 0x7f0a02cc;
		public static final int preferences_front_light_off = 0x7f0a02cd;
		public static final int preferences_front_light_on = 0x7f0a02ce;
		public static final int preferences_front_light_summary = 0x7f0a02cf;
		public static final int preferences_front_light_title = 0x7f0a02d0;
		public static final int preferences_general_title = 0x7f0a02d1;
		public static final int preferences_history_summary = 0x7f0a02d2;
		public static final int preferences_history_title = 0x7f0a02d3;
		public static final int preferences_invert_scan_summary = 0x7f0a02d4;
		public static final int preferences_invert_scan_title = 0x7f0a02d5;
		public static final int preferences_name = 0x7f0a02d6;
		public static final int preferences_orientation_title = 0x7f0a02d7;
		public static final int preferences_play_beep_title = 0x7f0a02d8;
		public static final int preferences_remember_duplicates_summary = 0x7f0a02d9;
		public static final int preferences_remember_duplicates_title = 0x7f0a02da;
		public static final int preferences_result_title = 0x7f0a02db;
		public static final int preferences_scanning_title = 0x7f0a02dc;
		public static final int preferences_search_country = 0x7f0a02dd;
		public static final int preferences_supplemental_summary = 0x7f0a02de;
		public static final int preferences_supplemental_title = 0x7f0a02df;
		public static final int preferences_vibrate_title = 0x7f0a02e0;
		public static final int prenatal_reserve_choice_data_title = 0x7f0a041f;
		public static final int prenatal_reserve_confirm_btn = 0x7f0a0422;
		public static final int prenatal_reserve_confirm_detail = 0x7f0a0421;
		public static final int prenatal_reserve_detail_tips = 0x7f0a044b;
		public static final int prenatal_reserve_reserve_time_title = 0x7f0a0420;
		public static final int pull_dissolution_room = 0x7f0a0178;
		public static final int pull_invited_phone_member = 0x7f0a0176;
		public static final int pull_manager_member = 0x7f0a0177;
		public static final int pull_mode_earpiece = 0x7f0a017a;
		public static final int pull_mode_speaker = 0x7f0a0179;
		public static final int pull_to_refresh = 0x7f0a00b3;
		public static final int quit_discussion = 0x7f0a01e9;
		public static final int radar_ok_count = 0x7f0a006e;
		public static final int regbymobile_reg_mobile_format_err_msg = 0x7f0a0186;
		public static final int release_to_refresh = 0x7f0a00b4;
		public static final int result_address_book = 0x7f0a02e1;
		public static final int result_calendar = 0x7f0a02e2;
	}
}
