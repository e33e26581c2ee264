/*
 * Turns an ordered list of screens into an OnBoardingManager. Each screen is wrapped in a node,
 * neighbouring nodes are linked both ways, and the manager starts at the first node. An empty list
 * throws instead.
 */
@file:JvmName("OnBoardingManagerKt")

package com.brironex.newlogin

fun List<OnBoardingFlowScreen>.buildOnBoardingManager(): OnBoardingManager {
    return if (isNotEmpty()) {
        val nodes = map { screen ->
            OnBoardingNode(screen = screen)
        }.toMutableList()
        // getOrNull returns null past either end of the list. For three nodes, node 0 gets prev =
        // null and node 2 gets next = null.
        nodes.forEachIndexed { i, item ->
            item.prev = nodes.getOrNull(i - 1)
            item.next = nodes.getOrNull(i + 1)
        }
        OnBoardingManager(
            current = nodes.first(),
            nodes = nodes
        )
    } else {
        throw IllegalArgumentException("Cannot build OnBoardingManager from an empty list")
    }
}
