package com.lorrerex.android.pad.client;

public final class R {

	public static final class anim {
		public static final int my_translate_action=0x7f040000;
		public static final int slide_in_from_bottom=0x7f040001;
		public static final int slide_in_from_top=0x7f040002;
		public static final int slide_in_left=0x7f040003;
		public static final int slide_in_right=0x7f040004;
		public static final int slide_out_left=0x7f040005;
		public static final int slide_out_right=0x7f040006;
		public static final int slide_out_to_bottom=0x7f040007;
		public static final int slide_out_to_top=0x7f040008;
	}

	public static final class attr {
		public static final int adapterViewBackground=0x7f01000a;
		public static final int headerBackground=0x7f01000b;
		/**
		  指定标题中的字体颜色
		 */
		public static final int headerTextColor=0x7f01000c;
		/**
		  适用于此视图的模式。可以是disabled、pullDownFromTop、pullUpFromBottom或both之一
		 */
		public static final int mode=0x7f01000d;
		/**
		  用于绘制在列表/网格视图背景上的一个参考值或颜色。
		 */
		public static final int ptrAdapterViewBackground=0x7f010000;
		/**
		  用于标题和背景的对应属性的可填充对象。
		 */
		public static final int ptrDrawable=0x7f010006;
		/**
		  一个参考值或颜色作为刷新标题的背景。
		 */
		public static final int ptrHeaderBackground=0x7f010001;
		/**
		  指定副标题文本的颜色
		 */
		public static final int ptrHeaderSubTextColor=0x7f010003;
		/**
		  指定标题字体的颜色
		 */
		public static final int ptrHeaderTextColor=0x7f010002;
		/**
		  允许设置支持pull启用的模式。可以是disabled、pullDownFromTop、pullUpFromBottom或both中的一个
		 */
		public static final int ptrMode=0x7f010004;
		/**
		  布尔值，允许关闭过度滚动。
		 */
		public static final int ptrOverScroll=0x7f010007;
		/**
		  指定是否在下拉过程中是否显示方向指示器。
		 */
		public static final int ptrShowIndicator=0x7f010005;
		/**
		  自定义字体颜色属性
		 */
		public static final int textColor=0x7f010008;
		/**
		  自定义字体大小属性
		 */
		public static final int textSize=0x7f010009;
	}

	public static final class color {
		public static final int black=0x7f05000a;
		public static final int black_transparent=0x7f050019;
		public static final int blue=0x7f05000d;
		public static final int blue_afd5f2=0x7f05000f;
		public static final int blue_deep=0x7f050011;
		public static final int blue_e7f1fa=0x7f050010;
		public static final int blue_tint=0x7f050012;
		public static final int content_tx=0x7f050017;
		public static final int darkgray=0x7f05000e;
		public static final int gray=0x7f050013;
		public static final int gray1=0x7f050014;
		public static final int gray_transparent=0x7f05001a;
		public static final int red=0x7f050015;
		public static final int renren_sdk_edittext_bg=0x7f050001;
		public static final int renren_sdk_edittext_border=0x7f050000;
		public static final int renren_sdk_pay_repair_bg=0x7f050007;
		public static final int renren_sdk_pay_repair_btn_text=0x7f050006;
		public static final int renren_sdk_pay_repair_item_bg=0x7f050009;
		public static final int renren_sdk_pay_repair_list_bg=0x7f050008;
		public static final int renren_sdk_status_username_text=0x7f050003;
		public static final int renren_sdk_title_bg=0x7f050005;
		public static final int renren_sdk_title_border=0x7f050004;
		public static final int renren_sdk_title_text=0x7f050002;
		public static final int title_tx=0x7f050016;
		public static final int transparent=0x7f050018;
		public static final int white=0x7f05000b;
		public static final int white_ee=0x7f05000c;
	}

	public static final class dimen {
		public static final int header_footer_internal_padding=0x7f080005;
		public static final int header_footer_left_right_padding=0x7f080003;
		public static final int header_footer_top_bottom_padding=0x7f080004;
		public static final int indicator_corner_radius=0x7f080001;
		public static final int indicator_internal_padding=0x7f080002;
		public static final int indicator_right_padding=0x7f080000;
		/**
		 * 左边线高度
		 */
		public static final int menu_list_height=0x7f080007;
		public static final int menu_list_item_textsize=0x7f080008;
		public static final int menu_list_padding_left=0x7f080006;
		/**
		 * tabbar高度
		 */
		public static final int new_action_bar_height=0x7f080009;
		/**
		 * 缓存记录 右侧列表
		 */
		public static final int play_record_content_textsize=0x7f08000f;
		public static final int play_record_img_border=0x7f08000c;
		public static final int play_record_margin_left=0x7f08000d;
		public static final int play_record_split_size=0x7f080010;
		public static final int play_record_title_textsize=0x7f08000e;
		public static final int play_record_view_margin_hor=0x7f08000b;
		public static final int play_record_view_margin_top=0x7f08000a;
	}

