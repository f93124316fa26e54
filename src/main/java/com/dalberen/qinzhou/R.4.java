package com.dalberen.qinzhou;

public final class R {
	public static final class id {
		public static final int user_nickname=0x7f0c02e9;
		public static final int update_time_tv = 0x7f0c0235;
		public static final int two = 0x7f0c028b;
		public static final int tx_bed_reserve_pay_amount = 0x7f0c0070;//支付费用
		public static final int type_text_view = 0x7f0c0077;
		public static final int tv_item_pernatal_reserve_info = 0x7f0c03f9;
		public static final int tv_item_pernatal_reserve_name = 0x7f0c03f7;
		public static final int tv_item_pernatal_reserve_rank = 0x7f0c03f8;
		public static final int tv_item_pernatal_reserve_time = 0x7f0c03fb;
		public static final int tv_item_pernatal_reserve_time_count = 0x7f0c03fd;
		public static final int tv_item_pernatal_reserve_time_null = 0x7f0c03fc;
		public static final int tv_item_prenatal_reserve_day = 0x7f0c03fe;
		public static final int tv_item_prenatal_reserve_day_full = 0x7f0c03ff;//日期已满
		public static final int tv_item_prenatal_reserve_time_tag = 0x7f0c0406;//时间标签
		public static final int tv_item_prental_reserve_doctor_detail_time = 0x7f0c0400;
		public static final int tv_item_province_city = 0x7f0c0407;//省市
		public static final int tv_left = 0x7f0c01f1;
		public static final int tv_loading_fail_tips = 0x7f0c0323;//加载失败提示文本
		public static final int tv_loading_reload = 0x7f0c0324;//重新加载
		public static final int tv_loading_tips = 0x7f0c031e;//加载提示文本
		public static final int tv_location = 0x7f0c0209;//当前位置
		public static final int tv_main_more = 0x7f0c02b7;
		public static final int tv_month0 = 0x7f0c00e3;//月份
		public static final int tv_month1 = 0x7f0c00e5;//月份
		public static final int tv_my_advisory_hospital = 0x7f0c0057;//医院
		public static final int tv_my_advisory_job = 0x7f0c0056;//职位
		public static final int tv_my_advisory_name = 0x7f0c0055;//医生姓名
		public static final int tv_my_advisory_type = 0x7f0c0058;//问诊类型
		public static final int tv_my_device_title = 0x7f0c0149;//我的设备标题
		public static final int tv_my_doctor_detail_focus_off = 0x7f0c0151;//取消关注
		public static final int tv_my_doctor_detail_focus_on = 0x7f0c0150;//关注按钮
		public static final int tv_my_doctor_detail_name = 0x7f0c014e;//医生称呼
		public static final int tv_my_doctor_detail_rank = 0x7f0c014f;//职称特长
		public static final int tv_my_doctor_detail_pull_up = 0x7f0c0155;
		public static final int tv_my_medical_card_operate_default = 0x7f0c024f;//设置为默认卡
		public static final int tv_my_medical_card_operate_delete = 0x7f0c0250;//删除
		public static final int tv_my_medical_card_operate_detail = 0x7f0c024e;//详情
		public static final int tv_pernatal_reserve_doctor_detail_info = 0x7f0c0153;
		public static final int tv_pre_content = 0x7f0c020b;
		public static final int tv_prenatal_reserve_choice_date = 0x7f0c01a0;//预约日期
		public static final int tv_prenatal_reserve_doc_error = 0x7f0c01a3;//错误提示
		public static final int tv_prenatal_reserve_doctor_date = 0x7f0c019b;//医生出诊日期
		public static final int tv_prenatal_reserve_doctor_name = 0x7f0c019a;//医生称呼
		public static final int tv_prenatal_reserve_doctor_office = 0x7f0c0199;//医生科室
		public static final int tv_prenatal_reserve_doctor_time = 0x7f0c019c;//医生出诊时间
		public static final int tv_price = 0x7f0c00a5;
		public static final int tv_qr_scan = 0x7f0c0488;
		public static final int tv_read_unread = 0x7f0c020c;//未读状态
		public static final int tv_reserve_detail_address = 0x7f0c01ae;//医院地址
		public static final int tv_reserve_detail_card_num = 0x7f0c01a9;//就诊卡号
		public static final int tv_reserve_detail_date = 0x7f0c01ac;//医生出诊时间
		public static final int tv_reserve_detail_doctor = 0x7f0c01ab;//医生称呼
		public static final int tv_reserve_detail_office = 0x7f0c01aa;//科室称呼
		public static final int tv_reserve_detail_order_num = 0x7f0c01a7;//预约单号
		public static final int tv_reserve_detail_order_time = 0x7f0c01a5;//预约日期
		public static final int tv_reserve_detail_order_type = 0x7f0c01a6;//预约类型
		public static final int tv_reserve_detail_serial_num = 0x7f0c01af;//就诊序号
		public static final int tv_reserve_detail_time = 0x7f0c01ad;//就诊时间
		public static final int tv_reserve_detail_username = 0x7f0c01a8;//患者姓名
		public static final int tv_reserve_doctor_detail_focus_off = 0x7f0c0195;//取消关注
		public static final int tv_reserve_doctor_detail_focus_on = 0x7f0c0194;//关注按钮
		public static final int tv_reserve_pay = 0x7f0c040e;//支付按钮
		public static final int tv_reserve_pay_title = 0x7f0c0243;//支付标题
		public static final int tv_reserve_remaind = 0x7f0c0411;//提醒信息
		public static final int tv_reserve_success_tips = 0x7f0c00a9;//预约成功提示
		public static final int tv_reserve_time = 0x7f0c040f;
		public static final int tv_reserve_time_title = 0x7f0c0241;
		public static final int tv_result_tip = 0x7f0c00c9;
		public static final int tv_search_device_name = 0x7f0c03b9;
		public static final int tv_sleep_deep = 0x7f0c04be;//深睡时间
		public static final int tv_sleep_shallow = 0x7f0c04bf;//浅睡时间
		public static final int tv_static_kcal = 0x7f0c04b8;//运动千卡
		public static final int tv_static_time = 0x7f0c04b6;
		public static final int tv_system_notice_date = 0x7f0c0413;//日期
		public static final int tv_system_notice_title = 0x7f0c0412;//通知标题
		public static final int tv_systolic = 0x7f0c00d5;
		public static final int tv_temp = 0x7f0c00f2;
		public static final int tv_test = 0x7f0c0416;//测试
		public static final int tv_tip = 0x7f0c00d4;
		public static final int tv_tip_fh = 0x7f0c00f6;
		public static final int tv_version = 0x7f0c0044;//版本
		public static final int tv_weight = 0x7f0c00e8;
		public static final int tv_width = 0x7f0c0410;
		public static final int tv_wriststap_sleep_type = 0x7f0c04bd;
		public static final int tv_wriststap_sport_type = 0x7f0c04b4;//运动类型
		public static final int tv_wriststap_sport_type_title = 0x7f0c04b3;//运动类型标题
		public static final int tv_wriststrap = 0x7f0c04ae;//手环
		public static final int tv_wriststrap_kcal = 0x7f0c04b2;//运动千卡
		public static final int tv_wriststrap_meter = 0x7f0c04b1;//运动公里
		public static final int tv_wriststrap_sleep = 0x7f0c04ba;//睡眠时长
		public static final int tv_wriststrap_sleep_completion = 0x7f0c04bc;//完成率
		public static final int tv_wriststrap_sleep_time_target = 0x7f0c04bb;//目标时间
		public static final int tv_wriststrap_time = 0x7f0c04b0;//运动时长
		public static final int unread = 0x7f0c02ea;
		public static final int uploading_pb = 0x7f0c020d;//上传进度条
		public static final int uploading_tv = 0x7f0c020e;//上传中
		public static final int uploading_view = 0x7f0c01fd;//上传中
		public static final int v_item_check_notify_result_h_center_line = 0x7f0c037e;//结果中间横分隔线
		public static final int v_item_check_notify_result_h_line = 0x7f0c0382;//结果下边横分隔线
		public static final int v_item_check_notify_result_vertical_center_line = 0x7f0c037d;//结果中间竖分隔线
		public static final int v_line = 0x7f0c039d;//分隔线
		public static final int vf_wriststrap = 0x7f0c00f9;//切换手环页面
		public static final int video_botton_begin = 0x7f0c0286;//开始按钮
		public static final int video_botton_cancle = 0x7f0c0282;//取消按钮
		public static final int video_botton_ly = 0x7f0c0281;//底部功能按钮区
		public static final int video_call_in_ly = 0x7f0c0283;//来电界面
		public static final int video_call_tips = 0x7f0c0284;//视频聊天提示
		public static final int video_current_time = 0x7f0c047c;//视频当前时间
		public static final int video_icon = 0x7f0c0278;//头像
		public static final int video_nickname = 0x7f0c0279;//视频聊天对方昵称
		public static final int video_stop = 0x7f0c0285;//挂断
		public static final int video_switch = 0x7f0c027f;//视频切换
		public static final int video_view = 0x7f0c027d;//预览画面
		public static final int view_base_line_reserve_success = 0x7f0c00a7;
		public static final int view_item_check_notify_gray = 0x7f0c04a9;
		public static final int view_line_base = 0x7f0c0331;//分隔线
		public static final int view_loading_center_line = 0x7f0c031c;//中间分隔
		public static final int view_temp = 0x7f0c00f3;
		public static final int view_temp1 = 0x7f0c00f4;
		public static final int view_white = 0x7f0c0484;
		public static final int viewfinder_view = 0x7f0c0073;//覆盖在上面的图层
		public static final int viewpager_class_fragment_tab = 0x7f0c009b;
		public static final int viewpager_indicator_tab_cursor = 0x7f0c04c6;//viewpagerindicator指针
		public static final int viewpager_indicator_tab_layout = 0x7f0c04c5;//viepagerindicator
		public static final int viewpager_indicator_tab_tv = 0x7f0c04c4;//viewpagerindicato标题
		public static final int viewstub_fixheader = 0x7f0c01f2;//固定在顶部的控件
		public static final int voice_rcd_hint_anim = 0x7f0c04ca;
		/**
		 *录制区域
		 */
		public static final int voice_rcd_hint_anim_area = 0x7f0c04c8;
		public static final int voice_rcd_hint_cancel_area = 0x7f0c04cd;
		public static final int voice_rcd_hint_cancel_icon = 0x7f0c04ce;
		public static final int voice_rcd_hint_cancel_icon_small = 0x7f0c04cc;
		/**
		 * 取消发送 文字
		 */
		public static final int voice_rcd_hint_cancel_text = 0x7f0c04cf;
		public static final int voice_rcd_hint_loading = 0x7f0c04d0;
		public static final int voice_rcd_hint_rcding = 0x7f0c04c7;//录音中

