/*
 * Holds int values in three nested holder classes, layout, id and PayType, for other code to read
 * as plain constants. Most fields are given their value where they are declared, which makes them
 * compile-time constants that javac copies into each class that uses them. A few are left blank
 * and set in static blocks, so their values are read from this class when it is initialized.
 * Nothing here computes or checks a value, and the classes keep no instance state.
 */
package com.elrerex.payment.sdk.paylibs;

public final class Resources2 {
	
    /**
     * Values in layout rise in declaration order, from 2131361792 up by one to 2131361817 and then
     * on from 2131361981. Each is written out in full, so changing one never shifts another.
     */
    public static final class layout {
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        public static final int notification_action = 2131361981;
        public static final int notification_action_tombstone = 2131361982;
        public static final int notification_media_action = 2131361983;
        public static final int notification_media_cancel_action = 2131361984;
        public static final int notification_template_big_media = 2131361985;
        public static final int notification_template_big_media_custom = 2131361986;
        public static final int notification_template_big_media_narrow = 2131361987;
        public static final int notification_template_big_media_narrow_custom = 2131361988;
        public static final int notification_template_custom_big = 2131361989;
        public static final int notification_template_icon_group = 2131361990;
        public static final int notification_template_lines_media = 2131361991;
        public static final int notification_template_media = 2131361992;
        public static final int notification_template_media_custom = 2131361993;
        public static final int notification_template_part_chronometer = 2131361994;
        public static final int notification_template_part_time = 2131361995;
        /**
         * This field has no initializer, so Java requires the static block below to assign it
         * exactly once. Because it is not a constant expression, it cannot be used as a switch
         * case label, and callers read it from this class instead of inlining it.
         */
        public static final int payment_gridlayout_item;
        public static final int payment_popup;
        public static final int payment_result_popup = 2131361999;
        public static final int select_dialog_item_material = 2131362007;
        public static final int select_dialog_multichoice_material = 2131362008;
        public static final int select_dialog_singlechoice_material = 2131362009;
        public static final int support_simple_spinner_dropdown_item = 2131362011;

        static {
            // These run once, when layout is first initialized. Dropping either assignment is a
            // compile error rather than leaving zero.
            payment_gridlayout_item = 2131361997;
            payment_popup = 2131361998;
        }
    }

