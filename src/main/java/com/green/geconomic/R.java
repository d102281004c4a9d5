package com.green.geconomic;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int color_down = 2131034159;
        public static int color_gold = 2131034160;
        public static int color_gray = 2131034161;
        public static int color_neutral = 2131034162;
        public static int color_up = 2131034163;
        public static int color_white = 2131034164;
        public static int ic_launcher_background = 2131034213;
        public static int widget_bg = 2131034892;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_btn_gold = 2131165305;
        public static int bg_card_premium = 2131165306;
        public static int bg_main = 2131165307;
        public static int bg_mascot_round = 2131165308;
        public static int divider_gold = 2131165322;
        public static int ic_launcher_foreground = 2131165333;
        public static int mascot = 2131165354;
        public static int widget_background = 2131165419;
    }

    public static final class id {
        private id() {}

        public static int badge_fg = 2131230809;
        public static int badge_fred = 2131230810;
        public static int badge_market = 2131230811;
        public static int btn_start = 2131230824;
        public static int dot_fg = 2131230884;
        public static int dot_fred = 2131230885;
        public static int dot_market = 2131230886;
        public static int fg_chart = 2131230914;
        public static int fg_gauge = 2131230915;
        public static int fg_rating = 2131230916;
        public static int fg_root = 2131230917;
        public static int fg_time = 2131230918;
        public static int fred_10y_chg = 2131230933;
        public static int fred_10y_val = 2131230934;
        public static int fred_2y_chg = 2131230935;
        public static int fred_2y_val = 2131230936;
        public static int fred_dxy_chg = 2131230937;
        public static int fred_dxy_val = 2131230938;
        public static int fred_fed_chg = 2131230939;
        public static int fred_fed_val = 2131230940;
        public static int fred_hy_chg = 2131230941;
        public static int fred_hy_val = 2131230942;
        public static int fred_m2_chg = 2131230943;
        public static int fred_m2_val = 2131230944;
        public static int fred_mmf_chg = 2131230945;
        public static int fred_mmf_val = 2131230946;
        public static int fred_netliq_chg = 2131230947;
        public static int fred_netliq_val = 2131230948;
        public static int fred_repo_chg = 2131230949;
        public static int fred_repo_val = 2131230950;
        public static int fred_root = 2131230951;
        public static int fred_rrp_chg = 2131230952;
        public static int fred_rrp_val = 2131230953;
        public static int fred_sofr_chg = 2131230954;
        public static int fred_sofr_val = 2131230955;
        public static int fred_stress_chg = 2131230956;
        public static int fred_stress_val = 2131230957;
        public static int fred_tga_chg = 2131230958;
        public static int fred_tga_val = 2131230959;
        public static int fred_time = 2131230960;
        public static int fred_vix_chg = 2131230961;
        public static int fred_vix_val = 2131230962;
        public static int market_root = 2131231008;
        public static int market_time = 2131231009;
        public static int row0_name = 2131231134;
        public static int row0_pct = 2131231135;
        public static int row0_price = 2131231136;
        public static int row1_name = 2131231137;
        public static int row1_pct = 2131231138;
        public static int row1_price = 2131231139;
        public static int row2_name = 2131231140;
        public static int row2_pct = 2131231141;
        public static int row2_price = 2131231142;
        public static int row3_name = 2131231143;
        public static int row3_pct = 2131231144;
        public static int row3_price = 2131231145;
        public static int row4_name = 2131231146;
        public static int row4_pct = 2131231147;
        public static int row4_price = 2131231148;
        public static int row5_name = 2131231149;
        public static int row5_pct = 2131231150;
        public static int row5_price = 2131231151;
        public static int row6_name = 2131231152;
        public static int row6_pct = 2131231153;
        public static int row6_price = 2131231154;
        public static int row7_name = 2131231155;
        public static int row7_pct = 2131231156;
        public static int row7_price = 2131231157;
        public static int row8_name = 2131231294;
        public static int row8_pct = 2131231295;
        public static int row8_price = 2131231296;
        public static int row9_name = 2131231297;
        public static int row9_pct = 2131231298;
        public static int row9_price = 2131231299;
        public static int tv_status = 2131231269;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
        public static int widget_fear_greed = 2131427436;
        public static int widget_fred = 2131427437;
        public static int widget_market = 2131427438;
        public static int widget_preview_fear_greed = 2131427439;
        public static int widget_preview_fred = 2131427440;
        public static int widget_preview_market = 2131427441;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int widget_fg_description = 2131689639;
        public static int widget_fg_name = 2131689640;
        public static int widget_fred_description = 2131689641;
        public static int widget_fred_name = 2131689642;
        public static int widget_market_description = 2131689643;
        public static int widget_market_name = 2131689644;
    }

    public static final class style {
        private style() {}

        public static int Theme_GeconomicWidget = 2131755559;
    }

    public static final class xml {
        private xml() {}

        public static int widget_fear_greed_info = 2131886080;
        public static int widget_fred_info = 2131886081;
        public static int widget_market_info = 2131886082;
    }
}
