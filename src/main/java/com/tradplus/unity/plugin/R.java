package com.tradplus.unity.plugin;

public final class R {
    private R() {
    }

    public static final class drawable{
        public static final int tp_ad=2131165701;
        private drawable(){
        }
    }

    public static final class id{
        public static final int native_outer_view = 2131296814;
        public static final int tp_ad_choices_container = 2131296940;
        public static final int tp_layout_ad = 2131296971;
        public static final int tp_ll_ad_choices = 2131296979;
        public static final int tp_ll_nativebanner = 2131296980;
        public static final int tp_mopub_native_main_image = 2131296982;
        public static final int tp_native_ad_choice = 2131296983;
        public static final int tp_native_cta_btn = 2131296984;
        public static final int tp_native_icon_image = 2131296985;
        public static final int tp_native_main_image = 2131296986;
        public static final int tp_native_star = 2131296987;
        public static final int tp_native_text = 2131296988;
        public static final int tp_native_title = 2131296989;
        public static final int tp_splash_container = 2131296995;
        public static final int tp_star_container = 2131296997;
        public static final int tp_star_score = 2131296998;
        private id(){
        }
    }

    public static final class layout{

        public static final int tp_native_ad_list_item = 2131493066;
        public static final int tp_native_banner_ad_unit = 2131493067;
        public static final int tp_splash_activity = 2131493072;

        private layout(){
        }
    }

    public static final class raw{
        public static final int keep = 2131755011;
        private raw(){

        }
    }
}
