/*
 * Moves a cursor along a doubly linked chain of onboarding nodes, one step at a time in either
 * direction, and keeps it in place at either end.
 */
package com.brironex.newlogin

class OnBoardingManager(
    val nodes: List<OnBoardingNode>,
    current: OnBoardingNode
) {
    var current: OnBoardingNode = current
        private set

    fun nextStep(): OnBoardingNode {
        // On the last node next is null, so current stays where it is and is returned again.
        val next = current.next ?: current
        current = next
        return next
    }

    fun prevStep(): OnBoardingNode {
        val prev = current.prev ?: current
        current = prev
        return prev
    }
}
