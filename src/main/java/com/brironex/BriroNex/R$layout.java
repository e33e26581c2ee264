/*
 * Maps each layout XML file name to its resource int, which Activity.setContentView,
 * LayoutInflater.inflate and adapters take to build a view tree. Every value carries package byte
 * 0x7f and type byte 0x0d, and entry indexes rise with the alphabetical order of the names. The
 * fields are independent and, not being final, are read from the class at run time.
 */
package com.brironex.BriroNex;

public final class R$layout {
  /**
   * Worked example: 0x7f0d0028 is package 0x7f, type 0x0d and entry 0x0028, or 40; the 0x0d type
   * byte sets layouts apart from the 0x0a of view ids, so the same entry number in both classes
   * names different resources.
   */
  public static int activity_category_page = 0x7f0d0028;

  public static int activity_info = 0x7f0d0029;

  public static int activity_location_switcher = 0x7f0d002a;

  public static int activity_lottery_winner = 0x7f0d002b;

  public static int activity_main_tabs = 0x7f0d002c;

  public static int activity_marketing_email_consent = 0x7f0d002d;

  public static int activity_offers = 0x7f0d002e;

  public static int activity_onboarding = 0x7f0d002f;

  public static int activity_order_confirmation = 0x7f0d0030;

  public static int activity_rush_and_lottery = 0x7f0d0032;

  public static int activity_show_group = 0x7f0d0033;

  public static int activity_show_list = 0x7f0d0034;

  public static int activity_showtime_selection = 0x7f0d0035;

  public static int activity_video_player = 0x7f0d0037;

  public static int activity_web_view = 0x7f0d0038;

  public static int activity_web_view_lite = 0x7f0d0039;

  /**
   * ArrayAdapter given only this resource id requires the layout's root to be a TextView and
   * throws IllegalStateException otherwise; a layout with a different root needs the constructor
   * that also takes a TextView id.
   */
  public static int adapter_general_spinner_kondo = 0x7f0d003a;

  public static int adapter_spinner_dropdown_kondo = 0x7f0d003e;

  public static int adapter_upcoming_order_item = 0x7f0d003f;

  /**
   * Inflated for a dialog with a null parent, the root element loses its layout_width and
   * layout_height, because those attributes are applied only through a parent's LayoutParams.
   */
  public static int dialog_kondo_base = 0x7f0d0068;

  public static int dialog_ok_cancel = 0x7f0d006a;

  public static int dialog_seats_details = 0x7f0d006b;

  public static int dialog_text_input = 0x7f0d006c;

  public static int dialog_text_input_two_fields = 0x7f0d006d;

  public static int dialog_what_is_cvv = 0x7f0d006e;

  /**
   * A fragment inflating a layout like this in onCreateView should pass its container with
   * attachToRoot false; the FragmentManager adds the returned view itself, and attaching it during
   * inflation as well triggers an IllegalStateException because the child already has a parent.
   */
  public static int fragment_access_program_quantity_selection = 0x7f0d007a;

  public static int fragment_account = 0x7f0d007b;

  public static int fragment_account_add_credit_card = 0x7f0d007c;

  public static int fragment_all_shows = 0x7f0d007d;

  public static int fragment_barcode = 0x7f0d007e;

  public static int fragment_bottom_sheet_receipt = 0x7f0d0080;

  public static int fragment_calendar_filter = 0x7f0d0081;

  public static int fragment_login_signup_form = 0x7f0d0083;

  public static int fragment_login_signup_host_sheet = 0x7f0d0084;

  public static int fragment_login_signup_landing = 0x7f0d0085;

  public static int fragment_lottery_claim = 0x7f0d0086;

  public static int fragment_lottery_confirmation = 0x7f0d0087;

  public static int fragment_lottery_contact_details = 0x7f0d0088;

  public static int fragment_lottery_details = 0x7f0d0089;

  public static int fragment_lottery_share_entry = 0x7f0d008a;

