/*
 * Builds fixed sample alert hub screen states and row lists from hard-coded data.
 * populatedAlertHubFixture assembles the base Populated state from two row lists, each joined from
 * smaller group builders. The other state fixtures each build a fresh base and change selected
 * fields with copy. discoverShowsFixture supplies a separate, bounded list of show cards for the
 * discover module variants. Each builder creates its lists afresh on every call and no function
 * keeps state, so they can be called in any order.
 */
package com.brironex.ui.compose.components.alerthub

import com.brironex.BriroNex.helpers.ForYouReason

/**
 * Opens on the For You tab with 17 For You rows and 7 Discover rows. The discover module and push
 * prompt fields are not passed, so they keep the Populated constructor's defaults. The variants
 * below set those fields explicitly.
 */
fun populatedAlertHubFixture(): AlertHubScreenState.Populated {
    return AlertHubScreenState.Populated(
        selectedTab = AlertHubTab.ForYou,
        forYouItems = forYouItemsFixture(),
        discoverItems = discoverItemsFixture(),
    )
}

/**
 * Joins the groups in a fixed order, 3 invite + 5 transfer/relist + 5 show/blast + 4 platform = 17
 * rows. The order follows the groups, not relativeTime, so the "12m" platform row comes after the
 * "4d" row, and nothing here sorts them. Because the invite rows come first, take(3) in the
 * variants below keeps exactly those three.
 */
fun forYouItemsFixture(): List<AlertHubRowDisplay> {
    return forYouInviteRows() +
        forYouTransferAndRelistRows() +
        forYouShowAndManualBlastRows() +
        forYouPlatformRows()
}

/**
 * These are the only unread For You rows. The second is also pinned, so the first three rows of
 * the joined list cover both the unread-only and the unread-and-pinned cases.
 */
fun forYouInviteRows(): List<AlertHubRowDisplay> {
    return listOf(
        MockAlertHubRow.iterable(
            id = "fy-invite_prompt",
            richText = "**Sarah** is inviting you to join **Hamilton** on Fri, May 29.",
            relativeTime = "Just now",
            alertIcon = AlertHubAlertIcon.Invite,
            isUnread = true,
        ),
        MockAlertHubRow.iterable(
            id = "fy-invite_expired",
            richText = "Your invite to **Cabaret at the Kit Kat Club** has expired.",
            relativeTime = "8m",
            alertIcon = AlertHubAlertIcon.Invite,
            isPinned = true,
            isUnread = true,
        ),
        MockAlertHubRow.iterable(
            id = "fy-invite_accepted",
            richText = "**Alex** accepted your invite to **Maybe Happy Ending**.",
            relativeTime = "23m",
            alertIcon = AlertHubAlertIcon.Invite,
            isUnread = true,
        ),
    )
}

/**
 * None of these rows is unread. The expired transfer and the reclaim row are pinned, while the
 * success rows are not, so both Transfer and Relist appear pinned and unpinned.
 */
fun forYouTransferAndRelistRows(): List<AlertHubRowDisplay> {
    return listOf(
        MockAlertHubRow.iterable(
            id = "fy-transfer_accepted",
            richText = "**Sarah** accepted your ticket transfer for **Merrily We Roll Along**.",
            relativeTime = "1h",
            alertIcon = AlertHubAlertIcon.Transfer,
        ),
        MockAlertHubRow.iterable(
            id = "fy-transfer_expired",
            richText = "Your ticket transfer to **Jordan** for **Gypsy** expired unclaimed.",
            relativeTime = "3h",
            alertIcon = AlertHubAlertIcon.Transfer,
            isPinned = true,
        ),
        MockAlertHubRow.iterable(
            id = "fy-relist_success_resold",
            richText = "Your **Wicked** seats sold for **$142**. Payout is on the way.",
            relativeTime = "5h",
            alertIcon = AlertHubAlertIcon.Relist,
        ),
        MockAlertHubRow.iterable(
            id = "fy-relist_reclaim",
            richText = "Your **Hadestown** listing didn't sell. Reclaim your tickets by tonight.",
            relativeTime = "9h",
            alertIcon = AlertHubAlertIcon.Relist,
            isPinned = true,
        ),
        MockAlertHubRow.iterable(
            id = "fy-relist_success_relist",
            richText = "Your **The Lion King** seats are now live on the marketplace.",
            relativeTime = "14h",
            alertIcon = AlertHubAlertIcon.Relist,
        ),
    )
}

/**
 * None of these rows is pinned or unread. They cover the Showscore, ShowUpdate and ManualBlast
 * icons, with three rows sharing ShowUpdate.
 */
