/*
 * Maps each view id name declared in layout XML to the int the Android resource table assigns it,
 * so code can find views with findViewById or compare a view's getId against these fields. Every
 * value follows the Android resource id layout 0xPPTTEEEE: package byte 0x7f, type byte 0x0a
 * shared by every id here, and a 16-bit entry index. Fields appear in name order, and their entry
 * indexes rise with that order. Nothing links one field to another, and since none is final each
 * is read from the class at run time.
 */
package com.brironex.BriroNex;

/**
 * Final and holding only static fields, the class serves as a namespace: callers write R$id.name
 * and never need an instance or a subclass.
 */
public final class R$id {
  /**
   * Worked example of the id layout: 0x7f0a000e splits into package 0x7f, type 0x0a and entry
   * 0x000e, which is 14; every later field keeps the 0x7f0a prefix and changes only the low 16
   * bits.
   */
  public static int abbreviated_confirmation_container = 0x7f0a000e;

  public static int abbreviated_confirmation_sent_to = 0x7f0a000f;

  public static int abbreviated_confirmation_title = 0x7f0a0010;

  /**
   * Entry 0x0011 is 17 and the next field is 0x0014, or 20; entries only need to be unique and
   * rise with name order, so no code may derive one id from another by adding an offset.
   */
  public static int about = 0x7f0a0011;

  /**
   * None of these fields is final, so javac does not inline them as compile-time constants: they
   * cannot be case labels in a switch, and code that branches on a view id must compare against
   * the fields with if and else.
   */
  public static int accept_button = 0x7f0a0014;

  public static int access_program_background = 0x7f0a0015;

  public static int access_program_display = 0x7f0a0016;

  public static int account_opt_out_button = 0x7f0a0038;

  public static int action_button = 0x7f0a0044;

  public static int action_button_list = 0x7f0a0045;

  public static int action_button_parent = 0x7f0a0046;

  public static int action_text = 0x7f0a0051;

  public static int add_card_view = 0x7f0a0055;

  public static int add_credit_card_button = 0x7f0a0056;

  public static int add_ons_section = 0x7f0a0057;

  public static int add_phone_button = 0x7f0a0058;

  public static int add_to_cart = 0x7f0a0059;

  public static int add_to_wallet_button = 0x7f0a005a;

  /**
   * RadioGroup.getCheckedRadioButtonId returns a child's id such as this one, or -1 when nothing
   * is checked; -1 can never equal a field here, because every value carries the 0x7f top byte.
   */
  public static int agree_radio = 0x7f0a0061;

  public static int agree_text = 0x7f0a0062;

  public static int alert_hub_nav_bar = 0x7f0a0065;

  public static int amount_saved = 0x7f0a006c;

  public static int animated_barcode_scan_line = 0x7f0a0076;

  public static int animation = 0x7f0a0077;

  public static int app_background = 0x7f0a007a;

  public static int app_bar_layout = 0x7f0a007b;

  public static int apply_button = 0x7f0a007c;

  public static int arrow_button = 0x7f0a007f;

  public static int assigned_customer_label = 0x7f0a0081;

  public static int attachment_module = 0x7f0a0083;

  public static int avios_card = 0x7f0a0095;

  public static int avios_card_wrapper = 0x7f0a0096;

  public static int avios_points_card = 0x7f0a0097;

  public static int back_button = 0x7f0a009a;

  public static int background_image = 0x7f0a009b;

  public static int badge = 0x7f0a009c;

  /**
   * Name order goes by character code, and uppercase letters come before the underscore, so
   * badgeSpacer (0x009d) sorts ahead of badge_overlap_view (0x009e) even though both start with
   * badge.
   */
  public static int badgeSpacer = 0x7f0a009d;

  public static int badge_overlap_view = 0x7f0a009e;

  public static int badges = 0x7f0a009f;

  public static int badges_container = 0x7f0a00a0;

  public static int banner_image = 0x7f0a00a1;

  public static int banner_image_overlay = 0x7f0a00a2;

  public static int barcode = 0x7f0a00a3;

  public static int barcode_container = 0x7f0a00a4;

  public static int barcode_count_label = 0x7f0a00a5;

  public static int barcode_pager = 0x7f0a00a6;

  public static int barcode_section = 0x7f0a00a7;

  public static int body_text = 0x7f0a00b3;

  public static int bookmark_button = 0x7f0a00b5;

  public static int bottom_content = 0x7f0a00b8;

  public static int bottom_sheet = 0x7f0a00bb;