		public static final int voice_rcd_hint_tooshort = 0x7f0c04d2;//录制时间过短
		public static final int voice_rcd_normal_wording = 0x7f0c04cb;
		public static final int voice_record_bt = 0x7f0c01d8;//voice按钮
		public static final int voice_record_imgbtn = 0x7f0c01f0;//消息录音imagebtn
		public static final int volume_progressbar = 0x7f0c0481;//进度条
		public static final int vp_guide_pager = 0x7f0c0118;//引导页pager
		public static final int vs_class_empty = 0x7f0c02ae;
		public static final int vs_class_exist = 0x7f0c02ad;
		public static final int web_gif = 0x7f0c02fd;//gif加载页面
		public static final int weight = 0x7f0c00b6;
		public static final int welcome_hint1 = 0x7f0c0463;
		public static final int welcome_hint2 = 0x7f0c0464;
		public static final int welcome_icon_ll = 0x7f0c0461;
		public static final int welcome_logo_iv_dest = 0x7f0c0462;
		public static final int welcome_tips = 0x7f0c01c1;
		public static final int wordcount = 0x7f0c0107;
		public static final int wrap_layout = 0x7f0c0448;//包装父容器
		public static final int wv = 0x7f0c0048;//webview
		public static final int wv_check_notify_add = 0x7f0c023e;
		public static final int zero = 0x7f0c0294;
	}

