/*
 * Maps drawable resource names to int ids held in public static fields. Every value begins 0x7f08,
 * which keeps them distinct from the ids in the sibling anim, array, color, dimen and font
 * classes. Values rise in the same text order as the names, so related names form runs of nearby
 * ids.
 */
package com.brironex.BriroNex;

/** Application-specific resources for drawables. */
public final class R$drawable {
  /**
   * 0x7f0800a5 prints as 2131230885 when logged as an int; it is the smallest id here.
   */
  public static int access_program_lottery_background = 0x7f0800a5;
  public static int access_program_rush_background = 0x7f0800a6;
  /**
   * The three badge backgrounds take the consecutive ids 0x7f0800ac to 0x7f0800ae in name order:
   * promo, red, rewards.
   */
  public static int badge_promo_background = 0x7f0800ac;
  public static int badge_red_background = 0x7f0800ad;
  public static int badge_rewards_background = 0x7f0800ae;
  public static int dark_background = 0x7f0800ee;
  /**
   * edit_text_background and edit_text_error_background are separate fields one id apart
   * (0x7f0800f8, 0x7f0800f9).
   */
  public static int edit_text_background = 0x7f0800f8;
  public static int edit_text_error_background = 0x7f0800f9;
  /**
   * Minus sorts before plus, so expandable_text_minus holds the lower id, 0x7f08014b, one below
   * expandable_text_plus.
   */
  public static int expandable_text_minus = 0x7f08014b;
  public static int expandable_text_plus = 0x7f08014c;
  public static int filter_pill_background = 0x7f080150;
  public static int gear = 0x7f080151;
  /**
   * Shares its name with the color field home_background but holds 0x7f08015b, not 0x7f06017b; the
   * class it is read from decides the resource.
   */
  public static int home_background = 0x7f08015b;
  public static int ic_access_program_bolt = 0x7f08015c;
  public static int ic_access_program_share_arrow = 0x7f08015d;
  public static int ic_access_program_star = 0x7f08015e;
  public static int ic_alert_circle = 0x7f08015f;
  /**
   * The nine ic_alert_hub_ fields take the unbroken run 0x7f080160 through 0x7f080168, ordered by
   * the text after the prefix.
   */
  public static int ic_alert_hub_back = 0x7f080160;
  public static int ic_alert_hub_bell = 0x7f080161;
  public static int ic_alert_hub_bell_slash = 0x7f080162;
  public static int ic_alert_hub_invite = 0x7f080163;
  public static int ic_alert_hub_manual_blast = 0x7f080164;
  public static int ic_alert_hub_megaphone = 0x7f080165;
  public static int ic_alert_hub_relist = 0x7f080166;
  public static int ic_alert_hub_show_update = 0x7f080167;
  public static int ic_alert_hub_transfer = 0x7f080168;
  public static int ic_alert_triangle = 0x7f080169;
  /**
   * The two left arrows are one id apart; ic_arrow_top_right_red follows ic_arrow_top_right
   * because a longer name with the same start sorts after it.
   */
  public static int ic_arrow_left_blueberry = 0x7f08016c;
  public static int ic_arrow_left_white = 0x7f08016d;
  public static int ic_arrow_top_right = 0x7f08016f;
  public static int ic_arrow_top_right_red = 0x7f080170;
  public static int ic_avios_icon = 0x7f080171;
  public static int ic_blue_label = 0x7f080175;
  public static int ic_blue_label_large = 0x7f080176;
  public static int ic_bookmark = 0x7f080177;
  public static int ic_bookmark_selected_white = 0x7f08017d;
  public static int ic_bookmark_white_unselected = 0x7f08017f;
  public static int ic_browser_refresh = 0x7f080182;
  public static int ic_browser_stop = 0x7f080184;
  public static int ic_calendar = 0x7f080186;
  public static int ic_calendar_event = 0x7f080188;
  /**
   * Among the card brand icons, ic_card_generic (0x7f080197) lies between discover and mastercard
   * by name, not at either end of the group.
   */
  public static int ic_card_amex = 0x7f080194;
  public static int ic_card_diners_club = 0x7f080195;
  public static int ic_card_discover = 0x7f080196;
  public static int ic_card_generic = 0x7f080197;
  public static int ic_card_mastercard = 0x7f080198;
  public static int ic_card_visa = 0x7f08019a;
  public static int ic_check = 0x7f08019c;
  /**
   * Each chevron direction and color is its own field; ic_chevron_down and
   * ic_chevron_down_blueberry differ by one id.
   */
  public static int ic_chevron_down = 0x7f0801a1;
  public static int ic_chevron_down_blueberry = 0x7f0801a2;
  public static int ic_chevron_right_blueberry = 0x7f0801a5;
  public static int ic_chevron_right_dark_gray = 0x7f0801a6;
  public static int ic_chevron_right_red = 0x7f0801a8;
  public static int ic_chevron_up_blueberry = 0x7f0801a9;
  public static int ic_clock = 0x7f0801ac;
  public static int ic_close_blueberry = 0x7f0801ae;
  public static int ic_close_gray = 0x7f0801b0;
  public static int ic_close_white = 0x7f0801b1;
  /**
   * The gold, red and silver coin calendar icons hold the consecutive ids 0x7f0801b2 to
   * 0x7f0801b4.
   */
  public static int ic_coin_calendar_gold = 0x7f0801b2;
  public static int ic_coin_calendar_red = 0x7f0801b3;
  public static int ic_coin_calendar_silver = 0x7f0801b4;
  public static int ic_credit_card_outline = 0x7f0801b6;
  public static int ic_edit_selection = 0x7f0801ba;
  public static int ic_email_marketing = 0x7f0801bd;
  public static int ic_exclusive_deals_datetime = 0x7f0801c1;
  public static int ic_exclusive_deals_quantity = 0x7f0801c2;
  public static int ic_exclusive_deals_section = 0x7f0801c3;
  public static int ic_external_link_thin = 0x7f0801c7;
  public static int ic_extras_info = 0x7f0801c8;
  public static int ic_extras_logo = 0x7f0801c9;
  public static int ic_feedback = 0x7f0801ce;
  public static int ic_filter_location_pin = 0x7f0801cf;
  public static int ic_gallery_view = 0x7f0801d0;
  public static int ic_generic_lottery_logo = 0x7f0801d1;
  public static int ic_generic_rush_logo = 0x7f0801d2;
  public static int ic_ghost_patron_profile = 0x7f0801d3;
  public static int ic_google_logo = 0x7f0801d4;
  public static int ic_google_logo_white = 0x7f0801d5;
  public static int ic_help = 0x7f0801d9;
  public static int ic_hero_placeholder = 0x7f0801da;
  public static int ic_info_new = 0x7f0801de;
  public static int ic_initiate_transfer = 0x7f0801df;
  public static int ic_lightning_pink = 0x7f0801e3;
  public static int ic_location_pin_blueberry = 0x7f0801e4;
  public static int ic_location_pin_blueberry_outline = 0x7f0801e5;
  public static int ic_location_pin_white = 0x7f0801e6;
  public static int ic_lock = 0x7f0801e7;
  public static int ic_lock_unlocked = 0x7f0801e8;
  public static int ic_london_attractions = 0x7f0801eb;
  public static int ic_loyalty_star_filled = 0x7f0801ec;
  public static int ic_map_pin = 0x7f0801f1;
  public static int ic_newspaper = 0x7f0801fe;
  public static int ic_notification = 0x7f0801ff;
  public static int ic_notification_small = 0x7f080200;
  /**
   * The three onboarding icons run 0x7f080202 to 0x7f080204 in the order airplane, city, house.
   */
  public static int ic_onboarding_airplane = 0x7f080202;
  public static int ic_onboarding_city = 0x7f080203;
  public static int ic_onboarding_house = 0x7f080204;
  public static int ic_person = 0x7f080209;
  public static int ic_pin = 0x7f08020a;
  public static int ic_play_button = 0x7f08020c;
  public static int ic_plus_grey = 0x7f08020e;
  public static int ic_product_calendar = 0x7f080210;
  public static int ic_product_genre = 0x7f080212;
  public static int ic_profile_placeholder = 0x7f080214;
  public static int ic_receipt = 0x7f080219;
  public static int ic_receipt_small = 0x7f08021a;
  public static int ic_review_white = 0x7f08021d;
  public static int ic_share = 0x7f080220;
  public static int ic_shield_check = 0x7f080221;
  public static int ic_shield_check_filled = 0x7f080222;
  public static int ic_show_score = 0x7f080223;
  public static int ic_star = 0x7f08022a;
  /**
   * Each star set holds three consecutive ids in name order empty, full, half, not in fill order:
   * ic_star_blueberry_empty plus 2 gives half (0x7f08022e), not full.
   */
  public static int ic_star_blueberry_empty = 0x7f08022c;
  public static int ic_star_blueberry_full = 0x7f08022d;
  public static int ic_star_blueberry_half = 0x7f08022e;
  /**
   * The gold set repeats the same order at 0x7f08022f to 0x7f080231, starting right after the
   * blueberry set.
   */
  public static int ic_star_gold_empty = 0x7f08022f;
  public static int ic_star_gold_full = 0x7f080230;
  public static int ic_star_gold_half = 0x7f080231;
  public static int ic_star_pink = 0x7f080233;
  public static int ic_success_check = 0x7f080237;
  public static int ic_ticket = 0x7f080248;
  public static int ic_ticket_white = 0x7f08024b;
  /**
   * The four fields ic_transfer_rewards through ic_ttg_rewards_logo occupy 0x7f08024c to
   * 0x7f08024f.
   */
  public static int ic_transfer_rewards = 0x7f08024c;
  public static int ic_transfer_ticket = 0x7f08024d;
  public static int ic_transfer_ticket_protection = 0x7f08024e;
  public static int ic_ttg_rewards_logo = 0x7f08024f;
  public static int ic_user_check = 0x7f080252;
  public static int ic_video_play = 0x7f080256;
  public static int ic_wicked_witch_white = 0x7f08025b;
  public static int ic_wifi_slash = 0x7f08025d;
  public static int ic_zoom_in = 0x7f08025e;
  public static int lottery_empty_state = 0x7f080262;
  public static int membership_hub_circle_overlay = 0x7f0802b6;
  public static int onboarding_app_foreground = 0x7f0802ec;
  public static int onboarding_location_foreground = 0x7f0802ef;
  /**
   * slide1 is 0x7f0802f0, so each slide's last hex digit is one less than its number; slide3, for
   * instance, is 0x7f0802f2.
   */
  public static int onboarding_new_slide1 = 0x7f0802f0;
  public static int onboarding_new_slide2 = 0x7f0802f1;
  public static int onboarding_new_slide3 = 0x7f0802f2;
  public static int onboarding_new_slide4 = 0x7f0802f3;
  public static int onboarding_notifications_image = 0x7f0802f4;
  public static int onboarding_rewards_foreground = 0x7f0802f5;
  /**
   * The blue, green and red order tag backgrounds run 0x7f0802f6 to 0x7f0802f8, right after
   * onboarding_rewards_foreground.
   */
  public static int order_tag_blue_background = 0x7f0802f6;
  public static int order_tag_green_background = 0x7f0802f7;
  public static int order_tag_red_background = 0x7f0802f8;
  public static int pdp_footer_background = 0x7f0802fd;
  public static int perks_chevron = 0x7f0802ff;
  public static int perks_tag = 0x7f080300;
  public static int product_tag_background = 0x7f080302;
  public static int promo_icon = 0x7f080305;
  public static int promo_icon_border = 0x7f080306;
  public static int recently_viewed_arrow = 0x7f080307;
  public static int rectangle_blue = 0x7f080308;
  public static int rounded_outline_blueberry_transparent = 0x7f08031a;
  public static int rounded_outline_promo_blue = 0x7f08031b;
  public static int rush_empty_state = 0x7f080325;
  /**
   * The segmented selector background and its indicator background are adjacent, 0x7f080327 and
   * 0x7f080328.
   */
  public static int segmented_selector_background = 0x7f080327;
  public static int segmented_selector_indicator_background = 0x7f080328;
  public static int show_poster_see_all_background_image = 0x7f08032f;
  public static int tt_gradient = 0x7f080348;
  /**
   * watchlist_sheet_image, at 0x7f08034f, is the largest id here and prints as 2131231567.
   */
  public static int watchlist_sheet_image = 0x7f08034f;
}
