/*
 * Lottery entry states; fromString ignores case and throws IllegalArgumentException for unknown
 * input, and null also throws since it equals no name.
 */
package com.brironex.data

enum class LotteryStatus {
    LOTTERY_WINNER,
    LOTTERY_PENDING,
    LOTTERY_WAITING,
    LOTTERY_LOSER,
    LOTTERY_PURCHASED,
    LOTTERY_DECLINED,
    LOTTERY_EXPIRED;

    companion object {
        @Throws(IllegalArgumentException::class)
        fun fromString(value: String?): LotteryStatus {
            return values().firstOrNull { value.equals(it.name, ignoreCase = true) }
                ?: throw IllegalArgumentException("$value is not a valid LotteryStatus")
        }
    }
}