  /**
   * One name gives one int however many layouts declare it, so if a view tree holds two views with
   * this id, findViewById returns whichever its depth-first search meets first; calling it on the
   * nearest enclosing view instead of the whole activity picks the intended one.
   */
  public static int button = 0x7f0a00c9;

  public static int buttons = 0x7f0a00d6;

  public static int cancel_button = 0x7f0a00de;

  public static int card_number_container = 0x7f0a00e2;

  public static int caret_icon = 0x7f0a00e4;

  public static int carousel = 0x7f0a00e5;

  public static int cc_container = 0x7f0a00e7;

  public static int cc_remove_button = 0x7f0a00e8;

  public static int cc_value = 0x7f0a00e9;

  public static int checkbox_view = 0x7f0a00f6;

  public static int child_view = 0x7f0a00f8;

  public static int circular_progress = 0x7f0a00fb;

  public static int cl_card_view_show = 0x7f0a00fd;

  public static int claim_button = 0x7f0a00fe;

  public static int clear_button = 0x7f0a0100;

  public static int clear_filter = 0x7f0a0101;

  public static int close_button = 0x7f0a0107;

  public static int collapsing_toolbar = 0x7f0a010d;

  public static int common_empty_list_view = 0x7f0a0114;

  public static int common_progress_bar = 0x7f0a0116;

  public static int common_recycler_view = 0x7f0a0117;

  public static int compose_barcode_placeholder = 0x7f0a0118;

  public static int compose_dines_voucher_balance_button = 0x7f0a0119;

  public static int compose_screenshot_warning = 0x7f0a011b;

  public static int confetti_animation = 0x7f0a011f;

  public static int confirmation_header = 0x7f0a0122;

  public static int confirmation_info_view = 0x7f0a0123;

  public static int confirmation_number = 0x7f0a0124;

  public static int confirmation_sent_to = 0x7f0a0125;

  public static int confirmation_title = 0x7f0a0126;

  public static int contact_support = 0x7f0a012a;

  public static int contact_view = 0x7f0a012b;

  /**
   * When no view in the searched tree carries this int, findViewById returns null rather than
   * throwing, so a lookup of a generic id like this one must be checked before use if the current
   * layout may lack it.
   */
  public static int container = 0x7f0a012c;

  public static int content = 0x7f0a012d;

  public static int countdown_composable = 0x7f0a0135;

  public static int countdown_group = 0x7f0a0136;

  public static int countdown_header_view = 0x7f0a0137;

  public static int countdown_holder = 0x7f0a0138;

  public static int country_code_spinner = 0x7f0a013b;

  public static int country_spinner = 0x7f0a013c;

  public static int country_spinner_icon = 0x7f0a013d;

  public static int cv_card_hero = 0x7f0a0143;

  public static int cv_player = 0x7f0a0144;

  public static int date_filters_bar = 0x7f0a0146;

  public static int date_label = 0x7f0a0147;

  public static int date_title = 0x7f0a0149;

  public static int day_header_placeholder = 0x7f0a014a;

  public static int day_headers = 0x7f0a014b;

  public static int decline = 0x7f0a014e;

  public static int decline_button = 0x7f0a014f;

  public static int decline_radio = 0x7f0a0150;

  public static int decline_text = 0x7f0a0151;

  public static int decrease = 0x7f0a0153;

  public static int delivery_method_instructions = 0x7f0a0155;

  public static int delivery_method_title = 0x7f0a0156;

  public static int delivery_method_view = 0x7f0a0157;

  public static int description = 0x7f0a015a;

  public static int details = 0x7f0a0160;

  public static int details_title = 0x7f0a0161;

  public static int dismiss = 0x7f0a016b;

  public static int done_button = 0x7f0a0172;

  public static int drag_handle = 0x7f0a017b;

  /**
   * Views save and restore their state in a SparseArray keyed by this int, so two EditTexts
   * sharing this id in one tree both restore from the same slot after a configuration change and
   * one ends up showing the other's text.
   */
  public static int edit_text = 0x7f0a0193;

  public static int edit_text_bottom = 0x7f0a0194;

  public static int edit_text_top = 0x7f0a0196;

  public static int editable_search_field = 0x7f0a0197;

  public static int email_address_field = 0x7f0a0199;

  public static int email_edit_button = 0x7f0a019a;

  public static int email_icon = 0x7f0a019b;

  public static int email_log_in_button = 0x7f0a019c;

  public static int email_sign_up_button = 0x7f0a019d;