	public static final class drawable {
		public static final int about_tab_btn=0x7f020000;
		public static final int about_tab_hit=0x7f020001;
		public static final int about_tab_out=0x7f020002;
		public static final int about_tab_over=0x7f020003;
		public static final int already_down_btn=0x7f020004;
		public static final int already_hide_btn=0x7f020005;
		public static final int arrow_down=0x7f020006;
		public static final int arrow_up=0x7f020007;
		public static final int back_btn=0x7f020008;
		public static final int back_out=0x7f020009;
		public static final int back_over=0x7f02000a;
		/**
		 * 黑色
		 */
		public static final int bar_color=0x7f02000b;
		public static final int bar_icon_back_normal=0x7f02000c;
		public static final int bar_icon_break_normal=0x7f02000d;
		public static final int bar_icon_break_pressed=0x7f02000e;
		public static final int bg=0x7f02000f;
		public static final int bg_comm=0x7f020010;
		public static final int biaoqing_btn=0x7f020011;
		public static final int biaoqing_out=0x7f020012;
		public static final int biaoqing_over=0x7f020013;
		public static final int block_border=0x7f020014;
		public static final int btn=0x7f020015;
		public static final int btn_more=0x7f020016;
		public static final int btn_over=0x7f020017;
		public static final int btn_portraitplayer_back=0x7f020018;
		public static final int btn_refresh=0x7f020019;
		public static final int button_close=0x7f02001a;
		public static final int cache_btn=0x7f02001b;
		public static final int cache_collect_focus=0x7f02001c;
		public static final int cache_out=0x7f02001d;
		public static final int cache_over=0x7f02001e;
		public static final int checkbox_checked=0x7f02001f;
		public static final int checkbox_selector=0x7f020020;
		public static final int checkbox_unchecked=0x7f020021;
		public static final int clear_btn=0x7f020022;
		public static final int clear_out=0x7f020023;
		public static final int clear_over=0x7f020024;
		public static final int close=0x7f020025;
		public static final int close_btn=0x7f020026;
		public static final int close_out=0x7f020027;
		public static final int close_over=0x7f020028;
		public static final int collect_out=0x7f020029;
		public static final int collect_over=0x7f02002a;
		public static final int default_pic=0x7f02002b;
		public static final int default_ptr_drawable=0x7f02002c;
		public static final int delect_out=0x7f02002d;
		public static final int delect_over=0x7f02002e;
		public static final int delete_btn=0x7f02002f;
		public static final int detail_bg=0x7f020030;
		public static final int detail_btn=0x7f020031;
		public static final int details_out=0x7f020032;
		public static final int details_over=0x7f020033;
		public static final int divider=0x7f020034;
		public static final int down_btn=0x7f020035;
		public static final int down_hover=0x7f020036;
		public static final int down_mang_out=0x7f020037;
		public static final int down_mang_over=0x7f020038;
		public static final int down_now_btn=0x7f020039;
		public static final int down_now_out=0x7f02003a;
		public static final int down_now_over=0x7f02003b;
		public static final int down_out=0x7f02003c;
		public static final int down_over=0x7f02003d;
		public static final int down_play_btn=0x7f02003e;
		public static final int down_play_out=0x7f02003f;
		public static final int down_play_over=0x7f020040;
		public static final int download_process_gray=0x7f020041;
		public static final int download_process_red=0x7f020042;
		public static final int download_process_white=0x7f020043;
		public static final int downloading_icon=0x7f020044;
		public static final int edit_btn=0x7f020045;
		public static final int edit_n=0x7f020046;
		public static final int edit_out=0x7f020047;
		public static final int edit_over=0x7f020048;
		public static final int edit_p=0x7f020049;
		public static final int edittext_bg=0x7f02004a;
		public static final int fav_btn=0x7f02004b;
		public static final int fav_out=0x7f02004c;
		public static final int fav_over=0x7f02004d;
		public static final int feel_look=0x7f02004e;
		public static final int finish_out=0x7f02004f;
		public static final int flat_btn=0x7f020050;
		public static final int flat_btn_normal=0x7f020051;
		public static final int flat_btn_press=0x7f020052;
		public static final int flv_down_out=0x7f020053;
		public static final int flv_down_over=0x7f020054;
		public static final int flv_up_out=0x7f020055;
		public static final int flv_up_over=0x7f020056;
		public static final int focus_bg=0x7f020057;
		public static final int full_btn=0x7f020058;
		public static final int full_out=0x7f020059;
		public static final int full_over=0x7f02005a;
		public static final int gaoqing_btn=0x7f02005b;
		public static final int gaoqing_out=0x7f02005c;
		public static final int gaoqing_over=0x7f02005d;
		public static final int goicon=0x7f02005e;
		public static final int hide_btn=0x7f02005f;
		public static final int hide_hover=0x7f020060;
		public static final int hide_out=0x7f020061;
		public static final int hide_over=0x7f020062;
		public static final int history_btn=0x7f020063;
		public static final int history_out=0x7f020064;
		public static final int history_over=0x7f020065;
		public static final int home=0x7f020066;
		/**
		 * 首页
		 */
		public static final int home_out=0x7f020067;
		public static final int home_over=0x7f020068;
		public static final int ic_launcher=0x7f020069;
		public static final int ico56=0x7f02006a;
		public static final int icon_48=0x7f02006b;
		public static final int icon_login_btn=0x7f02006c;
		public static final int icon_login_n=0x7f02006d;
		public static final int icon_login_p=0x7f02006e;
		public static final int icon_un_login_btn=0x7f02006f;
		public static final int icon_un_login_n=0x7f020070;
		public static final int icon_un_login_p=0x7f020071;
		public static final int img_border=0x7f020072;
		public static final int indicator_bg_bottom=0x7f020073;
		public static final int indicator_bg_top=0x7f020074;
		public static final int inner_block_border=0x7f020075;
		public static final int left_select=0x7f020076;
		public static final int left_unselect=0x7f020077;
		public static final int light_out=0x7f020078;
		public static final int light_over=0x7f020079;
		public static final int light_selector=0x7f02007a;
		public static final int line_long=0x7f02007b;
		public static final int line_v=0x7f02007c;
		public static final int list_selector=0x7f02007d;
		public static final int list_selector_my56=0x7f02007e;
		public static final int listview_item_selector=0x7f02007f;
		public static final int liuchang_btn=0x7f020080;
		public static final int liuchang_out=0x7f020081;
		public static final int liuchang_over=0x7f020082;
		public static final int loading_logo=0x7f020083;
		public static final int login_btn=0x7f020084;
		public static final int login_n=0x7f020085;
		public static final int login_p=0x7f020086;
		public static final int logo=0x7f020087;
		public static final int logo56=0x7f020088;
		public static final int logo_firstpg=0x7f020089;
		public static final int menu_bg_check_over=0x7f02008a;
		/**
		 * 左侧菜单点击item后的选中状态
		 */
		public static final int menu_bg_hit=0x7f02008b;
		public static final int menu_bg_out=0x7f02008c;
		public static final int menu_bg_over=0x7f02008d;
		public static final int menu_btn=0x7f02008e;
		/**
		 * 左侧，菜单按钮
		 */
		public static final int menu_color=0x7f02008f;
		public static final int menu_divider=0x7f020090;
		public static final int menu_list_bg=0x7f020091;
		public static final int menu_out=0x7f020092;
		public static final int menu_over=0x7f020093;
		public static final int my56_bg_out=0x7f020094;
		public static final int new_edit_btn=0x7f020095;
		public static final int new_search_btn=0x7f020096;
		public static final int new_splash=0x7f020097;
		public static final int next_video_btn=0x7f020098;
		public static final int next_video_disable=0x7f020099;
		public static final int next_video_out=0x7f02009a;
		public static final int next_video_over=0x7f02009b;
		public static final int no_voice_btn=0x7f02009c;
		public static final int no_voice_out=0x7f02009d;
		public static final int no_voice_over=0x7f02009e;
		public static final int num_bg=0x7f02009f;
		public static final int number_eight=0x7f0200a0;
		public static final int number_five=0x7f0200a1;
		public static final int number_four=0x7f0200a2;
		public static final int number_nine=0x7f0200a3;
		public static final int number_one=0x7f0200a4;
		public static final int number_seven=0x7f0200a5;
		public static final int number_six=0x7f0200a6;
		public static final int number_three=0x7f0200a7;
		public static final int number_two=0x7f0200a8;
		public static final int number_zero=0x7f0200a9;
		public static final int orbino_icon_pack_006=0x7f0200aa;
		public static final int part_btn=0x7f0200ab;
		public static final int part_out=0x7f0200ac;
		public static final int part_over=0x7f0200ad;
		public static final int paus_out=0x7f0200ae;
		public static final int paus_over=0x7f0200af;
		public static final int pause_btn=0x7f0200b0;
		public static final int pause_icon=0x7f0200b1;
		public static final int pause_new_btn=0x7f0200b2;
		public static final int pause_new_out=0x7f0200b3;
		public static final int pause_new_over=0x7f0200b4;
		public static final int play=0x7f0200b5;
		public static final int play_botton=0x7f0200b6;
		public static final int play_btn=0x7f0200b7;
		public static final int play_details_btn_back_normal=0x7f0200b8;
		public static final int play_details_btn_back_pressed=0x7f0200b9;
		public static final int play_new_btn=0x7f0200ba;
		public static final int play_new_out=0x7f0200bb;
		public static final int play_new_over=0x7f0200bc;
		public static final int play_now_btn=0x7f0200bd;
		public static final int play_now_out=0x7f0200be;
		public static final int play_now_over=0x7f0200bf;
		public static final int play_out=0x7f0200c0;
		public static final int play_over=0x7f0200c1;
		public static final int play_preview_loading_bg=0x7f0200c2;
		public static final int play_process_gray=0x7f0200c3;
		public static final int play_process_red=0x7f0200c4;
		public static final int play_process_white=0x7f0200c5;
		/**
		 * 缓存记录
		 */
		public static final int play_record_bk=0x7f0200c6;
		public static final int play_record_out=0x7f0200c7;
		public static final int play_record_over=0x7f0200c8;
		public static final int play_video_top_bar_bg=0x7f0200c9;
		public static final int previous_video_btn=0x7f0200ca;
		public static final int previous_video_disabled=0x7f0200cb;
		public static final int previous_video_out=0x7f0200cc;
		public static final int previous_video_over=0x7f0200cd;
		public static final int pulltorefresh_down_arrow=0x7f0200ce;
		public static final int pulltorefresh_up_arrow=0x7f0200cf;
		public static final int qq_32=0x7f0200d0;
		public static final int qq_weibo_32=0x7f0200d1;
		public static final int radio=0x7f0200d2;
		public static final int register_btn=0x7f0200d3;
		public static final int register_n=0x7f0200d4;
		public static final int register_p=0x7f0200d5;
		public static final int register_submit_btn=0x7f0200d6;
		public static final int relate_video_btn=0x7f0200d7;
		public static final int relate_video_out=0x7f0200d8;
		public static final int relate_video_over=0x7f0200d9;
		public static final int renren_android_title_bg=0x7f0200da;
		public static final int renren_android_title_logo=0x7f0200db;
		public static final int renren_connect=0x7f0200dc;
		public static final int renren_connect_icon=0x7f0200dd;
		public static final int renren_login_button=0x7f0200de;
		public static final int renren_login_button_down=0x7f0200df;
		public static final int renren_login_button_up=0x7f0200e0;
		public static final int renren_logout_button=0x7f0200e1;
		public static final int renren_logout_button_down=0x7f0200e2;
		public static final int renren_logout_button_up=0x7f0200e3;
		public static final int renren_sdk_activity_title_bg=0x7f0200e4;
		public static final int renren_sdk_android_title_bg=0x7f0200e5;
		public static final int renren_sdk_android_title_logo=0x7f0200e6;
		public static final int renren_sdk_connect=0x7f0200e7;
		public static final int renren_sdk_connect_icon=0x7f0200e8;
		public static final int renren_sdk_default_button_unselected=0x7f0200e9;
		public static final int renren_sdk_edittext_bg=0x7f0200ea;
		public static final int renren_sdk_line=0x7f0200eb;
		public static final int renren_sdk_login_button=0x7f0200ec;
		public static final int renren_sdk_login_button_down=0x7f0200ed;
		public static final int renren_sdk_login_button_up=0x7f0200ee;
		public static final int renren_sdk_logo=0x7f0200ef;
		public static final int renren_sdk_logout_button=0x7f0200f0;
		public static final int renren_sdk_logout_button_down=0x7f0200f1;
		public static final int renren_sdk_logout_button_up=0x7f0200f2;
		public static final int renren_sdk_pay_repair_btn=0x7f0200f3;
		public static final int renren_sdk_pay_repair_btn_down=0x7f0200f4;
		public static final int renren_sdk_pay_repair_logo=0x7f0200f5;
		public static final int renren_sdk_repair_btn_style=0x7f0200f6;
		public static final int renren_sdk_select_emotion_button_bg=0x7f0200f7;
		public static final int renren_sdk_status_add_postion_bg=0x7f0200f8;
		public static final int renren_sdk_title=0x7f0200f9;
		public static final int renren_sdk_vertical_line=0x7f0200fa;
		public static final int right_menu_bg=0x7f0200fb;
		public static final int right_select=0x7f0200fc;
		public static final int right_selet=0x7f0200fd;
		public static final int right_unselect=0x7f0200fe;
		public static final int same_video_list_bg=0x7f0200ff;
		public static final int same_video_tv_bg=0x7f020100;
		public static final int same_video_tv_bg_out=0x7f020101;
		public static final int same_video_tv_bg_over=0x7f020102;
		public static final int search_background=0x7f020103;
		public static final int search_btn=0x7f020104;
		public static final int search_img=0x7f020105;
		public static final int search_n=0x7f020106;
		public static final int search_out=0x7f020107;
		public static final int search_over=0x7f020108;
		public static final int search_p=0x7f020109;
		public static final int seekbar_btn=0x7f02010a;
		public static final int seekbar_define_new_style=0x7f02010b;
		public static final int seekbar_define_style=0x7f02010c;
		public static final int seekbar_define_style2=0x7f02010d;
		public static final int seekbar_thumb=0x7f02010e;
		public static final int seekbar_thumb_out=0x7f02010f;
		public static final int seekbar_thumb_over=0x7f020110;
		public static final int share_btn=0x7f020111;
		public static final int share_ic_qq_normal=0x7f020112;
		public static final int share_ic_qq_pressed=0x7f020113;
		public static final int share_out=0x7f020114;
		public static final int share_over=0x7f020115;
		public static final int share_qweibo_btn=0x7f020116;
		public static final int share_qweibo_out=0x7f020117;
		public static final int share_qweibo_over=0x7f020118;
		public static final int share_qzone_btn=0x7f020119;
		public static final int share_qzone_out=0x7f02011a;
		public static final int share_qzone_over=0x7f02011b;
		public static final int share_renren_btn=0x7f02011c;
		public static final int share_renren_out=0x7f02011d;
		public static final int share_renren_over=0x7f02011e;
		public static final int share_weibo_btn=0x7f02011f;
		public static final int share_weibo_out=0x7f020120;
		public static final int share_weibo_over=0x7f020121;
		public static final int sort_btn=0x7f020122;
		public static final int sort_dialog_bg=0x7f020123;
		public static final int sort_out=0x7f020124;
		public static final int sort_over=0x7f020125;
		public static final int splash_bg=0x7f020126;
		public static final int submit_btn=0x7f020127;
		public static final int submit_n=0x7f020128;
		public static final int submit_out=0x7f020129;
		public static final int submit_over=0x7f02012a;
		public static final int submit_p=0x7f02012b;
		public static final int sugg_tab_btn=0x7f02012c;
		public static final int sugg_tab_hit=0x7f02012d;
		public static final int sugg_tab_out=0x7f02012e;
		public static final int sugg_tab_over=0x7f02012f;
		public static final int tab=0x7f020130;
		public static final int tab_out=0x7f020131;
		public static final int tab_over=0x7f020132;
		public static final int temp=0x7f020133;
		public static final int title=0x7f020134;
		public static final int title_bg=0x7f020135;
		public static final int title_out=0x7f020136;
		public static final int title_over=0x7f020137;
		public static final int tv_left_selector=0x7f020138;
		public static final int tv_list_btn=0x7f020139;
		public static final int tv_list_out=0x7f02013a;
		public static final int tv_list_over=0x7f02013b;
		public static final int tv_num_btn=0x7f02013c;
		public static final int tv_right_selector=0x7f02013d;
		public static final int user=0x7f02013e;
		public static final int v_line=0x7f02013f;
		public static final int v_select_color=0x7f020140;
		public static final int voice_btn=0x7f020141;
		public static final int voice_out=0x7f020142;
		public static final int voice_over=0x7f020143;
		public static final int weibo_32=0x7f020144;
		public static final int white_border=0x7f020145;
		public static final int x1=0x7f020146;
		public static final int x2=0x7f020147;
		public static final int x3=0x7f020148;
	}

