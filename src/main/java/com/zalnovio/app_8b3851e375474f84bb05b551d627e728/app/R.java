package com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int go=0x7f040001;
    }
    public static final class layout {
        public static final int ad_layout=0x7f030000;
        public static final int external_browser=0x7f030001;
        public static final int grid_item_view=0x7f030002;
        public static final int grid_layout=0x7f030003;
        public static final int header=0x7f030004;
        public static final int list_item_view=0x7f030005;
        public static final int list_layout=0x7f030006;
        public static final int page=0x7f030007;
        public static final int revu=0x7f030008;
        public static final int tab_view=0x7f030009;
        public static final int tabs_layout=0x7f03000a;
        public static final int top_tabs_layout=0x7f03000b;
    }
    public static final class id {
        public static final int action_back=0x7f050012;
        public static final int action_forward=0x7f050013;
        public static final int action_play=0x7f050011;
        public static final int action_seek=0x7f050014;
        public static final int ad_container=0x7f05000c;
        public static final int codeEdit=0x7f05002b;
        public static final int color_layout=0x7f050008;
        public static final int controlsLayout=0x7f050010;
        public static final int emailEdit=0x7f05002a;
        public static final int empty_tab=0x7f050031;
        public static final int error_image=0x7f050019;
        public static final int frameLayout1=0x7f050016;
        public static final int grid_background_img=0x7f050007;
        public static final int grid_header_layout=0x7f05000a;
        public static final int grid_root_layout=0x7f050009;
        public static final int grid_view=0x7f05000b;
        public static final int header_img=0x7f05001e;
        public static final int header_layout=0x7f05000d;
        public static final int header_left_layout=0x7f05001d;
        public static final int header_right_layout=0x7f050020;
        public static final int header_text=0x7f05001f;
        public static final int imageAd=0x7f050003;
        public static final int imageView1=0x7f05002d;
        public static final int list_background_img=0x7f050021;
        public static final int list_header_layout=0x7f050023;
        public static final int list_item_img=0x7f050005;
        public static final int list_item_text=0x7f050006;
        public static final int list_root_layout=0x7f050022;
        public static final int list_view=0x7f050024;
        public static final int loading_progress=0x7f050018;
        public static final int music_control=0x7f05000f;
        public static final int music_info=0x7f050015;
        public static final int music_layout=0x7f05000e;
        public static final int open_close_player_image=0x7f05001c;
        public static final int pageLayout=0x7f050027;
        public static final int page_background_img=0x7f050026;
        public static final int page_header_layout=0x7f050028;
        public static final int playing_image=0x7f050017;
        public static final int root_layout=0x7f050025;
        public static final int startButton=0x7f05002c;
        public static final int tabsIcon=0x7f05002e;
        public static final int tabsText=0x7f05002f;
        public static final int tabs_background_img=0x7f050030;
        public static final int textAdImage=0x7f050002;
        public static final int textAdLayout=0x7f050000;
        public static final int textAdText=0x7f050001;
        public static final int tob_bar_header_layout=0x7f050033;
        public static final int top_tabs_background_img=0x7f050032;
        public static final int track_name=0x7f05001b;
        public static final int track_position=0x7f05001a;
        public static final int webView=0x7f050029;
        public static final int webview_ext_browser=0x7f050004;
    }
    public static final class drawable {
        public static final int ad_arrow_right=0x7f020000;
        public static final int ad_bg=0x7f020001;
        public static final int back_button=0x7f020002;
        public static final int back_button_pressed=0x7f020003;
        public static final int back_selector=0x7f020004;
        public static final int equalizer=0x7f020005;
        public static final int equalizer_1=0x7f020006;
        public static final int equalizer_2=0x7f020007;
        public static final int equalizer_3=0x7f020008;
        public static final int forward_button=0x7f020009;
        public static final int forward_button_pressed=0x7f02000a;
        public static final int forward_selector=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int pause_button=0x7f02000d;
        public static final int pause_button_pressed=0x7f02000e;
        public static final int pause_selector=0x7f02000f;
        public static final int play_button=0x7f020010;
        public static final int play_button_pressed=0x7f020011;
        public static final int play_selector=0x7f020012;
        public static final int player_arrow_bg=0x7f020013;
        public static final int player_arrow_down=0x7f020014;
        public static final int player_arrow_up=0x7f020015;
        public static final int player_error=0x7f020016;
        public static final int player_progress=0x7f020017;
        public static final int player_progress_bg=0x7f020018;
        public static final int player_progress_progress=0x7f020019;
        public static final int player_progress_thumb=0x7f02001a;
        public static final int revu_bg=0x7f02001b;
        public static final int revu_button_bg=0x7f02001c;
        public static final int revu_edit_bg=0x7f02001d;
        public static final int revu_logo=0x7f02001e;
        public static final int splash_screen=0x7f02001f;
    }
    public static final class attr {
    }
}
