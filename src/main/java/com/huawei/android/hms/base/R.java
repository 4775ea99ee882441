package com.huawei.android.hms.base;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int emui_color_gray_1 = 0x7f050066;
        public static final int emui_color_gray_10 = 0x7f050067;
        public static final int emui_color_gray_7 = 0x7f050068;
        public static final int upsdk_color_gray_1 = 0x7f0500df;
        public static final int upsdk_color_gray_10 = 0x7f0500e0;
        public static final int upsdk_color_gray_7 = 0x7f0500e1;
    }

    public static final class dimen {
        private dimen() {}

        public static final int upsdk_margin_l = 0x7f06015a;
        public static final int upsdk_margin_m = 0x7f06015b;
        public static final int upsdk_margin_xs = 0x7f06015c;
        public static final int upsdk_master_body_2 = 0x7f06015d;
        public static final int upsdk_master_subtitle = 0x7f06015e;
    }

    public static final class drawable {
        private drawable() {}

        public static final int upsdk_cancel_bg = 0x7f070279;
        public static final int upsdk_cancel_normal = 0x7f07027a;
        public static final int upsdk_cancel_pressed_bg = 0x7f07027b;
        public static final int upsdk_third_download_bg = 0x7f07027c;
    }

    public static final class id {
        private id() {}

        public static final int action = 0x7f080036;
        public static final int allsize_textview = 0x7f08004f;
        public static final int appsize_textview = 0x7f080051;
        public static final int cancel_bg = 0x7f080063;
        public static final int cancel_imageview = 0x7f080065;
        public static final int content_layout = 0x7f080079;
        public static final int content_textview = 0x7f08007a;
        public static final int divider = 0x7f08008f;
        public static final int download_info_progress = 0x7f080090;
        public static final int enable_service_text = 0x7f080093;
        public static final int hms_message_text = 0x7f0800cf;
        public static final int hms_progress_bar = 0x7f0800d0;
        public static final int hms_progress_text = 0x7f0800d1;
        public static final int name_layout = 0x7f080112;
        public static final int name_textview = 0x7f080113;
        public static final int scroll_layout = 0x7f080158;
        public static final int size_layout = 0x7f08016c;
        public static final int third_app_dl_progress_text = 0x7f08019f;
        public static final int third_app_dl_progressbar = 0x7f0801a0;
        public static final int third_app_warn_text = 0x7f0801a1;
        public static final int version_layout = 0x7f0801c0;
        public static final int version_textview = 0x7f0801c1;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_endisable_service = 0x7f0b001c;
        public static final int hms_download_progress = 0x7f0b0040;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0b0083;
        public static final int upsdk_ota_update_view = 0x7f0b0084;
    }

    public static final class string {
        private string() {}

        public static final int ag_sdk_cbg_root = 0x7f10001b;
        public static final int hms_abort = 0x7f1000b1;
        public static final int hms_abort_message = 0x7f1000b2;
        public static final int hms_bindfaildlg_message = 0x7f1000b3;
        public static final int hms_bindfaildlg_title = 0x7f1000b4;
        public static final int hms_cancel = 0x7f1000b5;
        public static final int hms_cancel_after_cancel = 0x7f1000b6;
        public static final int hms_cancel_install_message = 0x7f1000b7;
        public static final int hms_check_failure = 0x7f1000b8;
        public static final int hms_checking = 0x7f1000b9;
        public static final int hms_confirm = 0x7f1000ba;
        public static final int hms_download_failure = 0x7f1000bb;
        public static final int hms_download_no_space = 0x7f1000bc;
        public static final int hms_download_retry = 0x7f1000bd;
        public static final int hms_downloading_loading = 0x7f1000be;
        public static final int hms_install = 0x7f1000bf;
        public static final int hms_install_after_cancel = 0x7f1000c0;
        public static final int hms_install_message = 0x7f1000c1;
        public static final int hms_is_spoof = 0x7f1000c2;
        public static final int hms_retry = 0x7f1000c6;
        public static final int hms_spoof_hints = 0x7f1000c7;
        public static final int hms_update = 0x7f1000c8;
        public static final int hms_update_continue = 0x7f1000c9;
        public static final int hms_update_message = 0x7f1000ca;
        public static final int hms_update_message_new = 0x7f1000cb;
        public static final int hms_update_nettype = 0x7f1000cc;
        public static final int hms_update_title = 0x7f1000cd;
        public static final int upsdk_app_download_info_new = 0x7f10012a;
        public static final int upsdk_app_download_installing = 0x7f10012b;
        public static final int upsdk_app_size = 0x7f10012c;
        public static final int upsdk_app_version = 0x7f10012d;
        public static final int upsdk_appstore_install = 0x7f10012e;
        public static final int upsdk_cancel = 0x7f10012f;
        public static final int upsdk_checking_update_prompt = 0x7f100130;
        public static final int upsdk_choice_update = 0x7f100131;
        public static final int upsdk_detail = 0x7f100132;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f100133;
        public static final int upsdk_mobile_dld_warn = 0x7f100134;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f100135;
        public static final int upsdk_ota_app_name = 0x7f100136;
        public static final int upsdk_ota_cancel = 0x7f100137;
        public static final int upsdk_ota_force_cancel_new = 0x7f100138;
        public static final int upsdk_ota_notify_updatebtn = 0x7f100139;
        public static final int upsdk_ota_title = 0x7f10013a;
        public static final int upsdk_storage_utils = 0x7f10013b;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f10013c;
        public static final int upsdk_third_app_dl_install_failed = 0x7f10013d;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f10013e;
        public static final int upsdk_update_check_no_new_version = 0x7f10013f;
    }

    public static final class style {
        private style() {}

        public static final int Base_Translucent = 0x7f1100dc;
    }
}