  public static int email_title = 0x7f0a019e;

  public static int email_value = 0x7f0a019f;

  public static int empty_list_action_button = 0x7f0a01a1;

  public static int empty_list_image = 0x7f0a01a2;

  public static int empty_list_label = 0x7f0a01a3;

  public static int empty_state_container = 0x7f0a01a4;

  public static int enable_location_button = 0x7f0a01a5;

  public static int end_icon = 0x7f0a01a9;

  public static int error_text = 0x7f0a01ae;

  public static int error_view = 0x7f0a01af;

  public static int error_view_container = 0x7f0a01b0;

  public static int experience_details_view = 0x7f0a01ec;

  public static int expiration_date_container = 0x7f0a01ed;

  public static int facebook_icon = 0x7f0a01ef;

  public static int facebook_text = 0x7f0a01f0;

  public static int fee_text = 0x7f0a01f4;

  public static int filter_bar = 0x7f0a01f9;

  public static int filter_bar_container = 0x7f0a01fa;

  public static int filter_calendar_footer = 0x7f0a01fb;

  public static int filter_label = 0x7f0a01fc;

  public static int filtered_out = 0x7f0a01fd;

  public static int find_my_order_link_container = 0x7f0a01ff;

  public static int fine_print_text_view = 0x7f0a0200;

  public static int first_name = 0x7f0a0201;

  public static int foreground_image = 0x7f0a0210;

  public static int form_label = 0x7f0a0213;

  public static int forward_button = 0x7f0a0214;

  /**
   * Fragment transactions such as replace(int, Fragment) take a container id like this one; if the
   * activity's view tree holds no view with that id when the transaction runs, it fails with an
   * IllegalArgumentException.
   */
  public static int fragment_container = 0x7f0a0216;

  public static int fragment_pager = 0x7f0a0224;

  public static int full_name_field = 0x7f0a0228;

  public static int full_wallet_button_with_text = 0x7f0a0229;

  public static int genre_tiles_view = 0x7f0a022b;

  public static int get_tickets_button = 0x7f0a022d;

  public static int ghost_patrons_view = 0x7f0a022e;

  public static int google_log_in_button = 0x7f0a0233;

  public static int google_sign_up_button = 0x7f0a0234;

  public static int header = 0x7f0a0240;

  public static int header_background = 0x7f0a0241;

  public static int header_container = 0x7f0a0242;

  public static int header_label = 0x7f0a0243;

  public static int header_text = 0x7f0a0245;

  public static int header_view = 0x7f0a0247;

  public static int headline = 0x7f0a0248;

  public static int helper_text = 0x7f0a0249;

  public static int hero_image = 0x7f0a024a;

  public static int hero_loading_view = 0x7f0a024b;

  public static int icon = 0x7f0a0259;

  public static int icon_bar = 0x7f0a025a;

  public static int icon_header_receipt = 0x7f0a025e;

  public static int icon_image = 0x7f0a025f;

  public static int icon_view = 0x7f0a0261;

  public static int image = 0x7f0a0265;

  /**
   * Any id in this class, this one included, can key View.setTag(int, Object), which rejects keys
   * whose top byte is below 2; the 0x7f package byte satisfies that check.
   */
  public static int impression_tracker_listener = 0x7f0a0270;

  public static int increase = 0x7f0a0272;

  public static int info_banner = 0x7f0a0276;

  public static int input_field = 0x7f0a0279;

  public static int instagram_icon = 0x7f0a027b;

  public static int instagram_text = 0x7f0a027c;

  public static int instructions = 0x7f0a027d;

  public static int internal_progress = 0x7f0a027e;

  public static int inventory_items_list = 0x7f0a027f;

  public static int iv_icon = 0x7f0a02a2;

  public static int label = 0x7f0a02a6;

  public static int label_caption = 0x7f0a02a8;

  public static int label_view = 0x7f0a02aa;

  public static int last_name = 0x7f0a02ac;

  public static int layout_container = 0x7f0a02af;

  public static int learn_more_button = 0x7f0a02b4;

  public static int left_button = 0x7f0a02b8;

  public static int left_container = 0x7f0a02b9;

  public static int line_item_container = 0x7f0a02be;

  public static int link_to_full_terms_and_conditions_view = 0x7f0a02c2;

  public static int list = 0x7f0a02c3;

  /**
   * A name that is a prefix of another sorts first: list is entry 0x02c3 and listContainer 0x02c4,
   * the same rule that puts badge before badgeSpacer.
   */
  public static int listContainer = 0x7f0a02c4;

