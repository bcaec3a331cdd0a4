package com.allarix.flatlib;

public final class R {
    public static final class array {
        public static final int imagesTypeNames = 2131361794;
        public static final int imagesTypeValues = 2131361795;
        public static final int intervalNames = 2131361796;
        public static final int intervalValues = 2131361797;
        public static final int qualityNames = 2131361798;
        public static final int qualityValues = 2131361799;
        public static final int styleTypeNames = 2131361792;
        public static final int styleTypeValues = 2131361793;
    }

    public static final class attr {
        public static final int alwaysEnabled = 2130771970;
        public static final int label0 = 2130771972;
        public static final int label1 = 2130771973;
        public static final int label2 = 2130771974;
        public static final int label3 = 2130771975;
        public static final int label4 = 2130771976;
        public static final int labelSuffix = 2130771971;
        public static final int maximum = 2130771969;
        public static final int minimum = 2130771968;
    }

    public static final class bool {
        public static final int FloatActivity = 2131099648;
    }

    public static final class color {
        public static final int clear_black = 2131296256;
    }

    public static final class drawable {
        public static final int button_back = 2130837504;
        public static final int button_back_shape = 2130837505;
        public static final int ic_action_camera = 2130837506;
        public static final int ic_action_check_list = 2130837507;
        public static final int ic_action_refresh = 2130837508;
        public static final int ic_launcher = 2130837509;
        public static final int normal = 2130837510;
        public static final int no_image = 2130837515;
        public static final int random_widget_icon = 2130837511;
        public static final int toast_frame_holo = 2130837512;
        public static final int translucent_background = 2130837514;
        public static final int widget_icon_settings = 2130837513;
    }

    public static final class id {
        public static final int BetaEditText = 2131427333;
        public static final int WeatherInfoButton = 2131427416;
        public static final int about_content_panel = 2131427328;
        public static final int about_message = 2131427330;
        public static final int about_scrollview = 2131427329;
        public static final int alpha_camera_button = 2131427361;
        public static final int alpha_random_button = 2131427362;
        public static final int button_bar = 2131427344;
        public static final int button_bar_manage = 2131427345;
        public static final int button_bar_zoom = 2131427348;
        public static final int button_cancel = 2131427347;
        public static final int button_ok = 2131427346;
        public static final int buy_button_bar = 2131427334;
        public static final int buy_market_button = 2131427335;
        public static final int buy_pic_snow = 2131427338;
        public static final int buy_scroll_view = 2131427336;
        public static final int buy_text_1 = 2131427337;
        public static final int color_preference_layout = 2131427342;
        public static final int color_preference_widget = 2131427343;
        public static final int color_swatch = 2131427340;
        public static final int dec_button = 2131427407;
        public static final int default_button = 2131427406;
        public static final int details = 2131427405;
        public static final int edit_button_add = 2131427355;
        public static final int edit_button_copy = 2131427356;
        public static final int edit_button_remove = 2131427357;
        public static final int expand_button = 2131427403;
        public static final int export_button_copy = 2131427365;
        public static final int export_button_email = 2131427367;
        public static final int export_button_qr = 2131427369;
        public static final int export_button_sms = 2131427368;
        public static final int export_tf_link = 2131427366;
        public static final int field_list = 2131427358;
        public static final int icon = 2131427339;
        public static final int image = 2131427386;
        public static final int image_view = 2131427351;
        public static final int import_button_bar = 2131427380;
        public static final int import_button_import = 2131427381;
        public static final int import_edit_text = 2131427385;
        public static final int import_preview_image = 2131427384;
        public static final int import_preview_image_border = 2131427383;
        public static final int import_scroll_view = 2131427382;
        public static final int inc_button = 2131427408;
        public static final int layer_text = 2131427359;
        public static final int list = 2131427415;
        public static final int manager_image_current = 2131427391;
        public static final int name_label = 2131427401;
        public static final int profiles_save_button = 2131427392;
        public static final int random_check_list = 2131427352;
        public static final int random_instructions = 2131427364;
        public static final int random_switch_interval_button = 2131427363;
        public static final int resume_delete_help_text = 2131427393;
        public static final int resume_row_image = 2131427389;
        public static final int resume_row_image2 = 2131427390;
        public static final int screenshot_button_bar = 2131427394;
        public static final int screenshot_button_save = 2131427396;
        public static final int screenshot_button_share = 2131427395;
        public static final int screenshot_check_bar = 2131427399;
        public static final int screenshot_checkbox_qr = 2131427400;
        public static final int screenshot_preview_image = 2131427397;
        public static final int screenshot_qr_image = 2131427398;
        public static final int seekbar = 2131427404;
        public static final int seekbar0 = 2131427354;
        public static final int seekbar1 = 2131427360;
        public static final int selection_text = 2131427353;
        public static final int slider_bar = 2131427412;
        public static final int slider_cur = 2131427409;
        public static final int slider_max = 2131427411;
        public static final int slider_min = 2131427410;
        public static final int slider_preference_widget = 2131427413;
        public static final int text = 2131427387;
        public static final int text1 = 2131427341;
        public static final int text2 = 2131427388;
        public static final int theme_button_bar = 2131427414;
        public static final int value_label = 2131427402;
        public static final int widget_icon = 2131427332;
        public static final int widget_image = 2131427331;
        public static final int wp_disable_lw = 2131427421;
        public static final int wp_disable_sign = 2131427419;
        public static final int wp_disable_taps = 2131427420;
        public static final int wp_free_section = 2131427422;
        public static final int wp_keep = 2131427417;
        public static final int wp_pro_section = 2131427418;
        public static final int wp_show_pro = 2131427423;
        public static final int zoom_in = 2131427349;
        public static final int zoom_out = 2131427350;
    }

