/*
 * Maps numeric show ids to Harry Potter show variants and derives display flags from each variant.
 * Most flags hinge on useUpdatedDesigns, which only MELBOURNE turns off, so the background image,
 * wings, embers and the nest image apply to MELBOURNE alone.
 */
package com.brironex.data

enum class HarryPotterShow(private val showId: Int) {
    NEW_YORK(8728),
    LONDON(12495),
    MELBOURNE(13916),
    SAN_FRANCISCO(17570);

    companion object {

        @JvmStatic
        fun fromShowId(id: Int) : HarryPotterShow? {
            // Scans entries in declaration order and returns the first with a matching id, for
            // example 8728 gives NEW_YORK, while an id matching no entry gives null.
            return values().firstOrNull { it.showId == id }
        }

        @JvmStatic
        fun isHarryPotter(id: Int) : Boolean {
            return fromShowId(id) != null
        }
    }

    val useUpdatedDesigns: Boolean
        get() = when(this) {
            MELBOURNE -> false
            else -> true
        }

    val backgroundImage: String?
        get() = if (useUpdatedDesigns) null else "https://static-assets.example/android/android_hp_mobile_bg.png?fit=scale"

    val mainImageUrl: String
            get() {
                return if (useUpdatedDesigns) {
                    "https://images.example/SPACE_ID/4iFWs6vJjsjgOGlAEM6pyy/0c5e8c2655ea34918bcb7561b2c2fdfd/hp_flaming_clock.png"
                } else {
                    "https://static-assets.example/android/hp_nest_without_wings.png?fm=png"
                }
            }

    val shouldShowWings: Boolean
        get() = !useUpdatedDesigns

    val wingsAnimationUrl: String?
        get() = if (useUpdatedDesigns) null else "https://static-assets.example/android/android_hp_animation_wings_wbp.webp?fm=webp"

    val showTicketsCard: Boolean
        get() = when(this) {
            MELBOURNE -> true
            else -> false
        }

    val showEmbers: Boolean
        get() = !useUpdatedDesigns

    val isTwoParts: Boolean
        get() = when(this) {
            NEW_YORK, SAN_FRANCISCO -> false
            else -> true
        }
}