  public static int loading_text = 0x7f0a02c9;

  public static int loading_view = 0x7f0a02ca;

  public static int location_background = 0x7f0a02cc;

  public static int location_buttons = 0x7f0a02cd;

  public static int location_edit_button = 0x7f0a02ce;

  public static int location_list = 0x7f0a02d0;

  public static int location_name = 0x7f0a02d1;

  public static int location_text = 0x7f0a02d2;

  public static int location_value = 0x7f0a02d3;

  public static int log_in_buttons_container = 0x7f0a02d4;

  public static int log_in_header = 0x7f0a02d5;

  public static int login_sign_up_button = 0x7f0a02d6;

  public static int login_signup_switch = 0x7f0a02d7;

  public static int logo = 0x7f0a02d8;

  public static int logout_button = 0x7f0a02da;

  public static int lottery_confirmation_email = 0x7f0a02db;

  public static int lottery_confirmation_message = 0x7f0a02dc;

  public static int lottery_details = 0x7f0a02dd;

  /**
   * The same int stands for main_content in every layout that declares it, so after setContentView
   * switches layouts, earlier view references point at detached views and the lookup has to be
   * repeated.
   */
  public static int main_content = 0x7f0a02e1;

  public static int main_text = 0x7f0a02e2;

  public static int marketing_consent_checkbox = 0x7f0a02e5;

  public static int me_menu = 0x7f0a0303;

  public static int message = 0x7f0a0306;

  public static int message_text = 0x7f0a0307;

  public static int mini_video_view = 0x7f0a030f;

  public static int mute_button = 0x7f0a0333;

  public static int my_orders_link = 0x7f0a0334;

  public static int name_edit_button = 0x7f0a0335;

  public static int name_title = 0x7f0a0336;

  public static int name_value = 0x7f0a0337;

  public static int nav_bar_new = 0x7f0a0338;

  public static int next_arrow = 0x7f0a0348;

  public static int next_button = 0x7f0a0349;

  public static int no_email_link = 0x7f0a034c;

  public static int no_results_view = 0x7f0a034d;

  public static int notifications_button = 0x7f0a0354;

  public static int num_seats = 0x7f0a0355;

  public static int number_internal = 0x7f0a0356;

  public static int offers_pager = 0x7f0a0358;

  public static int onboarding_pager = 0x7f0a035b;

  public static int opaque_progress_overlay = 0x7f0a035e;

  public static int order_info = 0x7f0a0373;

  public static int pager_indicator = 0x7f0a037a;

  public static int parent_text_view = 0x7f0a0380;

  /**
   * Digits sort before the underscore, so part2_date_label (0x0381) and part2_time_label (0x0382)
   * come before part_1_label (0x0383), even though the latter reads as the first part.
   */
  public static int part2_date_label = 0x7f0a0381;

  public static int part2_time_label = 0x7f0a0382;

  public static int part_1_label = 0x7f0a0383;

  public static int part_1_time_and_date = 0x7f0a0385;

  public static int part_2_label = 0x7f0a0386;

  public static int part_2_time_and_date = 0x7f0a0388;

  public static int part_one_date = 0x7f0a0389;

  public static int part_two_date = 0x7f0a038a;

  public static int payment_method_container = 0x7f0a0396;

  public static int pending_transfer_view = 0x7f0a0398;

  public static int performance_price = 0x7f0a039a;

  public static int perk_bar = 0x7f0a039b;

  public static int perk_header_text = 0x7f0a039d;

  public static int phone_container = 0x7f0a039e;

  public static int phone_edit_button = 0x7f0a039f;

  public static int phone_field = 0x7f0a03a0;

  public static int phone_number = 0x7f0a03a1;

  public static int phone_title = 0x7f0a03a2;

  public static int phone_value = 0x7f0a03a3;

  public static int pill_icon = 0x7f0a03a4;

  public static int placeholder = 0x7f0a03a6;

  public static int post_success_ok_button = 0x7f0a03ab;

  public static int poster_image = 0x7f0a03ac;

  public static int poster_summary_header = 0x7f0a03ae;

  public static int price = 0x7f0a03b3;

  /**
   * The uppercase L in priceListSubtitle (0x03b4) sorts before the underscore in price_filters_bar
   * (0x03b6), by the same character-code order.
   */
  public static int priceListSubtitle = 0x7f0a03b4;

  public static int price_filters_bar = 0x7f0a03b6;