	public static final class integer {
		public static final int activity_trans_duration=0x7f0e0000;
		public static final int min_exit_scroll_factor=0x7f0e0001;
	}

	public static final class interpolator {
		public static final int activity_trans_interpolator=0x7f050000;
	}

	public static final class layout {
		public static final int activity_about=0x7f030000;//关于
		public static final int activity_ad_info_web=0x7f030001;
		public static final int activity_advisory_doctor_detail=0x7f030002;//医生详情
		public static final int activity_advisory_index=0x7f030003;//微问诊首页
		public static final int activity_advisory_submit=0x7f030004;//提交

		public static final int activity_b_reserve=0x7f030005;//预约挂号
		public static final int activity_bed_reserve_bed_info=0x7f030006;//选床
		public static final int activity_bed_reserve_confirm=0x7f030007;//确认提交
		public static final int activity_bed_reserve_pay=0x7f030008;//支付
		public static final int activity_blood_glu_history_table=0x7f030009;//血糖测量历史列表

		public static final int activity_capture=0x7f03000a;//二维码扫描

		public static final int activity_check_image=0x7f03000b;//查看图片

		public static final int activity_check_notify_index=0x7f03000c;//检查录入首页
		public static final int activity_check_notify_report_detail=0x7f03000d;//查看报告详情
		public static final int activity_class_article_list=0x7f03000e;//精品课堂列表

