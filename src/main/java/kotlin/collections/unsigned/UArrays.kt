package kotlin.collections.unsigned

import kotlin.ranges.IntRange

/**
 * Returns `true` if both arrays are *structurally* equal, i.e. contain the same number of the same elements in the same order.
 */
@SinceKotlin("1.3")
@OptIn(ExperimentalUnsignedTypes::class)
public inline fun UShortArray.contentEquals(other: UShortArray): Boolean = asShortArray().contentEquals(other.asShortArray())

/**
 * Returns `true` if both arrays are *structurally* equal, i.e. contain the same number of the same elements in the same order.
 */
@SinceKotlin("1.3")
@OptIn(ExperimentalUnsignedTypes::class)
public inline fun UIntArray.contentEquals(other: UIntArray): Boolean = asIntArray().contentEquals(other.asIntArray())

/**
 * Returns `true` if both arrays are *structurally* equal, i.e. contain the same number of the same elements in the same order.
 */
@SinceKotlin("1.3")
@OptIn(ExperimentalUnsignedTypes::class)
public inline fun UByteArray.contentEquals(other: UByteArray): Boolean = asByteArray().contentEquals(other.asByteArray())

/**
 * Returns `true` if both arrays are *structurally* equal, i.e. contain the same number of the same elements in the same order.
 */
@SinceKotlin("1.3")
@OptIn(ExperimentalUnsignedTypes::class)
public inline fun ULongArray.contentEquals(other: ULongArray): Boolean = asLongArray().contentEquals(other.asLongArray())

/**
 * Returns a list containing elements at specified [indices].
 */
@SinceKotlin("1.3")
@OptIn(ExperimentalUnsignedTypes::class)
public inline fun ULongArray.slice(indices: IntRange): List<ULong> = asLongArray().slice(indices).map { it.toULong() }