  public static int price_title = 0x7f0a03bb;

  public static int price_value = 0x7f0a03bc;

  public static int privacy_container = 0x7f0a03be;

  public static int privacy_policy_button = 0x7f0a03bf;

  public static int problem_text = 0x7f0a03c0;

  public static int program_logo = 0x7f0a03c2;

  public static int progress = 0x7f0a03c3;

  public static int progress_bar = 0x7f0a03c6;

  public static int progress_overlay = 0x7f0a03ca;

  public static int promoIcon = 0x7f0a03cb;

  public static int promo_and_saved = 0x7f0a03cc;

  public static int promo_background_view = 0x7f0a03cd;

  public static int promotional_emails_button = 0x7f0a03ce;

  public static int quantity_selector_view = 0x7f0a03d0;

  public static int radio_group = 0x7f0a03d2;

  public static int rate_app_button = 0x7f0a03d3;

  public static int rate_app_container = 0x7f0a03d4;

  public static int rate_on_showscore_button = 0x7f0a03d5;

  public static int recent_search_list = 0x7f0a03d8;

  public static int recycler_view = 0x7f0a03de;

  public static int request_deletion_button = 0x7f0a03e1;

  public static int resend_button = 0x7f0a03e2;

  public static int results_state_container = 0x7f0a03e4;

  public static int reward_background_view = 0x7f0a03e8;

  /**
   * Likewise rewardsIcon (0x03e9) lands just before rewards_background (0x03ea).
   */
  public static int rewardsIcon = 0x7f0a03e9;

  public static int rewards_background = 0x7f0a03ea;

  public static int right_bottom_text = 0x7f0a03ee;

  public static int right_button = 0x7f0a03ef;

  public static int right_container = 0x7f0a03f0;

  public static int right_top_text = 0x7f0a03f3;

  /**
   * Views built in code and given ids from View.generateViewId get values from 1 to 0x00ffffff,
   * which never reach the 0x7f000000 range used here, so such views cannot clash with any field of
   * this class.
   */
  public static int root_view = 0x7f0a03f4;

  public static int save_label = 0x7f0a03fc;

  public static int scroll_view = 0x7f0a040b;

  public static int search_bar = 0x7f0a040e;

  public static int search_field = 0x7f0a0412;

  public static int search_icon = 0x7f0a0414;

  public static int search_results_list = 0x7f0a0417;

  public static int seat_and_section_label = 0x7f0a041a;

  public static int section_title = 0x7f0a041f;

  public static int security_code_container = 0x7f0a0420;

  public static int select_city_button = 0x7f0a0425;

  public static int selected_background_view = 0x7f0a0428;

  public static int separator = 0x7f0a042c;

  public static int share_facebook_button = 0x7f0a042d;

  public static int share_instagram_button = 0x7f0a042e;

  public static int share_text_view = 0x7f0a042f;

  public static int show_bar_back_button = 0x7f0a0436;

  public static int show_bar_placeholder = 0x7f0a0437;

  public static int show_date_part_1 = 0x7f0a0438;

  public static int show_date_part_2 = 0x7f0a0439;

  public static int show_doors_open = 0x7f0a043a;

  public static int show_list_bar = 0x7f0a043b;

  public static int show_list_bar_container = 0x7f0a043c;

  public static int show_name = 0x7f0a043d;

  public static int show_name_and_date_view = 0x7f0a043e;

  public static int show_name_date_quantity_label = 0x7f0a043f;

  public static int show_score_section = 0x7f0a0441;

  public static int show_summary = 0x7f0a0444;

  public static int show_title = 0x7f0a0445;

  public static int shows_list = 0x7f0a0446;

  public static int showtime_list_view = 0x7f0a0447;

  public static int showtime_quantity_picker = 0x7f0a0448;

  public static int showtime_summary_view = 0x7f0a0449;

  public static int showtimes_list = 0x7f0a044a;

  public static int sign_up_buttons_container = 0x7f0a044b;

  public static int sign_up_disclaimer = 0x7f0a044c;

  public static int sign_up_header = 0x7f0a044d;

  public static int special_performance_information = 0x7f0a045e;

  public static int special_performance_note = 0x7f0a045f;

  public static int splash_fragment = 0x7f0a0462;

  public static int ssl_lock = 0x7f0a046c;

  public static int staff_pick_badge = 0x7f0a046d;

  public static int stop_refresh_button = 0x7f0a0479;

  public static int submit_button = 0x7f0a047e;

