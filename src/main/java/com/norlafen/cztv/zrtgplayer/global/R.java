package com.norlafen.cztv.zrtgplayer.global;

/**
 * R文件，包含了各个res资源文件夹中所有资源文件的引用ID
 */
public final class R {
	public static final class anim {
		public static final int push_down = 0x7f040000;
		public static final int quickaction_above_enter = 0x7f040001;
		public static final int quickaction_above_exit = 0x7f040002;
		public static final int surface_rotate = 0x7f040003;
	}

	public static final class attr {
	}

	public static final class dimen {
		/**
		 * 间隔
		 */
		public static final int layout_margin_commom = 0x7f060000;
		public static final int layout_margin_commom_inner = 0x7f060001;
		public static final int drawable_padding_commom = 0x7f060002;
		public static final int update_head_height = 0x7f060003;
		public static final int main_imge_height = 0x7f060004;
		public static final int main_imge_width = 0x7f060005;
	}

	public static final class drawable {
		public static final int aboutus = 0x7f020000;
		public static final int actions_close = 0x7f020001;
		public static final int arrow_down = 0x7f020002;
		public static final int arrow_up = 0x7f020003;
		public static final int bar_category = 0x7f020004;
		public static final int btn_goback_selector = 0x7f020005;
		public static final int btn_hight_stream_selector = 0x7f020006;
		public static final int btn_low_stream_selector = 0x7f020007;
		public static final int cctv1 = 0x7f020008;
		public static final int close_pic = 0x7f020009;
		public static final int flow_progress = 0x7f02000a;
		public static final int flow_progress_bg = 0x7f02000b;
		public static final int flow_progress_bgbak = 0x7f02000c;
		public static final int flow_progressbarstyle = 0x7f02000d;
		public static final int go_ordermonth = 0x7f02000e;
		public static final int group_arrow_down = 0x7f02000f;
		public static final int group_arrow_up = 0x7f020010;
		public static final int head_bg = 0x7f020011;
		public static final int hight_stream_noraml = 0x7f020012;
		public static final int hight_stream_selected = 0x7f020013;
		public static final int ic_action_search = 0x7f020014;
		public static final int ic_launcher = 0x7f020015;
		public static final int item_bg = 0x7f020016;
		public static final int item_selected = 0x7f020017;
		public static final int launch = 0x7f020018;
		public static final int live_icon = 0x7f020019;
		public static final int loading_logo = 0x7f02001a;
		public static final int logo = 0x7f02001b;
		public static final int low_stream_noraml = 0x7f02001c;
		public static final int low_stream_selected = 0x7f02001d;
		public static final int main_bgbak = 0x7f02001e;
		public static final int main_btn_pause = 0x7f02001f;
		public static final int main_btn_play = 0x7f020020;
		public static final int mediacontroller_seekbar_thumb = 0x7f020021;
		public static final int more_bg = 0x7f020022;
		public static final int more_normal = 0x7f020023;
		public static final int more_selected = 0x7f020024;
		public static final int more_selector = 0x7f020025;
		public static final int myaccount = 0x7f020026;
		public static final int next_play = 0x7f020027;
		public static final int pause = 0x7f020028;
		public static final int play = 0x7f020029;
		public static final int player_bottom_bg = 0x7f02002a;
		public static final int player_bottom_bg1 = 0x7f02002b;
		public static final int player_goback_normal = 0x7f02002c;
		public static final int player_goback_selected = 0x7f02002d;
		public static final int search_back_normal = 0x7f02002e;
		public static final int search_back_selected = 0x7f02002f;
		public static final int search_bg = 0x7f020030;
		public static final int search_goback_selector = 0x7f020031;
		public static final int search_inputbg = 0x7f020032;
		public static final int search_normal = 0x7f020033;
		public static final int search_result_bg = 0x7f020034;
		public static final int search_selected = 0x7f020035;
		public static final int search_selector = 0x7f020036;
		public static final int seekbarstyle = 0x7f020037;
		public static final int seekbarstyle_voice = 0x7f020038;
		public static final int sousou_selector = 0x7f020039;
		public static final int sousuo_normal = 0x7f02003a;
		public static final int sousuo_selected = 0x7f02003b;
		public static final int thumb_big = 0x7f02003c;
		public static final int thumb_small = 0x7f02003d;
		public static final int video_loading_bg = 0x7f02003e;
		public static final int video_loadingbg = 0x7f02003f;
		public static final int video_progress = 0x7f020040;
		public static final int video_progress_bg = 0x7f020041;
		public static final int video_title_bg = 0x7f020042;
		public static final int voice = 0x7f020043;
		public static final int voice_progress = 0x7f020044;
		public static final int voice_progress_bg = 0x7f020045;
		public static final int zoom_selected = 0x7f020046;
		public static final int zoom_selector = 0x7f020047;
		public static final int zoomout = 0x7f020048;
	}

