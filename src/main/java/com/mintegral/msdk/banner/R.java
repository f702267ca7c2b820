package com.mintegral.msdk.banner;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int mintegral_video_common_alertview_bg = 2131099867;
        public static final int mintegral_video_common_alertview_cancel_button_bg_default = 2131099868;
        public static final int mintegral_video_common_alertview_cancel_button_bg_pressed = 2131099869;
        public static final int mintegral_video_common_alertview_cancel_button_textcolor = 2131099870;
        public static final int mintegral_video_common_alertview_confirm_button_bg_default = 2131099871;
        public static final int mintegral_video_common_alertview_confirm_button_bg_pressed = 2131099872;
        public static final int mintegral_video_common_alertview_confirm_button_textcolor = 2131099873;
        public static final int mintegral_video_common_alertview_content_textcolor = 2131099874;
        public static final int mintegral_video_common_alertview_title_textcolor = 2131099875;

        private color() {
        }
    }

    public static final class dimen {
        public static final int mintegral_video_common_alertview_bg_padding = 2131165405;
        public static final int mintegral_video_common_alertview_button_height = 2131165406;
        public static final int mintegral_video_common_alertview_button_margintop = 2131165407;
        public static final int mintegral_video_common_alertview_button_radius = 2131165408;
        public static final int mintegral_video_common_alertview_button_textsize = 2131165409;
        public static final int mintegral_video_common_alertview_button_width = 2131165410;
        public static final int mintegral_video_common_alertview_content_margintop = 2131165411;
        public static final int mintegral_video_common_alertview_content_size = 2131165412;
        public static final int mintegral_video_common_alertview_contentview_maxwidth = 2131165413;
        public static final int mintegral_video_common_alertview_contentview_minwidth = 2131165414;
        public static final int mintegral_video_common_alertview_title_size = 2131165415;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int mintegral_banner_close = 2131231027;
        public static final int mintegral_cm_alertview_bg = 2131231030;
        public static final int mintegral_cm_alertview_cancel_bg = 2131231031;
        public static final int mintegral_cm_alertview_cancel_bg_nor = 2131231032;
        public static final int mintegral_cm_alertview_cancel_bg_pressed = 2131231033;
        public static final int mintegral_cm_alertview_confirm_bg = 2131231034;
        public static final int mintegral_cm_alertview_confirm_bg_nor = 2131231035;
        public static final int mintegral_cm_alertview_confirm_bg_pressed = 2131231036;
        public static final int mintegral_cm_backward = 2131231037;
        public static final int mintegral_cm_backward_disabled = 2131231038;
        public static final int mintegral_cm_backward_nor = 2131231039;
        public static final int mintegral_cm_backward_selected = 2131231040;
        public static final int mintegral_cm_end_animation = 2131231041;
        public static final int mintegral_cm_exits = 2131231042;
        public static final int mintegral_cm_exits_nor = 2131231043;
        public static final int mintegral_cm_exits_selected = 2131231044;
        public static final int mintegral_cm_forward = 2131231045;
        public static final int mintegral_cm_forward_disabled = 2131231046;
        public static final int mintegral_cm_forward_nor = 2131231047;
        public static final int mintegral_cm_forward_selected = 2131231048;
        public static final int mintegral_cm_head = 2131231049;
        public static final int mintegral_cm_highlight = 2131231050;
        public static final int mintegral_cm_progress = 2131231051;
        public static final int mintegral_cm_refresh = 2131231052;
        public static final int mintegral_cm_refresh_nor = 2131231053;
        public static final int mintegral_cm_refresh_selected = 2131231054;
        public static final int mintegral_cm_tail = 2131231055;

        private drawable() {
        }
    }

    public static final class id {
        public static final int mintegral_video_common_alertview_cancel_button = 2131297002;
        public static final int mintegral_video_common_alertview_confirm_button = 2131297003;
        public static final int mintegral_video_common_alertview_contentview = 2131297004;
        public static final int mintegral_video_common_alertview_titleview = 2131297005;

        private id() {
        }
    }

    public static final class layout {
        public static final int mintegral_cm_alertview = 2131493091;

        private layout() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820552;
        public static final int MintegralAppTheme = 2131820813;

        private style() {
        }
    }

    public static final class xml {
        public static final int mtg_provider_paths = 2131951619;

        private xml() {
        }
    }
}