	public static final class id {
		public static final int action_bar=0x7f07008a;
		public static final int action_bar_rl=0x7f070012;
		public static final int action_settings=0x7f07015a;
		public static final int actors=0x7f07014d;
		public static final int actors_tv=0x7f07014c;
		public static final int actors_vv=0x7f070157;
		public static final int ad_counter_left=0x7f07001c;
		public static final int ad_counter_right=0x7f07001d;
		public static final int adv_surface_view=0x7f07001f;
		public static final int advise=0x7f070129;
		public static final int advise_title=0x7f070128;
		public static final int all_cate=0x7f070030;
		public static final int back_btn=0x7f070013;
		public static final int back_button=0x7f07001a;
		public static final int both=0x7f070003;
		public static final int btnBackToLogin=0x7f070071;
		public static final int btnCannotLogin=0x7f07006d;
		public static final int btnChangeValidCode=0x7f070069;
		public static final int btnDownload=0x7f0700be;
		public static final int btnFav=0x7f0700c7;
		public static final int btnForgetPWD=0x7f07006c;
		public static final int btnHotKeyword=0x7f07012c;
		public static final int btnKeyword=0x7f070063;
		public static final int btnLogin=0x7f07006a;
		public static final int btnNextVideo=0x7f0700b8;
		public static final int btnPreviousVideo=0x7f0700b4;
		public static final int btnQQLogin=0x7f07006f;
		public static final int btnQQWeiboLogin=0x7f07006e;
		public static final int btnRegister=0x7f07006b;
		public static final int btnRegisterChangeValidCode=0x7f070078;
		public static final int btnRegisterSubmit=0x7f070079;
		public static final int btnSearchHistroy=0x7f07012b;
		public static final int btnShare=0x7f0700b3;
		public static final int btnSubmit=0x7f070011;
		public static final int btnTerms=0x7f07007b;
		public static final int btnTestShowCaptcha=0x7f070146;
		public static final int btnUserLogin=0x7f0700a8;
		public static final int btnUserReg=0x7f070147;
		public static final int btnUserViewRecs=0x7f070148;
		public static final int btnVolume=0x7f0700bc;
		public static final int btnWeiboLogin=0x7f070070;
		public static final int btn_back=0x7f070017;
		public static final int btn_refresh=0x7f070018;
		public static final int btn_rl=0x7f0700d8;
		public static final int cache_btn=0x7f0700e0;
		public static final int cache_collect_bar_rl=0x7f07008e;
		public static final int cache_collect_rg=0x7f070023;
		public static final int cache_collect_tran_btn=0x7f070022;
		public static final int cache_gridview_rl=0x7f07008f;
		public static final int cache_rb=0x7f070024;
		public static final int cate_rg=0x7f07002f;
		public static final int cate_tran_btn=0x7f07002e;
		public static final int cbAgree=0x7f07007a;
		public static final int cbDetail=0x7f0700af;
		public static final int channel_0=0x7f07009b;
		public static final int channel_1=0x7f07009d;
		public static final int channel_2=0x7f07009e;
		public static final int channel_3=0x7f07009f;
		public static final int channel_4=0x7f0700a0;
		public static final int channel_5=0x7f0700a1;
		public static final int channel_6=0x7f0700a2;
		public static final int channel_7=0x7f0700a3;
		public static final int channel_cate_bar_rl=0x7f070092;
		public static final int channel_sort_bar_rl=0x7f070093;
		public static final int channel_sort_btn=0x7f070094;
		public static final int channelview_rl=0x7f070091;
		public static final int check_all_btn=0x7f07004b;
		public static final int check_num_tv=0x7f070049;
		public static final int choose_1_rb=0x7f07014a;
		public static final int choose_2_rb=0x7f07014b;
		public static final int choose_btn_rl=0x7f070081;
		public static final int choose_rg=0x7f070149;
		public static final int clear_all_btn=0x7f07004a;
		public static final int clear_play_record=0x7f0700d9;
		public static final int click_button=0x7f07001b;
		public static final int collect_btn=0x7f070084;
		public static final int collect_gridview=0x7f070038;
		public static final int collect_gridview_rl=0x7f070090;
		public static final int collect_rb=0x7f070025;
		public static final int collect_time=0x7f07002c;
		public static final int column_rl=0x7f0700f4;
		public static final int control_bar=0x7f0700de;
		public static final int control_rl=0x7f0700b6;
		public static final int delete_btn=0x7f070048;
		public static final int dialog_progress=0x7f070061;
		public static final int dialog_tv=0x7f070062;
		public static final int director=0x7f07014f;
		public static final int director_tv=0x7f07014e;
		public static final int director_vv=0x7f070158;
		public static final int disabled=0x7f070000;
		public static final int down_gridview=0x7f070039;
		public static final int down_now_btn=0x7f070083;
		public static final int duration_tv=0x7f0700b5;
		public static final int edit_action_bar_rl=0x7f070047;
		public static final int edit_btn=0x7f0700d3;
		public static final int edit_cbox=0x7f070026;
		public static final int edit_rl=0x7f0700d2;
		public static final int elastic_scroll_view=0x7f07008c;
		public static final int etContact=0x7f070010;
		public static final int etContent=0x7f07012f;
		public static final int etLoginPwd=0x7f070065;
		public static final int etLoginUsername=0x7f070064;
		public static final int etLoginValidCode=0x7f070067;
		public static final int etName=0x7f07000f;
		public static final int etRegisterNickname=0x7f070073;
		public static final int etRegisterPassword=0x7f070074;
		public static final int etRegisterRepwd=0x7f070075;
		public static final int etRegisterUsername=0x7f070072;
		public static final int etRegisterValidCode=0x7f070076;
		public static final int etSuggestion=0x7f07000e;
		public static final int feellk_bottom_rl=0x7f070051;
		public static final int feellk_search_btn=0x7f070052;
		public static final int first_pg=0x7f07009a;
		public static final int flv_introduce=0x7f070059;
		public static final int flv_paly=0x7f07005a;
		public static final int flv_title=0x7f070057;
		public static final int foot_progressBar=0x7f070055;
		public static final int fresh_time=0x7f070138;
		public static final int fresh_time_tv=0x7f070137;
		public static final int fresh_time_vv=0x7f070159;
		public static final int full_screen_btn=0x7f070156;
		public static final int gallery=0x7f0700f2;
		public static final int gallery_hide_right=0x7f0700f3;
		public static final int gallery_layout=0x7f0700f1;
		public static final int gallery_rl=0x7f0700f0;
		public static final int gridview=0x7f070004;
		public static final int head_arrowImageView=0x7f07004d;
		public static final int head_contentLayout=0x7f07004c;
		public static final int head_lastUpdatedTextView=0x7f070050;
		public static final int head_progressBar=0x7f07004e;
		public static final int head_tipsTextView=0x7f07004f;
		public static final int ib_relateVideo=0x7f0700ac;
		public static final int ibtnClose=0x7f07000b;
		public static final int ibtnQZone=0x7f0700d0;
		public static final int ibtnSinaWeibo=0x7f0700d1;
		public static final int introduce_rl=0x7f070058;
		public static final int item_check=0x7f07002d;
		public static final int item_img=0x7f070028;
		public static final int item_title=0x7f070029;
		public static final int ivDownFlv=0x7f0700c8;
		public static final int ivDownloadStatus=0x7f070044;
		public static final int ivRegisterValidCode=0x7f070077;
		public static final int ivUpFlv=0x7f0700ad;
		public static final int ivValidCode=0x7f070068;
		public static final int layout_realvideo_area=0x7f0700e3;
		public static final int left_view=0x7f07007c;
		public static final int linearLayout1=0x7f0700c1;
		public static final int list_rl=0x7f0700da;
		public static final int llLabel=0x7f070121;
		public static final int llLeftShareBlock=0x7f0700ca;
		public static final int llLoginValidBlock=0x7f070066;
		public static final int llRightCenterLeftBlock=0x7f0700c2;
		public static final int llRightCenterRightBlock=0x7f0700c5;
		public static final int llRightShareBlock=0x7f0700cf;
		public static final int llStorageBlock=0x7f07003a;
		public static final int lname=0x7f070154;
		public static final int lname_tv=0x7f070153;
		public static final int load_tv=0x7f070056;
		public static final int logo_firtpg_img=0x7f070096;
		public static final int lvKeywords=0x7f07012e;
		public static final int menu_list_rl=0x7f07008b;
		public static final int menu_rg=0x7f070099;
		public static final int menu_temp_tv=0x7f0700a5;
		public static final int menu_tv=0x7f0700a6;
		public static final int my_56=0x7f0700a4;
		public static final int my_56_rl=0x7f07008d;
		public static final int no_data_title_1=0x7f070125;
		public static final int no_data_title_2=0x7f070126;
		public static final int no_data_title_3=0x7f070127;
		public static final int num_gv=0x7f0700aa;
		public static final int num_rl=0x7f070139;
		public static final int pbStorage=0x7f07003c;
		public static final int picture_flow_view=0x7f070054;
		public static final int play_btn=0x7f0700b7;
		public static final int play_now_btn=0x7f070082;
		public static final int play_num=0x7f0700e1;
		public static final int play_pic=0x7f07002a;
		public static final int play_recode=0x7f070098;
		public static final int play_record_list=0x7f0700dc;
		public static final int play_record_time=0x7f0700d7;
		public static final int play_record_time_tv=0x7f0700d6;
		public static final int play_record_tv=0x7f0700db;
		public static final int playc_edit_btn=0x7f070042;
		public static final int playrc_action_bar=0x7f070040;
		public static final int playrc_action_bar_rl=0x7f0700e5;
		public static final int playrc_check_all_btn=0x7f0700e9;
		public static final int playrc_check_num_tv=0x7f0700e7;
		public static final int playrc_clear_all_btn=0x7f0700e8;
		public static final int playrc_delete_tv=0x7f0700e6;
		public static final int playrc_edit_rl=0x7f070041;
		public static final int playrc_gridview_rl=0x7f070043;
		public static final int playrc_item_check=0x7f0700ec;
		public static final int playrc_item_img=0x7f0700ea;
		public static final int playrc_item_title=0x7f0700eb;
		public static final int playtime_tv=0x7f0700b1;
		public static final int progress_buffering=0x7f0700e4;
		public static final int progress_down_bar=0x7f070046;
		public static final int progress_rl=0x7f0700b0;
		public static final int progress_sb=0x7f0700b2;
		public static final int pullDownFromTop=0x7f070001;
		public static final int pullUpFromBottom=0x7f070002;
		public static final int pull_refresh_grid=0x7f070031;
		public static final int pull_refresh_gv=0x7f070095;
		public static final int pull_to_refresh_image=0x7f0700ed;
		public static final int pull_to_refresh_sub_text=0x7f0700ef;
		public static final int pull_to_refresh_text=0x7f0700ee;
		public static final int rbAbout=0x7f07000a;
		public static final int rbGaoqing=0x7f0700b9;
		public static final int rbLiuchang=0x7f0700bb;
		public static final int rbSuggestion=0x7f07000c;
		public static final int red_person=0x7f07013e;
		public static final int renren_album_name_value=0x7f070101;
		public static final int renren_sdk_album_description_label=0x7f0700fd;
		public static final int renren_sdk_album_description_value=0x7f0700fe;
		public static final int renren_sdk_album_location_label=0x7f0700fb;
		public static final int renren_sdk_album_location_value=0x7f0700fc;
		public static final int renren_sdk_album_name_label=0x7f0700f7;
		public static final int renren_sdk_album_name_value=0x7f0700f8;
		public static final int renren_sdk_album_visible_label=0x7f0700f9;
		public static final int renren_sdk_album_visible_value=0x7f0700fa;
		public static final int renren_sdk_create_album_cancel=0x7f070100;
		public static final int renren_sdk_create_album_submit=0x7f0700ff;
		public static final int renren_sdk_login_confirm_button=0x7f070104;
		public static final int renren_sdk_login_entry_password=0x7f070103;
		public static final int renren_sdk_login_entry_username=0x7f070102;
		public static final int renren_sdk_pay_repair_item=0x7f070109;
		public static final int renren_sdk_pay_repair_item_amount=0x7f07010b;
		public static final int renren_sdk_pay_repair_item_bid=0x7f07010d;
		public static final int renren_sdk_pay_repair_item_des=0x7f07010e;
		public static final int renren_sdk_pay_repair_item_order_num=0x7f07010a;
		public static final int renren_sdk_pay_repair_item_repair_button=0x7f070110;
		public static final int renren_sdk_pay_repair_item_status=0x7f07010f;
		public static final int renren_sdk_pay_repair_item_time=0x7f07010c;
		public static final int renren_sdk_pay_repair_logo_image_view=0x7f070105;
		public static final int renren_sdk_pay_repair_order_list=0x7f070107;
		public static final int renren_sdk_pay_repair_overview_text_view=0x7f070106;
		public static final int renren_sdk_pay_repair_remove_all_button=0x7f070108;
		public static final int renren_sdk_photo_caption_counter=0x7f070119;
		public static final int renren_sdk_photo_caption_value=0x7f07011a;
		public static final int renren_sdk_photo_view_image=0x7f07011b;
		public static final int renren_sdk_profile_name=0x7f0700f6;
		public static final int renren_sdk_profile_photo=0x7f0700f5;
		public static final int renren_sdk_status_cancel=0x7f070114;
		public static final int renren_sdk_status_ch_counter=0x7f070111;
		public static final int renren_sdk_status_edit_text=0x7f070112;
		public static final int renren_sdk_status_pub_buttons=0x7f070118;
		public static final int renren_sdk_status_publish=0x7f070113;
		public static final int renren_sdk_status_user_info=0x7f070115;
		public static final int renren_sdk_title_logo=0x7f070116;
		public static final int renren_sdk_title_text=0x7f070117;
		public static final int renren_sdk_upload_photo_cancel=0x7f07011d;
		public static final int renren_sdk_upload_photo_submit=0x7f07011c;
		public static final int rgGroup=0x7f070009;
		public static final int rgTabGroup=0x7f07012a;
		public static final int rgVideoMode=0x7f0700ba;
		public static final int right_sliding_list=0x7f0700c6;
		public static final int right_sliding_tab=0x7f0700c9;
		public static final int rlBackground=0x7f070007;
		public static final int rlDownFlv=0x7f0700cd;
		public static final int rlRoot=0x7f07001e;
		public static final int rlUpFlv=0x7f0700cb;
		public static final int rl_preview=0x7f070016;
		public static final int rl_top=0x7f070027;
		public static final int root=0x7f070015;
		public static final int s_gridview=0x7f07011f;
		public static final int sbVolume=0x7f0700bd;
		public static final int scrollview=0x7f070006;
		public static final int search_action_bar=0x7f0700a7;
		public static final int search_btn=0x7f070021;
		public static final int search_et=0x7f070020;
		public static final int search_gridview_rl=0x7f070120;
		public static final int search_no_data=0x7f070124;
		public static final int search_rl=0x7f070097;
		public static final int select_0=0x7f07005c;
		public static final int select_1=0x7f07005d;
		public static final int select_2=0x7f07005e;
		public static final int select_3=0x7f07005f;
		public static final int select_4=0x7f070060;
		public static final int select_light=0x7f07005b;
		public static final int shuo_ming=0x7f07007e;
		public static final int shuo_ming_rl=0x7f070080;
		public static final int sliding_body=0x7f0700c0;
		public static final int sliding_menu_view=0x7f0700bf;
		public static final int some_videos_click_num_tv=0x7f070134;
		public static final int some_videos_list=0x7f070089;
		public static final int some_videos_play_pic_iv=0x7f070133;
		public static final int some_videos_rl=0x7f07007d;
		public static final int some_videos_thumb_iv=0x7f0700d4;
		public static final int some_videos_tile=0x7f070088;
		public static final int some_videos_title_tv=0x7f0700d5;
		public static final int sort_0=0x7f070033;
		public static final int sort_1=0x7f070035;
		public static final int sort_2=0x7f070037;
		public static final int sort_rg=0x7f070032;
		public static final int surface_view=0x7f070086;
		public static final int tab_1_rb=0x7f07013f;
		public static final int tab_2_rb=0x7f070140;
		public static final int tab_3_rb=0x7f070141;
		public static final int tab_4_rb=0x7f070142;
		public static final int tab_5_rb=0x7f070143;
		public static final int tab_6_rb=0x7f070144;
		public static final int tab_7_rb=0x7f070145;
		public static final int tab_rg=0x7f07013c;
		public static final int tab_tran_btn=0x7f07013d;
		public static final int tem_tv=0x7f0700dd;
		public static final int temp_first_pg=0x7f07009c;
		public static final int temp_tab=0x7f07013b;
		public static final int temp_tv=0x7f070135;
		public static final int times=0x7f07002b;
		public static final int title_tv=0x7f070014;
		public static final int tname=0x7f070150;
		public static final int tvAccount=0x7f070130;
		public static final int tvChangeAccount=0x7f070131;
		public static final int tvDetail=0x7f0700c4;
		public static final int tvDownCount=0x7f0700ce;
		public static final int tvDownloadHint=0x7f070045;
		public static final int tvKeyword=0x7f070122;
		public static final int tvKeyword2=0x7f070123;
		public static final int tvOther=0x7f07003d;
		public static final int tvRest=0x7f07003f;
		public static final int tvTitle=0x7f0700c3;
		public static final int tvTotalSize=0x7f07003b;
		public static final int tvUpCount=0x7f0700cc;
		public static final int tvVersion=0x7f070008;
		public static final int tvVideo=0x7f07003e;
		public static final int tvWordCount=0x7f070132;
		public static final int tv_anim_btn=0x7f07013a;
		public static final int tv_image=0x7f07007f;
		public static final int tv_introduce=0x7f070085;
		public static final int tv_line_v=0x7f070087;
		public static final int tv_name=0x7f07011e;
		public static final int tv_num_hsv=0x7f070155;
		public static final int tv_num_rg=0x7f070136;
		public static final int tv_title=0x7f070019;
		public static final int vBottomRed=0x7f07012d;
		public static final int v_gridView=0x7f0700a9;
		public static final int v_line_1=0x7f070034;
		public static final int v_line_2=0x7f070036;
		public static final int video_introduce_rl=0x7f0700df;
		public static final int video_introduce_tv=0x7f0700e2;
		public static final int video_title_tv=0x7f0700ae;
		public static final int vsSwitcher=0x7f07000d;
		public static final int webview=0x7f070005;
		public static final int wvOauth=0x7f0700ab;
		public static final int yyy_tv=0x7f070053;
		public static final int zname=0x7f070152;
		public static final int zname_tv=0x7f070151;
	}