fun forYouShowAndManualBlastRows(): List<AlertHubRowDisplay> {
    return listOf(
        MockAlertHubRow.iterable(
            id = "fy-showscore",
            richText = "**Stereophonic** is rated **94** by Show-Score critics this week.",
            relativeTime = "20h",
            alertIcon = AlertHubAlertIcon.Showscore,
        ),
        MockAlertHubRow.iterable(
            id = "fy-show_cancellation",
            richText = "Tonight's performance of **Sunset Blvd.** has been cancelled.",
            relativeTime = "1d",
            alertIcon = AlertHubAlertIcon.ShowUpdate,
        ),
        MockAlertHubRow.iterable(
            id = "fy-cast_change",
            richText = "**Nicole Scherzinger** is out of tonight's **Sunset Blvd.** performance.",
            relativeTime = "2d",
            alertIcon = AlertHubAlertIcon.ShowUpdate,
        ),
        MockAlertHubRow.iterable(
            id = "fy-upcoming_show",
            richText = "Your **Death Becomes Her** performance is **tomorrow at 7:00 PM**.",
            relativeTime = "3d",
            alertIcon = AlertHubAlertIcon.ShowUpdate,
        ),
        MockAlertHubRow.iterable(
            id = "fy-manual_blast",
            richText = "Weekend picks just for you — five shows under **$75** hand-picked by our editors.",
            relativeTime = "4d",
            alertIcon = AlertHubAlertIcon.ManualBlast,
        ),
    )
}

/**
 * Unlike the groups above, these rows use the platform factory with a poster URL, and each carries
 * a different ForYouReason, including a SavedCollection that holds a collection name. The last row
 * passes no badgeType, so it gets whatever the factory uses when that argument is omitted.
 */
fun forYouPlatformRows(): List<AlertHubRowDisplay> {
    return listOf(
        MockAlertHubRow.platform(
            id = "fy-price_drop-platform",
            richText = "**Hamilton** just dropped to **$89** — your watchlisted seats are back in range.",
            relativeTime = "12m",
            posterImageUrl =
                "https://images.example/posters/poster-1.png",
            badgeType = AlertHubBadgeType.PriceDrop,
            reasonLabel = ForYouReason.Watchlisted,
            isPinned = true,
        ),
        MockAlertHubRow.platform(
            id = "fy-closing_soon-platform",
            richText = "**Merrily We Roll Along** closes in 2 weeks — last chance to catch the cast.",
            relativeTime = "2d",
            posterImageUrl =
                "https://images.example/posters/poster-2.jpg",
            badgeType = AlertHubBadgeType.ClosingSoon,
            reasonLabel = ForYouReason.RecentlyViewed,
        ),
        MockAlertHubRow.platform(
            id = "fy-access_program-platform",
            richText = "Rush tickets for **The Outsiders** are open now.",
            relativeTime = "5d",
            posterImageUrl =
                "https://images.example/posters/poster-3.jpg",
            badgeType = AlertHubBadgeType.AccessProgram,
            reasonLabel = ForYouReason.SavedCollection("Tony Winners Collection"),
        ),
        MockAlertHubRow.platform(
            id = "fy-show_added_to_collection-platform",
            richText = "**Stereophonic** was added to **Multiple saved collections**.",
            relativeTime = "6d",
            posterImageUrl =
                "https://images.example/posters/poster-4.png",
            reasonLabel = ForYouReason.MultipleSavedCollections,
        ),
    )
}

/**
 * Joins 4 headline rows and 3 further rows into 7. No Discover row carries a reasonLabel or is
 * pinned.
 */
fun discoverItemsFixture(): List<AlertHubRowDisplay> {
    return discoverRowsHeadline() + discoverRowsRest()
}

/**
 * Each row has a different badge type, and only the first two are unread.
 */
fun discoverRowsHeadline(): List<AlertHubRowDisplay> {
    return listOf(
        MockAlertHubRow.platform(
            id = "d-price_drop",
            richText = "**Hamilton** just dropped to **$89** — your watchlisted seats are back.",
            relativeTime = "Just now",
            posterImageUrl =
                "https://images.example/posters/poster-5.png",
            badgeType = AlertHubBadgeType.PriceDrop,
            isUnread = true,
        ),
        MockAlertHubRow.platform(
            id = "d-closing_soon",
            richText = "**Merrily We Roll Along** closes in 2 weeks.",
            relativeTime = "15m",
            posterImageUrl =
                "https://images.example/posters/poster-6.jpg",
            badgeType = AlertHubBadgeType.ClosingSoon,
            isUnread = true,
        ),
        MockAlertHubRow.platform(
            id = "d-cast_update",
            richText = "**Audra McDonald** joins **Gypsy** starting May 28.",
            relativeTime = "3h",
            posterImageUrl =
                "https://images.example/posters/poster-7.jpg",
            badgeType = AlertHubBadgeType.CastUpdate,
        ),
        MockAlertHubRow.platform(
            id = "d-access_program",
            richText = "Rush tickets for **The Outsiders**.",
            relativeTime = "11h",
            posterImageUrl =
                "https://images.example/posters/poster-8.png",
            badgeType = AlertHubBadgeType.AccessProgram,
        ),
    )
}

