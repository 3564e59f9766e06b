package com.renberio.galileorc;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int red=0x7f050001;
        public static final int white=0x7f050002;
        public static final int gray10c=0x7f050003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int play_btn=0x7f020029;
        public static final int start_bg=0x7f020033;
        public static final int start_off=0x7f020034;
        public static final int start_press=0x7f020035;
        public static final int filesbg=0x7f020010;
        public static final int filesphoto_bg=0x7f020011;
        public static final int filesrecord_bg=0x7f020012;
        public static final int snapshot_bg=0x7f020030;
        public static final int snapshot_off=0x7f020031;
        public static final int snapshot_press=0x7f020032;
        public static final int record_off=0x7f02002a;
        public static final int record_press=0x7f02002b;
        public static final int file_off=0x7f020008;
        public static final int file_press=0x7f020009;
        public static final int back_off=0x7f020001;
        public static final int back_press=0x7f020002;
        public static final int mode1=0x7f020026;
        public static final int mode2=0x7f020027;
        public static final int wifistate=0x7f02003d;
        public static final int wifi0=0x7f020038;
        public static final int wifi1=0x7f020039;
        public static final int wifi2=0x7f02003a;
        public static final int wifi3=0x7f02003b;
        public static final int wifi4=0x7f02003c;
        public static final int recordicon=0x7f02002c;
        public static final int loginimg=0x7f02001b;
        public static final int mainbg=0x7f02001d;
        public static final int help_off=0x7f020016;
        public static final int help_press=0x7f020017;
        public static final int logoimg=0x7f02001c;
        public static final int mainplay=0x7f02001e;
        public static final int videohelp_off=0x7f020036;
        public static final int videohelp_press=0x7f020037;
        public static final int photoicon=0x7f020028;
        public static final int filev_off=0x7f020013;
        public static final int filev_press=0x7f020014;
        public static final int back_bg=0x7f020000;
        public static final int filep_off=0x7f02000d;
        public static final int filep_press=0x7f02000e;
        public static final int deletepress=0x7f020006;
        public static final int deleteoff=0x7f020005;
        public static final int delete_bg=0x7f020004;
        public static final int icon=0x7f02001a;
        public static final int fileback_bg=0x7f02000a;
        public static final int fileback_off=0x7f02000b;
        public static final int fileback_press=0x7f02000c;
        public static final int help_bg=0x7f020015;
        public static final int english=0x7f020007;
        public static final int chinese=0x7f020003;
        public static final int selectoff=0x7f02002e;
        public static final int selectpress=0x7f02002f;
        public static final int selecticon=0x7f02002d;
        public static final int files_bg=0x7f02000f;
        public static final int helpmanuale=0x7f020019;
        public static final int helpmanualc=0x7f020018;
        public static final int mediacontroller_bg=0x7f02001f;
        public static final int mediacontroller_pause01=0x7f020020;
        public static final int mediacontroller_pause02=0x7f020021;
        public static final int mediacontroller_pause_button=0x7f020022;
        public static final int mediacontroller_play01=0x7f020023;
        public static final int mediacontroller_play02=0x7f020024;
        public static final int mediacontroller_play_button=0x7f020025;
    }
    public static final class id {
        public static final int action_settings=0x7f0a001a;
        public static final int back=0x7f0a0004;
        public static final int check_image=0x7f0a0011;
        public static final int delete=0x7f0a0007;
        public static final int files=0x7f0a000d;
        public static final int flag_image=0x7f0a0012;
        public static final int headerlayout=0x7f0a000a;
        public static final int helpimg=0x7f0a0003;
        public static final int introduce_view=0x7f0a0013;
        public static final int logoimg=0x7f0a0000;
        public static final int mainplay=0x7f0a0001;
        public static final int mediacontroller_file_name=0x7f0a0018;
        public static final int mediacontroller_play_pause=0x7f0a0014;
        public static final int mediacontroller_seekbar=0x7f0a0017;
        public static final int mediacontroller_time_current=0x7f0a0015;
        public static final int mediacontroller_time_total=0x7f0a0016;
        public static final int photo_files_grid_view=0x7f0a0008;
        public static final int photoicon=0x7f0a0005;
        public static final int record=0x7f0a000c;
        public static final int record_time=0x7f0a000f;
        public static final int sView=0x7f0a0009;
        public static final int select=0x7f0a0006;
        public static final int snapshot_image=0x7f0a0010;
        public static final int startimg=0x7f0a0002;
        public static final int surface_view=0x7f0a0019;
        public static final int take_photo=0x7f0a000b;
        public static final int wifi=0x7f0a000e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_scan=0x7f030001;
        public static final int activity_start=0x7f030002;
        public static final int imagelayout=0x7f030003;
        public static final int introduce=0x7f030004;
        public static final int vitamio_mediacontroller=0x7f030005;
        public static final int vitamio_videoview=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
        public static final int libarm=0x7f040001;
        public static final int reecam=0x7f040002;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int snapshot=0x7f070008;
        public static final int time=0x7f070003;
        public static final int vitamio_videoview_error_button=0x7f070005;
        public static final int vitamio_videoview_error_text_invalid_progressive_playback=0x7f070007;
        public static final int vitamio_videoview_error_text_unknown=0x7f070004;
        public static final int vitamio_videoview_error_title=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int MediaController_Text=0x7f080003;
        public static final int theme_fullScreen=0x7f080002;
    }
}
