package com.tools.sangforplus;

public final class R {
    private R() {}

    public static final class color {
        public static final int bg_font_normal = 2130903041;
        public static final int blue = 2130903042;
        public static final int randcode_fail_confirm = 2130903078;
        public static final int randcode_fail_message = 2130903079;
        public static final int randcode_fail_title = 2130903080;
        public static final int randcode_progress = 2130903081;
        public static final int red = 2130903082;
        public static final int toast_bg = 2130903101;
        public static final int white = 2130903106;

        private color() {}
    }

    public static final class drawable {
        public static final int check_sdk_fail = 2131034136;
        public static final int fresh_sdk_button = 2131034170;
        public static final int randcode_sdk_back = 2131034213;
        public static final int shape_sdk_check_fail = 2131034214;
        public static final int shape_sdk_check_fl = 2131034215;
        public static final int shape_sdk_check_runtime = 2131034216;
        public static final int shape_sdk_circle_select = 2131034217;
        public static final int toast_bg = 2131034218;
        public static final int toast_cancel3x = 2131034219;

        private drawable() {}
    }

    public static final class id {
        public static final int back = 2131099661;
        public static final int check_code_fail = 2131099674;
        public static final int check_code_fl = 2131099675;
        public static final int check_code_progress = 2131099676;
        public static final int content_layout = 2131099680;
        public static final int fresh_randcode = 2131099704;
        public static final int iv_graphCode = 2131099721;
        public static final int rand_flayout = 2131099760;
        public static final int randcode_imgError = 2131099761;
        public static final int toast_cancel_layout = 2131099785;
        public static final int toast_message = 2131099786;
        public static final int tvNum = 2131099789;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_sdk_graph_check_sdp = 2131230727;
        public static final int randcode_sdk_cricle_view = 2131230755;
        public static final int toast_layout = 2131230756;

        private layout() {}
    }

    public static final class string {
        public static final int info = 2131427398;
        public static final int ok = 2131427416;
        public static final int rand_code_cancel_message = 2131427441;
        public static final int rand_code_check_fail = 2131427442;
        public static final int rand_code_null_message = 2131427443;
        public static final int rand_code_refresh_fali_message = 2131427444;
        public static final int rand_code_sub_title = 2131427445;
        public static final int rand_code_title = 2131427446;

        private string() {}
    }

    public static final class style {
        public static final int CornerDialog = 2131492865;

        private style() {}
    }

    public static final class xml {
        public static final int sangfor_file_provider_paths = 2131623937;

        private xml() {}
    }
}
