package com.talvaro.ttsengine.autotts;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int AutoModeSettings=0x7f060008;
        public static final int DualModeSettings=0x7f06000b;
        public static final int InnerRelativeLayout=0x7f060010;
        public static final int ModeSettings=0x7f060002;
        public static final int VoiceSettings=0x7f060012;
        public static final int auto_mode=0x7f060003;
        public static final int auto_mode_auto=0x7f060007;
        public static final int auto_mode_dual=0x7f060006;
        public static final int auto_mode_header=0x7f060009;
        public static final int auto_mode_language=0x7f06000a;
        public static final int auto_mode_none=0x7f060005;
        public static final int auto_mode_radio=0x7f060004;
        public static final int dual_mode_header=0x7f06000c;
        public static final int dual_mode_language=0x7f06000d;
        public static final int go_to_mode_settings=0x7f06001b;
        public static final int go_to_voice_settings=0x7f060011;
        public static final int index=0x7f06001c;
        public static final int label=0x7f06001d;
        public static final int linlaHeaderProgress=0x7f060000;
        public static final int number_mode_language=0x7f06000e;
        public static final int pbHeaderProgress=0x7f060001;
        public static final int punc_mode_language=0x7f06000f;
        public static final int select_voice_header=0x7f060013;
        public static final int testbutton=0x7f06001a;
        public static final int text11=0x7f060014;
        public static final int text22=0x7f060015;
        public static final int text33=0x7f060017;
        public static final int talvaro_languages=0x7f060016;
        public static final int talvaro_voices=0x7f060019;
        public static final int voice=0x7f060018;
    }
    public static final class layout {
        public static final int activity_tts_settings=0x7f030000;
        public static final int dialog_licenses=0x7f030001;
        public static final int row_layout=0x7f030002;
    }
    public static final class string {
        public static final int accessibility_service_description=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int auto_mode=0x7f050002;
        public static final int auto_mode_auto=0x7f050003;
        public static final int auto_mode_description=0x7f050004;
        public static final int auto_mode_dual=0x7f050005;
        public static final int auto_mode_header=0x7f050006;
        public static final int auto_mode_language=0x7f050007;
        public static final int auto_mode_none=0x7f050008;
        public static final int copy_log_to_clipboard=0x7f050009;
        public static final int dual_mode_description=0x7f05000a;
        public static final int dual_mode_header=0x7f05000b;
        public static final int dual_mode_language=0x7f05000c;
        public static final int general_settings=0x7f05000d;
        public static final int go_to_mode_settings=0x7f05000e;
        public static final int go_to_voice_settings=0x7f05000f;
        public static final int none_mode_description=0x7f050010;
        public static final int number_mode_auto_language=0x7f050011;
        public static final int number_mode_language=0x7f050012;
        public static final int number_mode_primary_language=0x7f050013;
        public static final int number_mode_secondary_language=0x7f050014;
        public static final int open_source_licenses=0x7f050015;
        public static final int punc_mode_auto_language=0x7f050016;
        public static final int punc_mode_language=0x7f050017;
        public static final int punc_mode_primary_language=0x7f050018;
        public static final int punc_mode_secondary_language=0x7f050019;
        public static final int talvaro_engine_failed=0x7f05001a;
        public static final int talvaro_engine_ready=0x7f05001b;
        public static final int talvaro_init_engine=0x7f05001c;
        public static final int talvaro_language=0x7f05001d;
        public static final int talvaro_select_language=0x7f05001e;
        public static final int talvaro_select_voice=0x7f05001f;
        public static final int talvaro_select_voice_header=0x7f050020;
        public static final int talvaro_tts_progress=0x7f050021;
        public static final int voice_settings_header=0x7f050022;
        public static final int voice_test=0x7f050023;
    }
    public static final class xml {
        public static final int tts_engine=0x7f040000;
    }
}