	public static final class layout {
		public static final int about_and_suggestion=0x7f030000;
		public static final int action_bar=0x7f030001;
		public static final int activity_webview=0x7f030002;
		public static final int ad_back_button=0x7f030003;
		public static final int ad_click_button=0x7f030004;
		public static final int ad_counter=0x7f030005;
		public static final int advertice_play_video_full=0x7f030006;
		public static final int bar_right=0x7f030007;
		public static final int cache_collect_bar=0x7f030008;
		public static final int cache_mang_grid_item=0x7f030009;
		public static final int channel_category_bar=0x7f03000a;
		public static final int channel_grid_item=0x7f03000b;
		public static final int channel_grid_view=0x7f03000c;
		public static final int channel_sort_bar=0x7f03000d;
		public static final int collect_grid_view=0x7f03000e;
		public static final int down_grid_view=0x7f03000f;
		public static final int down_manage=0x7f030010;
		public static final int down_mang_grid_item=0x7f030011;
		public static final int edit_action_bar=0x7f030012;
		public static final int elastic_scroll_head=0x7f030013;
		public static final int feel_look=0x7f030014;
		public static final int footer=0x7f030015;
		public static final int gallery_text=0x7f030016;
		public static final int get_data_progress=0x7f030017;
		public static final int grid_view=0x7f030018;
		public static final int keyword_layout=0x7f030019;
		public static final int login_and_register=0x7f03001a;
		public static final int m_video=0x7f03001b;
		public static final int main=0x7f03001c;
		public static final int main_bar=0x7f03001d;
		public static final int menu_list=0x7f03001e;
		public static final int menu_list_item=0x7f03001f;
		public static final int my_collection=0x7f030020;
		public static final int new_action_bar=0x7f030021;
		public static final int no_scroll_grid_view=0x7f030022;
		public static final int num_view=0x7f030023;
		public static final int oauth=0x7f030024;
		public static final int play_full_action_bar=0x7f030025;
		public static final int play_full_control_bar=0x7f030026;
		public static final int play_full_detail_block=0x7f030027;
		public static final int play_full_share_block=0x7f030028;
		public static final int play_record=0x7f030029;
		public static final int play_record_videos_list_item=0x7f03002a;
		public static final int play_record_view=0x7f03002b;
		public static final int play_video=0x7f03002c;
		public static final int play_video_full=0x7f03002d;
		public static final int playrc_action_bar=0x7f03002e;
		public static final int playrecord_item=0x7f03002f;
		public static final int progress_layout=0x7f030030;
		public static final int pull_to_refresh_header=0x7f030031;
		public static final int recommend_view=0x7f030032;
		public static final int renren_sdk_create_album=0x7f030033;
		public static final int renren_sdk_login_entry=0x7f030034;
		public static final int renren_sdk_pay_repair=0x7f030035;
		public static final int renren_sdk_pay_repair_item=0x7f030036;
		public static final int renren_sdk_status_pub=0x7f030037;
		public static final int renren_sdk_upload_photo=0x7f030038;
		public static final int same_video_for_full_item=0x7f030039;
		public static final int scroll_grid_view=0x7f03003a;
		public static final int search_grid_item=0x7f03003b;
		public static final int search_video=0x7f03003c;
		public static final int share=0x7f03003d;
		public static final int some_videos_list_item=0x7f03003e;
		public static final int splash=0x7f03003f;
		public static final int split_line_hor=0x7f030040;
		public static final int split_line_ver=0x7f030041;
		public static final int t_video=0x7f030042;
		public static final int tab_bar=0x7f030043;
		public static final int tab_grid_item=0x7f030044;
		public static final int test_activity=0x7f030045;
		public static final int tv_choose_btn=0x7f030046;
		public static final int tv_shuo_ming=0x7f030047;
		public static final int v_video=0x7f030048;
		public static final int vido_control_bar=0x7f030049;
		public static final int vv_shuo_ming=0x7f03004a;
	}