  public static int fragment_lottery_showtime_selection = 0x7f0d008b;

  public static int fragment_lottery_skills_test = 0x7f0d008c;

  public static int fragment_orders = 0x7f0d0099;

  public static int fragment_orders_tab_base = 0x7f0d009a;

  public static int fragment_resend_email_confirmation_dialog = 0x7f0d009b;

  public static int fragment_rush_countdown = 0x7f0d009c;

  public static int fragment_rush_showtime_selection = 0x7f0d009d;

  public static int fragment_rush_unlock = 0x7f0d009e;

  public static int fragment_search = 0x7f0d009f;

  public static int fragment_splash_screen = 0x7f0d00a2;

  public static int fragment_streaming_shows_ticket_selection = 0x7f0d00a3;

  public static int fragment_swappable_bottom_sheet = 0x7f0d00a4;

  public static int fragment_upcoming_order_bottom_sheet = 0x7f0d00a5;

  public static int fragments_onboarding = 0x7f0d00a6;

  public static int hero_list_filter_carousel_header = 0x7f0d00aa;

  public static int layout_dialog_dark_circular = 0x7f0d00bf;

  public static int location_list_item = 0x7f0d00c4;

  public static int show_group_list_footer = 0x7f0d0127;

  public static int show_group_list_header = 0x7f0d0128;

  public static int view_access_program_background = 0x7f0d0132;

  public static int view_action_alert_button = 0x7f0d0133;

  public static int view_add_credit_card = 0x7f0d0134;

  public static int view_banner = 0x7f0d0135;

  public static int view_barcode_pager = 0x7f0d0136;

  public static int view_button_list_item = 0x7f0d0137;

  public static int view_calendar_month_day_header = 0x7f0d0138;

  public static int view_calendar_month_header = 0x7f0d0139;

  public static int view_checkbox_showtime = 0x7f0d013a;

  public static int view_compact_order = 0x7f0d013e;

  public static int view_compose = 0x7f0d013f;

  public static int view_confirmation_summary_info_item = 0x7f0d0140;

  public static int view_contact_details = 0x7f0d0141;

  public static int view_delivery_method_information = 0x7f0d0143;

  public static int view_empty_list = 0x7f0d0144;

  public static int view_error = 0x7f0d0145;

  public static int view_filter_calendar_day_view = 0x7f0d0148;

  public static int view_find_my_order_link = 0x7f0d0149;

  public static int view_force_update = 0x7f0d014a;

  public static int view_hero = 0x7f0d014b;

  public static int view_home_banner = 0x7f0d014c;

  public static int view_icon_header = 0x7f0d014d;

  public static int view_input_field = 0x7f0d014e;

  public static int view_kondo_page_header = 0x7f0d014f;

  public static int view_loading = 0x7f0d0151;

  public static int view_mini_video = 0x7f0d0175;

  public static int view_offer = 0x7f0d0176;

  public static int view_order_confirmation_summary = 0x7f0d0177;

  public static int view_phone_country_code_input = 0x7f0d017a;

  public static int view_poster_icon_summary_header = 0x7f0d017b;

  public static int view_price_list_item = 0x7f0d017c;

  public static int view_receipt_line_item = 0x7f0d017f;

  public static int view_rush_unlock_confirmation_text = 0x7f0d0180;

  public static int view_show_group_toolbar = 0x7f0d0182;

  public static int view_showtimes_list = 0x7f0d0186;

  public static int view_snack_bar = 0x7f0d0187;

  public static int view_tickets_number_selection = 0x7f0d018a;

  public static int view_toolbar = 0x7f0d018b;

  public static int view_two_part_show_tickets_showtime_view = 0x7f0d018c;

  public static int view_two_part_shows_consecutive_days = 0x7f0d018d;

  /**
   * Highest layout entry here, 0x018e or 398, so all layout ints lie between 0x7f0d0028 and
   * 0x7f0d018e.
   */
  public static int view_use_my_location_button = 0x7f0d018e;
}
