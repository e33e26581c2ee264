/*
 * Holds plurals resource ids for Resources.getQuantityString(id, quantity, formatArgs), where the
 * locale's plural rules use the quantity to pick the string form; every value uses type byte 0x11.
 */
package com.brironex.BriroNex;

public final class R$plurals {
  public static int checkout_order_section_with_tickets = 0x7f110001;

  public static int checkout_seat_details = 0x7f110002;

  public static int cross_app_ticket_quantity = 0x7f110004;

  public static int exclusive_deals_deals_label = 0x7f110005;

  public static int followers_count = 0x7f110008;

  public static int hero_list_available_count = 0x7f110009;

  public static int info_banner_lottery_decline_message = 0x7f11000a;

  public static int info_banner_offers_decline_message = 0x7f11000b;

  public static int info_banner_offers_title = 0x7f11000c;

  public static int info_banner_two_part_lottery_decline_message = 0x7f11000d;

  public static int membership_maintain_next_tier_subtitle = 0x7f11000f;

  public static int membership_next_tier_subtitle = 0x7f110010;

  public static int membership_tickets_column_title = 0x7f110011;

  public static int order_confirmation_add_ons_more_items = 0x7f110013;

  /**
   * The quantity only selects the form, so a count shown in the text must also be passed as a
   * format argument, as in getQuantityString(id, 3, 3).
   */
  public static int order_tickets = 0x7f110014;

  public static int pending_tickets_sheet_title = 0x7f110015;

  public static int refine_ticket_selection_quantity_selection = 0x7f110016;

  public static int reviews_count = 0x7f110017;

  public static int search_results_number_display = 0x7f110018;

  public static int show_group_filtered_out_count = 0x7f110019;

  public static int upcoming_order_post_purchase_non_show = 0x7f11001b;

  /**
   * 0x7f11001c is entry 28, the highest plurals entry.
   */
  public static int upcoming_order_post_purchase_show = 0x7f11001c;
}