	public static final class menu {
		public static final int main=0x7f0a0000;
	}

	public static final class string {
		public static final int about_us_part1=0x7f06007b;
		public static final int about_us_part2=0x7f06007c;
		public static final int action_settings=0x7f060084;
		public static final int actors_tv=0x7f060068;
		public static final int actors_vv=0x7f060072;
		public static final int advise=0x7f06007a;
		public static final int advise_title=0x7f060079;
		public static final int already_down=0x7f06003d;
		public static final int app_name=0x7f06002a;
		public static final int back_btn=0x7f060041;
		public static final int cache_error=0x7f060032;
		public static final int cache_null=0x7f060033;
		public static final int cache_success=0x7f060031;
		public static final int cancle_cache=0x7f06003e;
		public static final int cancle_down=0x7f06003f;
		public static final int cate_all=0x7f060067;
		public static final int check_all_tx=0x7f060059;
		public static final int check_num_tv=0x7f06005b;
		public static final int clear_all_tx=0x7f06005a;
		public static final int clear_history=0x7f060080;
		public static final int common_cancel=0x7f06002c;
		public static final int common_confirm=0x7f06002b;
		public static final int common_delete=0x7f060030;
		public static final int common_exit=0x7f06002d;
		public static final int delete_cache_sus=0x7f060040;
		public static final int dialog_tv=0x7f06002e;
		public static final int dianshiju=0x7f06004b;
		public static final int dianying=0x7f06004a;
		public static final int director_tv=0x7f060069;
		public static final int director_vv=0x7f060074;
		public static final int down_error=0x7f06003a;
		public static final int down_exists=0x7f06003c;
		public static final int down_list_tv=0x7f06006e;
		public static final int down_mang=0x7f060045;
		public static final int down_pause=0x7f06003b;
		public static final int down_start=0x7f060038;
		public static final int down_success=0x7f060039;
		public static final int down_wait=0x7f060037;
		public static final int downman_title=0x7f06005e;
		public static final int edit_tx=0x7f060058;
		public static final int first_pg=0x7f060042;
		public static final int fresh_time=0x7f060070;
		public static final int fresh_time_tv=0x7f06006f;
		public static final int fresh_time_vv=0x7f060076;
		public static final int gaoxiao=0x7f06004f;
		public static final int get_data_error=0x7f060035;
		public static final int lname_tv=0x7f06006c;
		public static final int mang_data=0x7f06002f;
		public static final int maybe_like=0x7f060071;
		public static final int meinv=0x7f060049;
		public static final int my_56=0x7f060046;
		public static final int my_cache=0x7f060047;
		public static final int my_collect=0x7f060044;
		public static final int mycoll_title=0x7f06005d;
		public static final int networy_type_data=0x7f060036;
		public static final int no_cache_data=0x7f060082;
		public static final int no_collect_data=0x7f060081;
		public static final int no_data_title_1=0x7f060077;
		public static final int no_data_title_3=0x7f060078;
		public static final int no_history=0x7f060083;
		public static final int no_num=0x7f06005c;
		public static final int play_recode=0x7f060043;
		public static final int playrc_title=0x7f060057;
		public static final int pr_complete=0x7f06007e;
		public static final int pr_no_complete=0x7f06007d;
		public static final int public_time_vv=0x7f060075;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f060027;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f060029;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f060028;
		public static final int pull_to_refresh_pull_label=0x7f060024;
		public static final int pull_to_refresh_refreshing_label=0x7f060026;
		public static final int pull_to_refresh_release_label=0x7f060025;
		public static final int re_play=0x7f06007f;
		public static final int renren_sdk_album_description_hint=0x7f06000b;
		public static final int renren_sdk_album_description_label=0x7f060005;
		public static final int renren_sdk_album_location_hint=0x7f06000a;
		public static final int renren_sdk_album_location_label=0x7f060004;
		public static final int renren_sdk_album_name_hint=0x7f060009;
		public static final int renren_sdk_album_name_label=0x7f060002;
		public static final int renren_sdk_album_visible_label=0x7f060003;
		public static final int renren_sdk_cancel=0x7f060007;
		public static final int renren_sdk_login=0x7f060019;
		public static final int renren_sdk_long_status=0x7f060013;
		public static final int renren_sdk_mobile_album=0x7f06000d;
		public static final int renren_sdk_object_init_error=0x7f060015;
		public static final int renren_sdk_password=0x7f060018;
		public static final int renren_sdk_pay_repair_btn_text=0x7f06001d;
		public static final int renren_sdk_pay_repair_order_amount=0x7f06001f;
		public static final int renren_sdk_pay_repair_order_bid=0x7f060021;
		public static final int renren_sdk_pay_repair_order_des=0x7f060022;
		public static final int renren_sdk_pay_repair_order_number=0x7f06001e;
		public static final int renren_sdk_pay_repair_order_status=0x7f060023;
		public static final int renren_sdk_pay_repair_order_time=0x7f060020;
		public static final int renren_sdk_pay_repair_overview=0x7f06001b;
		public static final int renren_sdk_pay_repair_remove_all=0x7f06001c;
		public static final int renren_sdk_photo_caption_hint=0x7f06000c;
		public static final int renren_sdk_publish_null_status_alert=0x7f060016;
		public static final int renren_sdk_publish_status_hint=0x7f060014;
		public static final int renren_sdk_status_cancel=0x7f060012;
		public static final int renren_sdk_status_hint=0x7f06000e;
		public static final int renren_sdk_status_publish=0x7f060011;
		public static final int renren_sdk_status_publish_failed=0x7f060010;
		public static final int renren_sdk_status_publish_success=0x7f06000f;
		public static final int renren_sdk_submit=0x7f060006;
		public static final int renren_sdk_title_label=0x7f060000;
		public static final int renren_sdk_title_upload_label=0x7f060001;
		public static final int renren_sdk_upload=0x7f060008;
		public static final int renren_sdk_upload_photo_change_user=0x7f06001a;
		public static final int renren_sdk_username=0x7f060017;
		public static final int sort_0=0x7f060060;
		public static final int sort_1=0x7f060061;
		public static final int sort_2=0x7f060062;
		public static final int sort_tv=0x7f06005f;
		public static final int tab_1_rb=0x7f060050;
		public static final int tab_2_rb=0x7f060051;
		public static final int tab_3_rb=0x7f060052;
		public static final int tab_4_rb=0x7f060053;
		public static final int tab_5_rb=0x7f060054;
		public static final int tab_6_rb=0x7f060055;
		public static final int tab_7_rb=0x7f060056;
		public static final int time_0=0x7f060064;
		public static final int time_1=0x7f060065;
		public static final int time_2=0x7f060066;
		public static final int time_tv=0x7f060063;
		public static final int tname_tv=0x7f06006a;
		public static final int tv_list_tv=0x7f06006d;
		public static final int video_err=0x7f060034;
		public static final int yuanchuang=0x7f06004d;
		public static final int yule=0x7f060048;
		public static final int zixuan=0x7f06004e;
		public static final int zname_tv=0x7f06006b;
		public static final int zname_vv=0x7f060073;
		public static final int zongyi=0x7f06004c;
	}