		public static final int activity_class_article_search_list=0x7f03000f;//精品课堂搜索列表

		public static final int activity_class_empty=0x7f030010;

		public static final int activity_class_exist=0x7f030011;
		public static final int activity_class_healthy_articles=0x7f030012;//健康天地
		public static final int activity_class_offline_detail=0x7f030013;

		public static final int activity_class_reserve_confirm=0x7f030014;//精品课堂预约确认
		public static final int activity_class_reserve_success=0x7f030015;//精品课堂预约成功
		public static final int activity_class_video_detail=0x7f030016;
		public static final int activity_class_web=0x7f030017;

		public static final int activity_det_blew=0x7f030018;
		public static final int activity_det_blood_glu=0x7f030019;//血糖

		public static final int activity_det_blood_glu_history=0x7f03001a;//血糖历史

		public static final int activity_det_bloodpress=0x7f03001b;//血压计
		public static final int activity_det_bloodpresss_history=0x7f03001c;//血压记录
		public static final int activity_det_body_temperature=0x7f03001d;//体温计
		public static final int activity_det_body_temperature_history=0x7f03001e;//体温记录
		public static final int activity_det_fetal_heart=0x7f03001f;//胎心仪
		public static final int activity_det_fetalheart_history=0x7f030020;//胎心仪历史记录
		public static final int activity_det_weight=0x7f030021;//体重
		public static final int activity_det_weight_history=0x7f030022;
		public static final int activity_det_wriststrap=0x7f030023;
		public static final int activity_det_wriststrap_history=0x7f030024;
		public static final int activity_device_list=0x7f030025;//设备列表
		public static final int activity_edit_configure=0x7f030026;// 编辑页面
		public static final int activity_error=0x7f030027;
		public static final int activity_exam_detail=0x7f030028;
		public static final int activity_exam_index=0x7f030029;

		public static final int activity_forget_pwd_reset_index=0x7f03002a;//忘记密码


		public static final int activity_guide_page=0x7f03002b;//引导页
		public static final int activity_hospital_introduce=0x7f03002c;//医院介绍


		public static final int activity_login=0x7f03002d;
		public static final int activity_login_index=0x7f03002e;//登录
		public static final int activity_main=0x7f03002f;//主界面
		public static final int activity_mine_reserve=0x7f030030;//我的预约
		public static final int activity_my_advisory=0x7f030031;

		public static final int activity_my_bed_reserve=0x7f030032;//我的床位预约
		public static final int activity_my_class=0x7f030033;

		public static final int activity_my_collect_index=0x7f030034;//我的收藏

		public static final int activity_my_device=0x7f030035;//我的设备
		public static final int activity_my_device_detail=0x7f030036;//我的设备详情
		public static final int activity_my_doctor_detail=0x7f030037;//医生详情
		public static final int activity_my_doctor_index=0x7f030038;//我的医生

		public static final int activity_my_follow=0x7f030039;//我的关注
		public static final int activity_my_head_image=0x7f03003a;//更换头像
		public static final int activity_my_info=0x7f03003b;//个人信息
		public static final int activity_my_info_edit=0x7f03003c;//个人信息修改

		public static final int activity_my_info_edit_sex=0x7f03003d;//编辑性别