    public static final class layout {
        public static final int about_content = 2130903040;
        public static final int appwidget = 2130903041;
        public static final int beta_dialog = 2130903042;
        public static final int buy_holiday_layout = 2130903043;
        public static final int color_list_item = 2130903044;
        public static final int color_preference_widget = 2130903045;
        public static final int crop_layout = 2130903046;
        public static final int export_layout = 2130903048;
        public static final int import_layout = 2130903051;
        public static final int item = 2130903053;
        public static final int list_item = 2130903054;
        public static final int notes_list = 2130903055;
        public static final int randomize_layout = 2130903056;
        public static final int screenshot_layout = 2130903057;
        public static final int slider_preference = 2130903059;
        public static final int slider_preference_widget = 2130903060;
        public static final int weather_info = 2130903062;
        public static final int weather_prompt = 2130903063;
        public static final int widget_random = 2130903064;
        public static final int edit_layout = 2130903047;
        public static final int slider = 2130903058;
        public static final int theme_manager_layout_pro = 2130903061;
        public static final int import_lt = 2130903052;
    }

    public static final class raw {
        public static final int batch_shader_vert = 2131034112;
        public static final int lighted_shader_frag = 2131034113;
        public static final int lighted_shader_vert = 2131034114;
        public static final int pack = 2131034115;
        public static final int sky_shader_frag = 2131034116;
        public static final int sky_shader_vert = 2131034117;
        public static final int standard_shader_frag = 2131034118;
        public static final int standard_shader_frag2 = 2131034119;
        public static final int standard_shader_vert = 2131034120;
    }

    public static final class string {
        public static final int AboutMessage = 2131230730;
        public static final int AboutTitle = 2131230729;
        public static final int LicenseTitle = 2131230732;
        public static final int Licenses = 2131230733;
        public static final int PackageName = 2131230722;
        public static final int PicDir = 2131230724;
        public static final int ProPackageName = 2131230723;
        public static final int ServiceName = 2131230725;
        public static final int ShowProMessage = 2131230731;
        public static final int TroubleshootingMessage = 2131230735;
        public static final int TroubleshootingTitle = 2131230734;
        public static final int WhatsNew = 2131230736;
        public static final int WhatsNewVersion = 2131230737;
        public static final int descriptionText = 2131230728;
        public static final int service_display_name = 2131230726;
        public static final int settings_title = 2131230727;
        public static final int title = 2131230720;
        public static final int titlePro = 2131230721;
    }

    public static final class style {
        public static final int AppTheme = 2131165189;
        public static final int AppThemeClear = 2131165191;
        public static final int AppThemeDialog = 2131165190;
        public static final int AppThemeFloat = 2131165192;
        public static final int AppThemeNoBack = 2131165194;
        public static final int AppThemeWallBack = 2131165193;
        public static final int MyListTextAppearanceDefault = 2131165185;
        public static final int MyListTextAppearanceMedium = 2131165186;
        public static final int MyListTextAppearanceSmall = 2131165184;
        public static final int Theme_Clear = 2131165188;
        public static final int Theme_Translucent = 2131165187;
    }

    public static final class styleable {
        public static final int MySeekBarPreference_alwaysEnabled = 2;
        public static final int MySeekBarPreference_label0 = 4;
        public static final int MySeekBarPreference_label1 = 5;
        public static final int MySeekBarPreference_label2 = 6;
        public static final int MySeekBarPreference_label3 = 7;
        public static final int MySeekBarPreference_label4 = 8;
        public static final int MySeekBarPreference_labelSuffix = 3;
        public static final int MySeekBarPreference_maximum = 1;
        public static final int MySeekBarPreference_minimum = 0;
        public static final int[] MySeekBarPreference = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976 };
    }

    public static final class xml {
        public static final int appwidget_info = 2130968576;
        public static final int settings = 2130968578;
    }

}
