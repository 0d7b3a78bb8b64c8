package com.meta.metaxsdk;

public final class R {

    public static final class style {
        public static final int MetaSDKDialogActivity = 2131427489;
        public static final int MetaSDKDialogFragmentStyle = 2131427490;
        public static final int MetaSDKRealNameInput = 2131427491;
    }

    public static final class anim {
        public static final int dialog_bottom_slide_in = 2130771980;
        public static final int dialog_bottom_slide_out = 2130771981;
    }

    public static final class drawable {
        public static final int meta_sdk_back_arrow = 2131099734;
        public static final int meta_sdk_default_click_selector = 2131099735;
        public static final int meta_sdk_dialog_bg_round = 2131099736;
        public static final int meta_sdk_shape_gray_round_bg = 2131099737;
        public static final int meta_sdk_shape_white_round_bg = 2131099738;
        public static final int meta_sdk_shape_yellow_round_bg = 2131099739;
    }

    public static final class layout {
        public static final int meta_sdk_act_dialog = 2131296286;
        public static final int meta_sdk_act_real_name = 2131296287;
        public static final int meta_sdk_act_web = 2131296288;
        public static final int meta_sdk_dialog_common = 2131296289;
        public static final int meta_sdk_dialog_real_name_confirm = 2131296290;
        public static final int meta_sdk_dialog_real_name_success = 2131296291;
        public static final int meta_sdk_view_dialog = 2131296292;
    }

    public static final class string {
        public static final int meta_sdk_already_auth = 2131361832;
        public static final int meta_sdk_auth_failed = 2131361833;
        public static final int meta_sdk_auth_hint = 2131361834;
        public static final int meta_sdk_auth_success = 2131361835;
        public static final int meta_sdk_btn_auth = 2131361836;
        public static final int meta_sdk_btn_cancel = 2131361837;
        public static final int meta_sdk_btn_confirm = 2131361838;
        public static final int meta_sdk_btn_login = 2131361839;
        public static final int meta_sdk_btn_quit = 2131361840;
        public static final int meta_sdk_current_in_233 = 2131361841;
        public static final int meta_sdk_error_name_no_input = 2131361842;
        public static final int meta_sdk_error_name_too_short = 2131361843;
        public static final int meta_sdk_error_no_too_short = 2131361844;
        public static final int meta_sdk_real_name = 2131361845;
        public static final int meta_sdk_real_name_continue = 2131361846;
        public static final int meta_sdk_real_name_hint = 2131361847;
        public static final int meta_sdk_real_name_no = 2131361848;
        public static final int meta_sdk_real_name_no_hint = 2131361849;
        public static final int meta_sdk_real_name_notice = 2131361850;
        public static final int meta_sdk_real_name_start = 2131361851;
        public static final int meta_sdk_real_name_title = 2131361852;
        public static final int meta_sdk_real_name_warn = 2131361853;
        public static final int meta_sdk_show_detail = 2131361854;
        public static final int meta_sdk_title_guest = 2131361855;
        public static final int meta_sdk_title_hint = 2131361856;
        public static final int meta_sdk_title_not_real_name = 2131361857;
        public static final int meta_sdk_title_notice = 2131361858;
        public static final int meta_sdk_title_prohibited_charge_money = 2131361859;
        public static final int meta_sdk_title_prohibited_continue_charge_money = 2131361860;
        public static final int meta_sdk_title_prohibited_guest_charge_money = 2131361861;
        public static final int meta_sdk_title_prohibited_not_identify = 2131361862;
        public static final int meta_sdk_title_prohibited_once_charge_money = 2131361863;
        public static final int meta_sdk_title_prohibited_with_youth = 2131361864;
        public static final int meta_sdk_title_quit_confirm = 2131361865;
        public static final int meta_sdk_title_youth_time_end = 2131361866;
    }

    public static final class id {
        public static final int clCertification = 2131165231;
        public static final int etIdentifyNumber = 2131165253;
        public static final int etIdentifyRealName = 2131165254;
        public static final int flBrief = 2131165261;
        public static final int flRealNameLayout = 2131165262;
        public static final int ibBack = 2131165268;
        public static final int layoutWarn = 2131165275;
        public static final int rlTitle = 2131165323;
        public static final int sRealNameSpace = 2131165324;
        public static final int textRealNameTitle = 2131165361;
        public static final int tvContinueAgree = 2131165371;
        public static final int tvIdentifyNeedKnowledge = 2131165372;
        public static final int tvIdentifyTitle = 2131165373;
        public static final int tvRealNameCancel = 2131165374;
        public static final int tvRealNameConfirm = 2131165375;
        public static final int tvRealNameContent = 2131165376;
        public static final int tvRealNameDetail = 2131165377;
        public static final int tvRealNameFinish = 2131165378;
        public static final int tvRealNameHint = 2131165379;
        public static final int tvRealNameNext = 2131165380;
        public static final int tvRealNameSuccess = 2131165381;
        public static final int tvStartIdentifyCertification = 2131165382;
        public static final int tvTitle = 2131165383;
        public static final int tv_content = 2131165384;
        public static final int tv_left = 2131165385;
        public static final int tv_right = 2131165386;
        public static final int tv_title = 2131165387;
        public static final int v_line = 2131165391;
        public static final int viewLine = 2131165392;
        public static final int wvWebView = 2131165407;
    }
}