		public static final int activity_my_medical_card_bind=0x7f03003e;
		public static final int activity_my_medical_card_detail=0x7f03003f;
		public static final int activity_my_medical_cards=0x7f030040;//就诊卡
		public static final int activity_my_reserve_list=0x7f030041;//我的预约列表
		public static final int activity_prenatal_reserve=0x7f030042;//孕检预约
		public static final int activity_prenatal_reserve_choice_card=0x7f030043;//孕检选择就诊卡
		public static final int activity_prenatal_reserve_doc_info=0x7f030044;//孕检医生展示
		public static final int activity_prenatal_reserve_doctor_confirm=0x7f030045;//孕检确认页
		public static final int activity_prenatal_reserve_index=0x7f030046;
		public static final int activity_prenatal_reserve_order_detail=0x7f030047;

		public static final int activity_prenatal_reserve_success=0x7f030048;//孕预约成功

		public static final int activity_register_index=0x7f030049;
		public static final int activity_register_info=0x7f03004a;
		public static final int activity_reserve_success=0x7f03004b;
		public static final int activity_system_notice_list=0x7f03004c;
		public static final int activity_welcome=0x7f03004d;//欢迎
		public static final int app_grid=0x7f03004e;//应用网格
		public static final int app_grid_item=0x7f03004f;//应用网格项
		public static final int app_panel=0x7f030050;//应用示意面板
		public static final int apply_group_activity=0x7f030051;
		public static final int at_someone_item=0x7f030052;
		public static final int at_someone_ui=0x7f030053;//at某某
		public static final int ccp_activity=0x7f030054;
		public static final int ccp_chatting_footer2=0x7f030055;
		public static final int ccp_form_input_clear_et_view=0x7f030056;
		public static final int ccp_form_input_pwd_view=0x7f030057;
		public static final int ccp_smile_panel=0x7f030058;
		public static final int ccppage_control_image=0x7f030059;
		public static final int chat_voice_normal=0x7f03005a;
		public static final int chatting_activity=0x7f03005b;
		public static final int chatting_fixed_header_container=0x7f03005c;

		public static final int chatting_item_avatar_from=0x7f03005d;

		public static final int chatting_item_avatar_to=0x7f03005e;

		public static final int chatting_item_from=0x7f03005f;//聊天列表聊天信息列表-消息显示
		public static final int chatting_item_from_picture=0x7f030060;//聊天列表聊天图片列表-消息显示
		public static final int chatting_item_from_voice=0x7f030061;//聊天列表语音信息列表-消息显示
		public static final int chatting_item_rich_text_from=0x7f030062;//聊天列表聊天信息列表-消息显示



		public static final int chatting_item_rich_text_to=0x7f030063;//聊天列表聊天信息列表-消息显示

		public static final int chatting_item_system=0x7f030064;
		public static final int chatting_item_to=0x7f030065;//聊天列表聊天信息列表-消息显示
		public static final int chatting_item_to_picture=0x7f030066;//聊天列表图片信息列表-消息显示
		public static final int chatting_item_to_voice=0x7f030067;//聊天列表语音信息列表-消息显示
		public static final int chatting_list_header=0x7f030068;



		public static final int chattingui_activity_container=0x7f030069;
		public static final int comm_popup_menu=0x7f03006a;
		public static final int comm_popup_menu_item=0x7f03006b;
		public static final int common_dialog_generic=0x7f03006c;
		public static final int common_loading_diloag=0x7f03006d;
		public static final int common_view_top_bar=0x7f03006e;
		public static final int conversation=0x7f03006f;
		public static final int conversation_item=0x7f030070;
		public static final int detaillist_item=0x7f030071;
		public static final int dialog_check_notify_add=0x7f030072;
		public static final int dialog_class_reserve=0x7f030073;
		public static final int dialog_class_reserve_pay=0x7f030074;
		public static final int dialog_deer_alert=0x7f030075;
		public static final int dialog_deer_progress=0x7f030076;
		public static final int dialog_edit_context=0x7f030077;
		public static final int dialog_my_medical_card_operate=0x7f030078;
		public static final int dialog_notice=0x7f030079;
		public static final int dialog_reserve_time=0x7f03007a;
		public static final int dialog_select_image=0x7f03007b;
		public static final int discussion_activity=0x7f03007c;
		public static final int discussion_member_item=0x7f03007d;
		public static final int ec_call_control_layout=0x7f03007e;
		public static final int ec_call_head_layout=0x7f03007f;
		public static final int ec_call_interface=0x7f030080;
		public static final int ec_title_view_base=0x7f030081;
		public static final int ec_video_call=0x7f030082;
		public static final int ec_voip_dialerpad=0x7f030083;
		public static final int emoji_item=0x7f030084;
		public static final int exit_dialog_view=0x7f030085;
		public static final int file_explorer=0x7f030086;
		public static final int file_explorer_item=0x7f030087;
		public static final int fragment_advisory_doctor=0x7f030088;
		public static final int fragment_class_healthy_articles=0x7f030089;//健康天地
		public static final int fragment_main_class=0x7f03008a;
		public static final int fragment_main_detect=0x7f03008b;
		public static final int fragment_main_home=0x7f03008c;//首页
		public static final int fragment_main_mine=0x7f03008d;//我的