	public static final class id {
		public static final int PlaybackProgressBar = 0x7f090009;
		public static final int ad = 0x7f090003;
		public static final int adroot = 0x7f090002;
		public static final int categroy = 0x7f090021;
		public static final int classname = 0x7f09001f;
		public static final int close = 0x7f09001e;
		public static final int closeAd = 0x7f090004;
		public static final int content = 0x7f090000;
		public static final int do_search = 0x7f090026;
		public static final int dosearch = 0x7f090006;
		public static final int edit_search = 0x7f090025;
		public static final int goback = 0x7f090011;
		public static final int head_arrowImageView = 0x7f09002d;
		public static final int head_contentLayout = 0x7f09002c;
		public static final int head_lastUpdatedTextView = 0x7f090030;
		public static final int head_progressBar = 0x7f09002e;
		public static final int head_tipsTextView = 0x7f09002f;
		public static final int head_title = 0x7f090005;
		public static final int hight_stream = 0x7f09000f;
		public static final int horilist = 0x7f090020;
		public static final int hotkeygridview = 0x7f090027;
		public static final int infoList = 0x7f090001;
		public static final int key_item = 0x7f090008;
		public static final int live_icon = 0x7f090014;
		public static final int live_selected_bg = 0x7f090015;
		public static final int loadingroot = 0x7f090019;
		public static final int login_bg = 0x7f090018;
		public static final int low = 0x7f09000e;
		public static final int mediacontroller_file_name = 0x7f09001c;
		public static final int mediacontroller_play_pause = 0x7f09001b;
		public static final int mediacontroller_time_current = 0x7f09000d;
		public static final int mediacontroller_time_total = 0x7f09000c;
		public static final int more = 0x7f090007;
		public static final int nextplay = 0x7f090017;
		public static final int nowplay = 0x7f090016;
		public static final int play_pause = 0x7f09000a;
		public static final int playingtitle = 0x7f09002b;
		public static final int search_result = 0x7f090028;
		public static final int search_root = 0x7f090024;
		public static final int small_controller = 0x7f09001a;
		public static final int small_player_bg = 0x7f090029;
		public static final int snap = 0x7f090022;
		public static final int title = 0x7f090023;
		public static final int tvsnap = 0x7f090013;
		public static final int video_title = 0x7f090012;
		public static final int voice = 0x7f090010;
		public static final int voiceProgressBar = 0x7f09000b;
		public static final int zoomout = 0x7f09001d;
		public static final int version = 0x7f090031;
		public static final int video_remark = 0x7f090033;
		public static final int video_view = 0x7f09002a;
		public static final int surface_view = 0x7f090032;
		public static final int video_loading = 0x7f090034;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int full_screem_controller = 0x7f030001;
		public static final int head_title = 0x7f030002;
		public static final int keygrid_item = 0x7f030003;
		public static final int large_play_bottom = 0x7f030004;
		public static final int large_play_head = 0x7f030005;
		public static final int live_items = 0x7f030006;
		/** 登陆的loading界面. */
		public static final int logining = 0x7f030007;
		/** 播放控制条. */
		public static final int mediacontroller = 0x7f030008;
		public static final int more = 0x7f030009;
		public static final int more_about = 0x7f03000a;
		public static final int more_group = 0x7f03000b;
		public static final int news = 0x7f03000c;
		public static final int news_item = 0x7f03000d;
		public static final int search = 0x7f03000e;
		public static final int small_player_bg = 0x7f03000f;
		/**
		 * 下拉刷新 界面
		 */
		public static final int update_head = 0x7f030010;
		public static final int version = 0x7f030011;
		public static final int video_player = 0x7f030012;
		public static final int videoview = 0x7f030013;
	}

	public static final class raw {
		public static final int libarm = 0x7f050000;
	}

	public static final class string {
		public static final int I_know = 0x7f070027;
		public static final int aboutus_info = 0x7f07001f;
		public static final int app_name = 0x7f070000;
		public static final int cancel = 0x7f070015;
		public static final int creatfile_error = 0x7f07000e;
		public static final int cur_version = 0x7f070023;
		public static final int download_encode = 0x7f07001a;
		public static final int download_over = 0x7f07001d;
		public static final int downloading = 0x7f07001c;
		public static final int exit_app = 0x7f070022;
		public static final int init_app = 0x7f070025;
		public static final int last_updatetime = 0x7f070003;
		public static final int loading = 0x7f070004;
		public static final int low_space = 0x7f070026;
		public static final int mediacontroller_play_pause = 0x7f07000c;
		public static final int network_fresh = 0x7f070018;
		public static final int no_data = 0x7f070013;
		public static final int no_encode = 0x7f07001b;
		public static final int no_result = 0x7f070012;
		public static final int no_sdcard = 0x7f070010;
		public static final int no_search_result = 0x7f070021;
		public static final int nonetwork = 0x7f070017;
		public static final int playEnd = 0x7f070024;
		public static final int player_encode = 0x7f07001e;
		public static final int pull_update = 0x7f070006;
		public static final int search_key = 0x7f070002;
		public static final int search_result = 0x7f070011;
		public static final int set_network = 0x7f070019;
		public static final int share_sdcard = 0x7f07000f;
		public static final int start_tip = 0x7f070028;
		public static final int sure = 0x7f070014;
		public static final int tip = 0x7f070016;
		public static final int tip_closewifi = 0x7f070020;
		public static final int tv = 0x7f07000d;
		public static final int video_layout_loading = 0x7f070007;
		public static final int video_loading = 0x7f070005;
		public static final int vitamio_videoview_error_button = 0x7f07000b;
		public static final int vitamio_videoview_error_text_invalid_progressive_playback = 0x7f070009;
		public static final int vitamio_videoview_error_text_unknown = 0x7f07000a;
		public static final int vitamio_videoview_error_title = 0x7f070008;
		public static final int versionName = 0x7f070001;
	}

	public static final class style {
		public static final int AppTheme = 0x7f080000;
		public static final int MediaController_SeekBar = 0x7f080001;
		public static final int MediaController_Text = 0x7f080002;
	}
}
