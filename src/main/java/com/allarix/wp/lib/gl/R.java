package com.allarix.wp.lib.gl;

public final class R {
    public static final class attr {
        public static final int alwaysEnabled=0x7f010002;
        public static final int label0=0x7f010004;
        public static final int label1=0x7f010005;
        public static final int label2=0x7f010006;
        public static final int label3=0x7f010007;
        public static final int label4=0x7f010008;
        public static final int labelSuffix=0x7f010003;
        public static final int maximum=0x7f010001;
        public static final int minimum=0x7f010000;
    }
    public static final class bool {
        public static final int FloatActivity=0x7f060000;
    }
    public static final class color {
        public static final int clear_black=0x7f090000;
    }
    public static final class drawable {
        public static final int button_back=0x7f020000;
        public static final int button_back_shape=0x7f020001;
        public static final int ic_action_camera=0x7f020002;
        public static final int ic_action_check_list=0x7f020003;
        public static final int ic_action_refresh=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int no_image=0x7f02000b;
        public static final int random_widget_icon=0x7f020007;
        public static final int toast_frame_holo=0x7f020008;
        public static final int translucent_background=0x7f02000a;
        public static final int widget_icon_settings=0x7f020009;
    }
    public static final class id {
        public static final int about_content_panel=0x7f0b0000;
        public static final int about_message=0x7f0b0002;
        public static final int about_scrollview=0x7f0b0001;
        public static final int alpha_camera_button=0x7f0b0021;
        public static final int alpha_random_button=0x7f0b0022;
        public static final int button_bar=0x7f0b0010;
        public static final int button_bar_manage=0x7f0b0011;
        public static final int button_bar_zoom=0x7f0b0014;
        public static final int button_cancel=0x7f0b0013;
        public static final int button_ok=0x7f0b0012;
        public static final int buy_button_bar=0x7f0b0006;
        public static final int buy_market_button=0x7f0b0007;
        public static final int buy_pic_snow=0x7f0b000a;
        public static final int buy_scroll_view=0x7f0b0008;
        public static final int buy_text_1=0x7f0b0009;
        public static final int color_preference_layout=0x7f0b000e;
        public static final int color_preference_widget=0x7f0b000f;
        public static final int color_swatch=0x7f0b000c;
        public static final int export_button_copy=0x7f0b0025;
        public static final int export_button_email=0x7f0b0027;
        public static final int export_button_qr=0x7f0b0029;
        public static final int export_button_sms=0x7f0b0028;
        public static final int export_tf_link=0x7f0b0026;
        public static final int icon=0x7f0b000b;
        public static final int image=0x7f0b003a;
        public static final int image_view=0x7f0b0017;
        public static final int import_button_bar=0x7f0b0034;
        public static final int import_button_import=0x7f0b0035;
        public static final int import_edit_text=0x7f0b0039;
        public static final int import_preview_image=0x7f0b0038;
        public static final int import_preview_image_border=0x7f0b0037;
        public static final int import_scroll_view=0x7f0b0036;
        public static final int random_check_list=0x7f0b0018;
        public static final int random_instructions=0x7f0b0024;
        public static final int random_switch_interval_button=0x7f0b0023;
        public static final int screenshot_button_bar=0x7f0b0042;
        public static final int screenshot_button_save=0x7f0b0044;
        public static final int screenshot_button_share=0x7f0b0043;
        public static final int screenshot_check_bar=0x7f0b0047;
        public static final int screenshot_checkbox_qr=0x7f0b0048;
        public static final int screenshot_preview_image=0x7f0b0045;
        public static final int screenshot_qr_image=0x7f0b0046;
        public static final int slider_bar=0x7f0b0054;
        public static final int slider_cur=0x7f0b0051;
        public static final int slider_max=0x7f0b0053;
        public static final int slider_min=0x7f0b0052;
        public static final int slider_preference_widget=0x7f0b0055;
        public static final int text=0x7f0b003b;
        public static final int text1=0x7f0b000d;
        public static final int text2=0x7f0b003c;
        public static final int widget_icon=0x7f0b0004;
        public static final int widget_image=0x7f0b0003;
        public static final int zoom_in=0x7f0b0015;
        public static final int zoom_out=0x7f0b0016;
    }
    public static final class layout {
        public static final int about_content=0x7f030000;
        public static final int appwidget=0x7f030001;
        public static final int buy_holiday_layout=0x7f030003;
        public static final int color_list_item=0x7f030004;
        public static final int color_preference_widget=0x7f030005;
        public static final int crop_layout=0x7f030006;
        public static final int export_layout=0x7f030008;
        public static final int import_layout=0x7f03000b;
        public static final int item=0x7f03000d;
        public static final int randomize_layout=0x7f030010;
        public static final int screenshot_layout=0x7f030011;
        public static final int slider_preference=0x7f030013;
        public static final int slider_preference_widget=0x7f030014;
        public static final int widget_random=0x7f030018;
    }
    public static final class raw {
        public static final int batch_shader_vert=0x7f050000;
        public static final int lighted_shader_frag=0x7f050001;
        public static final int lighted_shader_vert=0x7f050002;
        public static final int pack=0x7f050003;
        public static final int sky_shader_frag=0x7f050004;
        public static final int sky_shader_vert=0x7f050005;
        public static final int standard_shader_frag=0x7f050006;
        public static final int standard_shader_vert=0x7f050008;
    }
    public static final class string {
        public static final int AboutMessage=0x7f08000a;
        public static final int AboutTitle=0x7f080009;
        public static final int LicenseTitle=0x7f08000c;
        public static final int Licenses=0x7f08000d;
        public static final int PackageName=0x7f080002;
        public static final int PicDir=0x7f080004;
        public static final int ProPackageName=0x7f080003;
        public static final int ServiceName=0x7f080005;
        public static final int ShowProMessage=0x7f08000b;
        public static final int TroubleshootingMessage=0x7f08000f;
        public static final int TroubleshootingTitle=0x7f08000e;
        public static final int WhatsNew=0x7f080010;
        public static final int WhatsNewVersion=0x7f080011;
        public static final int descriptionText=0x7f080008;
        public static final int service_display_name=0x7f080006;
        public static final int settings_title=0x7f080007;
        public static final int title=0x7f080000;
        public static final int titlePro=0x7f080001;
    }
    public static final class style {
        public static final int AppTheme=0x7f070005;
        public static final int AppThemeClear=0x7f070007;
        public static final int AppThemeDialog=0x7f070006;
        public static final int AppThemeFloat=0x7f070008;
        public static final int MyListTextAppearanceDefault=0x7f070001;
        public static final int MyListTextAppearanceMedium=0x7f070002;
        public static final int MyListTextAppearanceSmall=0x7f070000;
        public static final int Theme_Clear=0x7f070004;
        public static final int Theme_Translucent=0x7f070003;
    }
    public static final class styleable {
        public static final int[] MySeekBarPreference={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008
        };
        public static final int MySeekBarPreference_alwaysEnabled=2;
        public static final int MySeekBarPreference_label0=4;
        public static final int MySeekBarPreference_label1=5;
        public static final int MySeekBarPreference_label2=6;
        public static final int MySeekBarPreference_label3=7;
        public static final int MySeekBarPreference_label4=8;
        public static final int MySeekBarPreference_labelSuffix=3;
        public static final int MySeekBarPreference_maximum=1;
        public static final int MySeekBarPreference_minimum=0;
    }
    public static final class xml {
        public static final int appwidget_info=0x7f040000;
        public static final int settings=0x7f040002;
    }
}