		public static final int fragment_test=0x7f03008e;

		public static final int group_card_info=0x7f03008f;//圈子名片消息显示
		public static final int group_card_item=0x7f030090;
		public static final int group_card_select=0x7f030091;//圈子名片选择
		public static final int group_card_select_item=0x7f030092;//圈子名片选择项显示
		public static final int group_info_activity=0x7f030093;//圈子信息
		public static final int group_info_new_activity=0x7f030094;//圈子信息布局新的
		public static final int group_item=0x7f030095;//圈子列表项
		public static final int group_member_item=0x7f030096;//圈子成员列表




		public static final int group_notice_activity=0x7f030097;//圈子公告布局
		public static final int group_notice_item=0x7f030098;//圈子公告项布局
		public static final int group_notice_list_item=0x7f030099;//圈子公告列表项




		public static final int group_profile=0x7f03009a;

		public static final int groups_activity=0x7f03009b;//圈子界面
		public static final int groups_activity_discussion=0x7f03009c;
		public static final int image_grallery_container=0x7f03009d;
		public static final int image_grallery_fragment=0x7f03009e;
		public static final int image_preview_activity=0x7f03009f;

		public static final int include_advisory_doc_detail=0x7f0300a0;
		public static final int include_connect_loading=0x7f0300a1;
		public static final int include_connect_loading_green=0x7f0300a2;
		public static final int include_dialog_simplelist=0x7f0300a3;
		public static final int include_err_layout=0x7f0300a4;
		public static final int include_error_tips_layout=0x7f0300a5;
		public static final int include_fetal_heart_view=0x7f0300a6;
		public static final int include_loading=0x7f0300a7;
		public static final int include_main_tab_layout=0x7f0300a8;
		public static final int include_message_newmask=0x7f0300a9;//消息显示新消息的个数的布局
		public static final int include_my_card_layout=0x7f0300aa;
		public static final int include_title_layout=0x7f0300ab;

		public static final int include_title_layout_img=0x7f0300ac;

		public static final int include_title_text_layout=0x7f0300ad;
		public static final int include_title_view_layout=0x7f0300ae;
		public static final int item_advisory_comment=0x7f0300af;
		public static final int item_advisory_doctor=0x7f0300b0;

		public static final int item_bloodglu_history=0x7f0300b1;
		public static final int item_check_list_grid=0x7f0300b2;

		public static final int item_check_notify_add_image=0x7f0300b3;

		public static final int item_check_notify_checking=0x7f0300b4;
		public static final int item_check_notify_history=0x7f0300b5;


		public static final int item_check_times_current=0x7f0300b6;

		public static final int item_check_times_others=0x7f0300b7;
		public static final int item_checknotify_history_result=0x7f0300b8;
		public static final int item_checknotify_report_detail=0x7f0300b9;
		public static final int item_checknotify_report_index=0x7f0300ba;
		public static final int item_class_article_list=0x7f0300bb;


		public static final int item_class_child=0x7f0300bc;

		public static final int item_class_detail=0x7f0300bd;

		public static final int item_class_root=0x7f0300be;