/**
 * Two of these three rows omit badgeType, which covers rows that have a poster but no badge
 * argument.
 */
fun discoverRowsRest(): List<AlertHubRowDisplay> {
    return listOf(
        MockAlertHubRow.platform(
            id = "d-breaking_news",
            richText = "**Tony Awards 2026**: see every nominated show this season.",
            relativeTime = "1d",
            posterImageUrl =
                "https://images.example/posters/poster-9.jpg",
        ),
        MockAlertHubRow.platform(
            id = "d-promotion",
            richText = "**20% off** this weekend with code **SPRING20** on select Off-Broadway shows.",
            relativeTime = "2d",
            posterImageUrl =
                "https://images.example/posters/poster-10.jpg",
            badgeType = AlertHubBadgeType.Promotion,
        ),
        MockAlertHubRow.platform(
            id = "d-show_added_to_collection",
            richText = "New collection: **Shows playing under 90 minutes**.",
            relativeTime = "4d",
            posterImageUrl =
                "https://images.example/posters/poster-11.jpg",
        ),
    )
}

/**
 * Returns the first count entries of a fixed list of six shows with showIds 1 to 6. Only the
 * second show is bookmarked, and every entry has a poster URL even though the field allows null.
 */
fun discoverShowsFixture(count: Int): List<DiscoverShowDisplay> {
    val all =
        listOf(
            DiscoverShowDisplay(
                showId = 1,
                displayName = "Hamilton",
                posterImageUrl =
                    "https://images.example/posters/poster-1.png",
                isBookmarked = false,
            ),
            DiscoverShowDisplay(
                showId = 2,
                displayName = "Wicked",
                posterImageUrl =
                    "https://images.example/posters/poster-2.jpg",
                isBookmarked = true,
            ),
            DiscoverShowDisplay(
                showId = 3,
                displayName = "The Lion King",
                posterImageUrl =
                    "https://images.example/posters/poster-3.jpg",
                isBookmarked = false,
            ),
            DiscoverShowDisplay(
                showId = 4,
                displayName = "Maybe Happy Ending",
                posterImageUrl =
                    "https://images.example/posters/poster-4.png",
                isBookmarked = false,
            ),
            DiscoverShowDisplay(
                showId = 5,
                displayName = "Stereophonic",
                posterImageUrl =
                    "https://images.example/posters/poster-5.png",
                isBookmarked = false,
            ),
            DiscoverShowDisplay(
                showId = 6,
                displayName = "Gypsy",
                posterImageUrl =
                    "https://images.example/posters/poster-7.jpg",
                isBookmarked = false,
            ),
        )
    // Clamping stops take from throwing on a negative count and caps large counts at the list
    // size. For example, a count of -2 gives 0 and an empty list, 10 gives 6, and 3 gives the
    // first three shows.
    val safeCount = count.coerceIn(0, all.size)
    return all.take(safeCount)
}

/**
 * Trims the For You list to its three invite rows, turns the discover module on and fills it with
 * all six shows. The Discover rows and the selected tab stay as they are in the base.
 */
fun boosterOnlyFixture(): AlertHubScreenState.Populated {
    val base = populatedAlertHubFixture()
    // copy on the freshly built base leaves every other field, including shouldShowPushPrompt, at
    // the base's value.
    return base.copy(
        forYouItems = base.forYouItems.take(3),
        discoverModuleShows = discoverShowsFixture(6),
        shouldShowDiscoverModule = true,
    )
}

/**
 * The populated fixture with the push prompt shown.
 */
fun pushPromptFixture(): AlertHubScreenState.Populated {
    // Only the push prompt flag changes, so all 17 For You rows and the base's discover module
    // fields remain.
    return populatedAlertHubFixture().copy(
        shouldShowPushPrompt = true,
    )
}

/**
 * Combines the booster state with the push prompt.
 */
fun allSurfacesFixture(): AlertHubScreenState.Populated {
    // Repeats the booster changes field by field instead of calling boosterOnlyFixture. A change
    // to either fixture must therefore be copied to the other to keep them in step.
    val base = populatedAlertHubFixture()
    return base.copy(
        forYouItems = base.forYouItems.take(3),
        discoverModuleShows = discoverShowsFixture(6),
        shouldShowDiscoverModule = true,
        shouldShowPushPrompt = true,
    )
}