  /**
   * subtext (0x047f) sorts before subtitle (0x0480) because e comes before i; order is decided at
   * the first differing character, not by length.
   */
  public static int subtext = 0x7f0a047f;

  public static int subtitle = 0x7f0a0480;

  public static int subtitle_view = 0x7f0a0482;

  public static int support_button = 0x7f0a0485;

  public static int support_button_list = 0x7f0a0486;

  public static int support_text = 0x7f0a0487;

  /**
   * The field name keeps the exact spelling of the android:id in layout XML, camelCase included;
   * findViewById compares only the int, so this value has to equal the one in the compiled
   * resource table or the lookup returns null.
   */
  public static int swipeRefreshLayout = 0x7f0a048c;

  public static int tab_all_shows = 0x7f0a0492;

  public static int tab_divider = 0x7f0a0493;

  public static int tab_exclusive_deals = 0x7f0a0494;

  public static int tab_layout = 0x7f0a0495;

  public static int tab_orders = 0x7f0a0496;

  public static int tab_search = 0x7f0a0497;

  public static int terms_and_conditions = 0x7f0a04a8;

  public static int terms_button = 0x7f0a04a9;

  public static int terms_disclaimer = 0x7f0a04aa;

  /**
   * Values climb with name order across the whole class: terms_disclaimer is entry 0x04aa, or
   * 1194, time_label is 0x04f7, or 1271, and title follows at 0x04f8.
   */
  public static int time_label = 0x7f0a04f7;

  public static int title = 0x7f0a04f8;

  public static int title_image = 0x7f0a04fa;

  public static int title_label = 0x7f0a04fb;

  public static int title_text = 0x7f0a04fd;

  public static int title_view = 0x7f0a04fe;

  public static int today_dot = 0x7f0a04ff;

  public static int toolbar = 0x7f0a0501;

  public static int top_guideline = 0x7f0a0507;

  public static int top_stack = 0x7f0a0508;

  public static int try_again = 0x7f0a051a;

  public static int tt_logo = 0x7f0a051b;

  public static int tv_headline = 0x7f0a051c;

  public static int tv_message = 0x7f0a051d;

  public static int two_part_background_view = 0x7f0a051e;

  public static int two_part_price = 0x7f0a051f;

  public static int two_part_price_message = 0x7f0a0520;

  public static int two_part_promo = 0x7f0a0521;

  public static int two_part_you_saved_text = 0x7f0a0523;

  public static int unlock_body_view = 0x7f0a0528;

  public static int unlock_confirmation_view = 0x7f0a0529;

  public static int unlock_header_view = 0x7f0a052a;

  public static int unlock_rewards_card = 0x7f0a052b;

  public static int unlock_without_sharing = 0x7f0a052c;

  public static int upcoming_order_card = 0x7f0a052e;

  public static int upcoming_order_countdown = 0x7f0a052f;

  public static int upcoming_order_doors_open = 0x7f0a0530;

  public static int upcoming_order_image = 0x7f0a0531;

  public static int upcoming_order_name = 0x7f0a0532;

  public static int upcoming_order_theater = 0x7f0a0533;

  public static int upcoming_order_timestamp = 0x7f0a0534;

  public static int upcoming_order_timestamp_pt2 = 0x7f0a0535;

  public static int update = 0x7f0a0536;

  public static int value = 0x7f0a0538;

  public static int venue_name = 0x7f0a053a;

  public static int vertical_separator = 0x7f0a053f;

  public static int video_view = 0x7f0a0541;

  /**
   * video_view sits at entry 0x0541 (1345) and view_more_button at 0x05ee (1518), so the step
   * between neighbouring fields can be large.
   */
  public static int view_more_button = 0x7f0a05ee;

  public static int view_orders = 0x7f0a05f0;

  public static int view_social_buttons = 0x7f0a05f1;

  public static int view_social_share = 0x7f0a05f2;

  public static int view_tickets_button = 0x7f0a05fa;

  public static int view_tickets_text = 0x7f0a05fb;

  public static int web_navigation = 0x7f0a060b;

  public static int web_view = 0x7f0a060c;

  public static int why_no_tickets = 0x7f0a0612;

  public static int x_button = 0x7f0a061c;

  /**
   * Highest entry in the class, 0x061f or 1567, so every id here lies between 0x7f0a000e and
   * 0x7f0a061f; the 0x0a type byte keeps them apart from layout and plurals ints even where entry
   * indexes match.
   */
  public static int zip_code_container = 0x7f0a061f;
}