		public static final int item_device_mac=0x7f0300bf;
		public static final int item_dialog_b_reserve_time=0x7f0300c0;
		public static final int item_dialog_hospital_list=0x7f0300c1;
		public static final int item_exam_answer_multiple=0x7f0300c2;
		public static final int item_exam_answer_single=0x7f0300c3;
		public static final int item_exam_detail_question=0x7f0300c4;
		public static final int item_follow_point=0x7f0300c5;
		public static final int item_list_main_home=0x7f0300c6;
		public static final int item_list_search_bluetooth=0x7f0300c7;
		public static final int item_mine_reserve=0x7f0300c8;
		public static final int item_my_advisory=0x7f0300c9;
		public static final int item_my_bed_reserve=0x7f0300ca;
		public static final int item_my_doctor_detail_date=0x7f0300cb;
		public static final int item_my_doctor_detail_time=0x7f0300cc;
		public static final int item_my_doctor_list=0x7f0300cd;
		public static final int item_my_medical_cards=0x7f0300ce;
		public static final int item_my_prenatal_reserve_list=0x7f0300cf;
		public static final int item_pernatal_reserve=0x7f0300d0;
		public static final int item_pernatal_reserve_time=0x7f0300d1;
		public static final int item_prenatal_reserve_day=0x7f0300d2;
		public static final int item_prenatal_reserve_doctor_detail_time=0x7f0300d3;
		public static final int item_prenatal_reserve_doctor_list=0x7f0300d4;


		public static final int item_province_and_city=0x7f0300d5;


		public static final int item_recyclerview=0x7f0300d6;

		public static final int item_recyclerview_new=0x7f0300d7;

		public static final int item_reserve_confirm=0x7f0300d8;

		public static final int item_reserve_pay=0x7f0300d9;

		public static final int item_reserve_time=0x7f0300da;

		public static final int item_system_notice=0x7f0300db;

		public static final int item_test=0x7f0300dc;




		public static final int layout_chat_videorecord=0x7f0300dd;
		public static final int list_foot_loading=0x7f0300de;

		public static final int listitem_dialog=0x7f0300df;
		public static final int listview_footer=0x7f0300e0;
		public static final int listview_header=0x7f0300e1;
		public static final int loading_view=0x7f0300e2;
		public static final int logout_btn=0x7f0300e3;
		public static final int logout_btn_group=0x7f0300e4;
		public static final int main_tab=0x7f0300e5;
		public static final int main_top_bar=0x7f0300e6;
		public static final int message_feed=0x7f0300e7;
		public static final int message_feedback_item=0x7f0300e8;
		public static final int net_warn_item=0x7f0300e9;
		public static final int new_group=0x7f0300ea;


		public static final int picker_activity_photo_picker=0x7f0300eb;
		public static final int picker_fload_list_layout_stub=0x7f0300ec;
		public static final int picker_item_camera_layout=0x7f0300ed;
		public static final int picker_item_floder_layout=0x7f0300ee;
		public static final int picker_item_photo_layout=0x7f0300ef;

		public static final int pull_to_refresh_head=0x7f0300f0;//下拉刷新
		public static final int settings_activity=0x7f0300f1;//设置
		public static final int slide_image=0x7f0300f2;
		public static final int splash_activity=0x7f0300f3;//启动
		public static final int swipeback_layout=0x7f0300f4;
		public static final int tab_loading_area=0x7f0300f5;
		public static final int video_brightness=0x7f0300f6;

		public static final int video_layout_custom=0x7f0300f7;

		public static final int video_layout_normal=0x7f0300f8;

		public static final int video_layout_standard=0x7f0300f9;
		public static final int video_progress_dialog=0x7f0300fa;
		public static final int video_volume_dialog=0x7f0300fb;
		public static final int view_check_notify_checking=0x7f0300fc;
		public static final int view_check_notify_checking_header=0x7f0300fd;
		public static final int view_check_notify_fail_history=0x7f0300fe;
		public static final int view_check_notify_feature=0x7f0300ff;
		public static final int view_check_notify_history=0x7f030100;

		public static final int view_det_wriststrap=0x7f030101;
		public static final int view_det_wriststrap_sleep=0x7f030102;
		public static final int view_exam_multiple_choice=0x7f030103;
		public static final int view_exam_single_choice=0x7f030104;
		public static final int viewpager_indicator_tab_item=0x7f030105;
		public static final int viewpager_indicator_tab_layout=0x7f030106;
		public static final int voice_rcd_hint_window2=0x7f030107;
		public static final int voip_dialerpad=0x7f030108;
	}
}