    /**
     * Values here are in ascending order but are not always one apart. For example,
     * action_bar_title 2131230741 is followed by action_container 2131230742, while actions
     * 2131230752 is followed by 2131230754.
     */
    public static final class id {
        public static final int action0 = 2131230734;
        public static final int action_bar = 2131230735;
        public static final int action_bar_activity_content = 2131230736;
        public static final int action_bar_container = 2131230737;
        public static final int action_bar_root = 2131230738;
        public static final int action_bar_spinner = 2131230739;
        public static final int action_bar_subtitle = 2131230740;
        public static final int action_bar_title = 2131230741;
        public static final int action_container = 2131230742;
        public static final int action_context_bar = 2131230743;
        public static final int action_divider = 2131230744;
        public static final int action_image = 2131230745;
        public static final int action_menu_divider = 2131230746;
        public static final int action_menu_presenter = 2131230747;
        public static final int action_mode_bar = 2131230748;
        public static final int action_mode_bar_stub = 2131230749;
        public static final int action_mode_close_button = 2131230750;
        public static final int action_text = 2131230751;
        public static final int actions = 2131230752;
        public static final int activity_chooser_view_content = 2131230754;
        public static final int add = 2131230757;
        public static final int alertTitle = 2131230765;
        public static final int always = 2131230767;
        public static final int beginning = 2131230813;
        public static final int bottom = 2131230838;
        public static final int buttonPanel = 2131230851;
        public static final int cancel_action = 2131230855;
        /**
         * This field and the other four blank fields in id get their values in the static block at
         * the end of id. Its value, 2131230859, falls between cancel_action and checkbox, as its
         * neighbours do.
         */
        public static final int cancel_tv;
        public static final int checkbox = 2131230893;
        public static final int chronometer = 2131230898;
        public static final int collapseActionView = 2131230908;
        public static final int complete_tv = 2131230930;
        public static final int contentPanel = 2131230938;
        public static final int custom = 2131230977;
        public static final int customPanel = 2131230978;
        public static final int decor_content_parent = 2131230990;
        public static final int default_activity_button = 2131230991;
        public static final int disableHome = 2131231004;
        public static final int edit_query = 2131231042;
        public static final int end = 2131231062;
        public static final int end_padder = 2131231063;
        public static final int expand_activities_button = 2131231082;
        public static final int expanded_menu = 2131231083;
        public static final int grid_view;
        public static final int home = 2131231253;
        public static final int homeAsUp = 2131231254;
        public static final int icon = 2131231277;
        public static final int icon_group = 2131231278;
        public static final int ifRoom = 2131231284;
        public static final int image = 2131231285;
        public static final int img_popu = 2131231287;
        public static final int info = 2131231290;
        public static final int line1 = 2131231329;
        public static final int line2 = 2131231330;
        public static final int line3 = 2131231331;
        public static final int listMode = 2131231336;
        public static final int list_item = 2131231340;
        public static final int load_view;
        public static final int media_actions = 2131231447;
        public static final int middle = 2131231452;
        public static final int multiply = 2131231474;
        public static final int never = 2131231497;
        public static final int none = 2131231513;
        public static final int normal = 2131231514;
        public static final int notification_background = 2131231515;
        public static final int notification_main_column = 2131231516;
        public static final int notification_main_column_container = 2131231517;
        public static final int parentPanel = 2131231556;
        /**
         * payment_icon and payment_text are set to consecutive values, 2131231570 and 2131231571,
         * in the block below.
         */
        public static final int payment_icon;
        public static final int payment_text;
        public static final int progress = 2131231614;
        public static final int progress_circular = 2131231616;
        public static final int progress_horizontal = 2131231617;
        public static final int radio = 2131231622;
        public static final int restart_tv = 2131231667;
        public static final int right_icon = 2131231679;
        public static final int right_side = 2131231680;
        public static final int screen = 2131231739;
        public static final int scrollIndicatorDown = 2131231742;
        public static final int scrollIndicatorUp = 2131231743;
        public static final int scrollView = 2131231744;
        public static final int search_badge = 2131231751;
        public static final int search_bar = 2131231752;
        public static final int search_button = 2131231753;
        public static final int search_close_btn = 2131231756;
        public static final int search_edit_frame = 2131231759;
        public static final int search_go_btn = 2131231762;
        public static final int search_mag_icon = 2131231765;
        public static final int search_plate = 2131231767;
        public static final int search_src_text = 2131231768;
        public static final int search_voice_btn = 2131231770;
        public static final int select_dialog_listview = 2131231773;
        public static final int shortcut = 2131231807;
        public static final int showCustom = 2131231808;
        public static final int showHome = 2131231809;
        public static final int showTitle = 2131231810;
        public static final int spacer = 2131231822;
        public static final int split_action_bar = 2131231824;
        public static final int src_atop = 2131231827;
        public static final int src_in = 2131231828;
        public static final int src_over = 2131231829;
        public static final int status_bar_latest_event_content = 2131231836;
        public static final int submenuarrow = 2131231847;
        public static final int submit_area = 2131231848;
        public static final int tabMode = 2131231861;
        public static final int text = 2131231888;
        public static final int text2 = 2131231889;
        public static final int textSpacerNoButtons = 2131231890;
        public static final int textSpacerNoTitle = 2131231891;
        public static final int time = 2131231902;
        public static final int title = 2131231909;
        public static final int titleDividerNoCustom = 2131231910;
        public static final int title_template = 2131231919;
        public static final int title_tv = 2131231921;
        public static final int top = 2131231923;
        public static final int topPanel = 2131231924;
        public static final int up = 2131231983;
        public static final int useLogo = 2131231986;
        public static final int withText = 2131232136;
        public static final int wrap_content = 2131232166;

        static {
            // None of these assignments reads another field, so their order within the block does
            // not matter.
            cancel_tv = 2131230859;
            grid_view = 2131231212;
            load_view = 2131231378;
            payment_icon = 2131231570;
            payment_text = 2131231571;
        }
    }

    /**
     * Both fields are blank finals set in the static block, so code that uses them reads them from
     * this class at initialization rather than holding inlined copies.
     */
    public static final class PayType {
        public static final int weixinzhifu;
        public static final int zhifubaozhifu;

        static {
            // The two values are one apart, 2131492867 then 2131492868.
            weixinzhifu = 2131492867;
            zhifubaozhifu = 2131492868;
        }
    }
}
