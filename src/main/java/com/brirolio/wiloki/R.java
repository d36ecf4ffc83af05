package com.brirolio.wiloki;

public final class R {
    public static final class anim {
        public static final int animation1=0x7f010000;
        public static final int animation2=0x7f010001;
        public static final int animation3=0x7f010002;
        public static final int animation4=0x7f010003;
    }
    public static final class color {
        public static final int colorAccent=0x7f020000;
        public static final int colorPrimary=0x7f020001;
        public static final int colorPrimaryDark=0x7f020002;
        public static final int transparent=0x7f020003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f030000;
        public static final int activity_vertical_margin=0x7f030001;
    }
    public static final class drawable {
        public static final int icon_app_128=0x7f040000;
        public static final int icon_app_128_10=0x7f040001;
        public static final int icon_app_128_5=0x7f040002;
        public static final int icon_app_128_6=0x7f040003;
        public static final int icon_app_128_7=0x7f040004;
        public static final int icon_app_128_8=0x7f040005;
        public static final int icon_app_128_9=0x7f040006;
        public static final int notif=0x7f040007;
        public static final int progress_animation=0x7f040008;
        public static final int wait2000001=0x7f040009;
        public static final int wait2000002=0x7f04000a;
        public static final int wait2000003=0x7f04000b;
        public static final int wait2000004=0x7f04000c;
        public static final int wait2000005=0x7f04000d;
        public static final int wait2000006=0x7f04000e;
        public static final int wait2000007=0x7f04000f;
        public static final int wait2000008=0x7f040010;
        public static final int wait2000009=0x7f040011;
        public static final int wait2000010=0x7f040012;
        public static final int wait2000011=0x7f040013;
        public static final int wait2000012=0x7f040014;
        public static final int wait2000013=0x7f040015;
        public static final int wait2000014=0x7f040016;
        public static final int wait2000015=0x7f040017;
        public static final int wait2000016=0x7f040018;
        public static final int wait2000017=0x7f040019;
        public static final int wait2000018=0x7f04001a;
        public static final int wait2000019=0x7f04001b;
        public static final int wait2000020=0x7f04001c;
        public static final int wait2000021=0x7f04001d;
        public static final int wait2000022=0x7f04001e;
        public static final int wait2000023=0x7f04001f;
        public static final int wait2000024=0x7f040020;
        public static final int wait2000025=0x7f040021;
        public static final int wait2000026=0x7f040022;
        public static final int wait2000027=0x7f040023;
        public static final int wait2000028=0x7f040024;
        public static final int wait2000029=0x7f040025;
        public static final int wait2000030=0x7f040026;
        public static final int wait2000031=0x7f040027;
        public static final int wait2000032=0x7f040028;
    }
    public static final class id {
        public static final int back=0x7f050000;
        public static final int back2=0x7f050001;
        public static final int button2=0x7f050002;
        public static final int button4=0x7f050003;
        public static final int button5=0x7f050004;
        public static final int button6=0x7f050005;
        public static final int imageView=0x7f050006;
        public static final int imageView2=0x7f050007;
        public static final int textView1=0x7f050008;
        public static final int textView2=0x7f050009;
        public static final int videoView=0x7f05000a;
        public static final int videoView1=0x7f05000b;
        public static final int webView=0x7f05000c;
        public static final int login=0x7f05000d;
    }
    public static final class layout {
        public static final int activity_main=0x7f060000;
        public static final int browser=0x7f060001;
        public static final int browser2=0x7f060002;
        public static final int browservideo=0x7f060003;
        public static final int progress_animation=0x7f060004;
        public static final int result=0x7f060005;
        public static final int videoinbrowser=0x7f060006;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int defi=0x7f080001;
        public static final int go=0x7f080002;
        public static final int intro=0x7f080003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CustomAlertDialogStyle=0x7f090002;
        public static final int MyTheme=0x7f090003;
    }
    public R() {}
}