	public static final class style {
		public static final int dialog_style=0x7f090001;
		public static final int inbox_title=0x7f090000;
		public static final int record_dialog_style=0x7f090004;
		public static final int sort_dialog_style=0x7f090003;
		public static final int weibo_login_style=0x7f090002;
	}

	public static final class styleable {
		public static final int[] Gallery={
			0x0101004c
		};
		/**
		  Gallery android:galleryItemBackground.
		  @attr name android:galleryItemBackground
		*/
		public static final int Gallery_android_galleryItemBackground=0;
		public static final int[] MyView={
			0x7f010008, 0x7f010009
		};
		public static final int MyView_textColor=0;
		public static final int MyView_textSize=1;
		public static final int[] PullToRefresh={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
		};
		/**
		  属性：ptrAdapterViewBackground
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground=0;
		/**
		  属性：ptrHeaderBackground
		 */
		public static final int PullToRefresh_ptrHeaderBackground=1;
		/**
		  属性：ptrHeaderTextColor
		 */
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		/**
		  属性：ptrHeaderSubTextColor
		 */
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		/**
		  属性：ptrMode
		 */
		public static final int PullToRefresh_ptrMode=4;
		/**
		  属性：ptrShowIndicator
		 */
		public static final int PullToRefresh_ptrShowIndicator=5;
		/**
		  属性：ptrDrawable
		 */
		public static final int PullToRefresh_ptrDrawable=6;
		/**
		  属性：ptrOverScroll
		 */
		public static final int PullToRefresh_ptrOverScroll=7;
		/**
		  属性：adapterViewBackground
		 */
		public static final int PullToRefresh_adapterViewBackground=8;
		/**
		  属性：headerBackground
		 */
		public static final int PullToRefresh_headerBackground=9;
		/**
		  属性：headerTextColor
		 */
		public static final int PullToRefresh_headerTextColor=10;
		/**
		  属性：mode
		 */
		public static final int PullToRefresh_mode=11;
	};
}
