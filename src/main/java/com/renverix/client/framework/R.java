package com.renverix.client.framework;

public final class R {
    public static final class anim {
        public static final int loading=0x7f040002;
        public static final int mui__refresh_anim=0x7f040003;
    }
    public static final class color {
        public static final int black=0x7f080005;
        public static final int blue=0x7f08000c;
        public static final int divider_color=0x7f080003;
        public static final int drop_down_list_footer_font_color=0x7f080002;
        public static final int drop_down_list_header_font_color=0x7f080000;
        public static final int drop_down_list_header_second_font_color=0x7f080001;
        public static final int gold=0x7f080009;
        public static final int gray=0x7f080006;
        public static final int gray_line=0x7f080007;
        public static final int grayslate=0x7f080012;
        public static final int graywhite=0x7f080011;
        public static final int green=0x7f08000b;
        public static final int lemonyellow=0x7f080010;
        public static final int lightblue=0x7f080013;
        public static final int listitem_black=0x7f080015;
        public static final int listitem_blue=0x7f080018;
        public static final int listitem_gray=0x7f080019;
        public static final int listitem_green=0x7f08001a;
        public static final int listitem_greenyellow=0x7f08001b;
        public static final int listitem_transparent=0x7f080014;
        public static final int listitem_white=0x7f080017;
        public static final int listitem_yellow=0x7f08001c;
        public static final int orange=0x7f08000f;
        public static final int pink=0x7f08000e;
        public static final int purple=0x7f08000d;
        public static final int red=0x7f080008;
        public static final int touming=0x7f08001d;
        public static final int transparent=0x7f080016;
        public static final int white=0x7f080004;
        public static final int yellow=0x7f08000a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int mui_pull_icon_size=0x7f050004;
        public static final int mui_pull_to_refresh_height=0x7f050002;
        public static final int mui_pull_to_refresh_width=0x7f050003;
        public static final int mui_refresh_padding=0x7f050005;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020040;
        public static final int ic_pulltorefresh_arrow=0x7f020041;
        public static final int icon_default=0x7f020049;
        public static final int image_default=0x7f02005f;
        public static final int layout_bg=0x7f020065;
        public static final int loading_0=0x7f02006c;
        public static final int loading_1=0x7f02006d;
        public static final int loading_2=0x7f02006e;
        public static final int loading_3=0x7f02006f;
        public static final int loading_4=0x7f020070;
        public static final int loading_5=0x7f020071;
        public static final int loading_6=0x7f020072;
        public static final int loading_7=0x7f020073;
        public static final int mui__arrow=0x7f020090;
        public static final int mui__refresh_doing=0x7f020091;
        public static final int takepicture=0x7f0200ca;
        public static final int wheel_bg=0x7f020141;
        public static final int wheel_val=0x7f020142;
    }
    public static final class id {
        public static final int action_settings=0x7f0900ce;

        public static final int btn_datetime_cancel=0x7f0901c1;
        public static final int btn_datetime_sure=0x7f0901c0;
        public static final int day=0x7f0901bf;
        public static final int head_arrowImageView=0x7f09019c;
        public static final int head_contentLayout=0x7f09019b;
        public static final int head_lastUpdatedTextView=0x7f09019f;
        public static final int head_progressBar=0x7f09019d;
        public static final int head_tipsTextView=0x7f09019e;
        public static final int lay_foot_aloadlist=0x7f090153;
        public static final int month=0x7f0901be;
        public static final int mui__arrow_image_view=0x7f090188;
        public static final int mui__refresh_desc=0x7f090187;
        public static final int mui__refresh_progress=0x7f090189;
        public static final int myButton=0x7f090152;
        public static final int my_surfaceView=0x7f090151;
        public static final int refreshDescLayout=0x7f090186;
        public static final int tf_request_code_capture=0x7f090000;
        public static final int timePicker1=0x7f0901bc;
        public static final int tv_loadview=0x7f090154;
        public static final int year=0x7f0901bd;
    }
    public static final class layout {
        public static final int fnf_activity_camera=0x7f03001a;
        public static final int fnf_lay_foot_aloadlist=0x7f03001b;
        public static final int mui__pull_to_refresh_view=0x7f030031;
        public static final int pull_to_refresh_head=0x7f030038;
        public static final int time_layout=0x7f03003f;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
        public static final int loading_fail=0x7f060004;
        public static final int loading_more=0x7f060003;
        public static final int mui__fail_refresh=0x7f06000c;
        public static final int mui__not_updated_yet=0x7f060008;
        public static final int mui__pull_to_refresh=0x7f060005;
        public static final int mui__refresh_day=0x7f06000f;
        public static final int mui__refresh_hour=0x7f060010;
        public static final int mui__refresh_minute=0x7f060011;
        public static final int mui__refreshing=0x7f060007;
        public static final int mui__release_to_refresh=0x7f060006;
        public static final int mui__suc_refresh=0x7f06000b;
        public static final int mui__time_error=0x7f06000d;
        public static final int mui__too_long=0x7f06000e;
        public static final int mui__updated_at=0x7f060009;
        public static final int mui__updated_just_now=0x7f06000a;
        public static final int pull_to_refresh_pull_label=0x7f060012;
        public static final int pull_to_refresh_refreshing_label=0x7f060014;
        public static final int pull_to_refresh_release_label=0x7f060013;
        public static final int pull_to_refresh_tap_label=0x7f060015;
        public static final int pull_to_refresh_update=0x7f060016;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int custom_dialog=0x7f070002;
        public static final int loading_small=0x7f070003;
    }
}
