/*
 * Fixed choices for the alert hub: its tabs, badge categories and row icons.
 */
package com.brironex.ui.compose.components.alerthub

enum class AlertHubTab { ForYou, Discover }

enum class AlertHubBadgeType { PriceDrop, Promotion, CastUpdate, ClosingSoon, AccessProgram }

enum class AlertHubAlertIcon { Bell, Invite, Transfer, Relist, ShowUpdate, ManualBlast, Showscore }
