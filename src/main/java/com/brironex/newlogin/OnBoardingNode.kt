/*
 * Holds one onboarding screen and mutable links to the nodes before and after it.
 */
package com.brironex.newlogin

class OnBoardingNode(
    var prev: OnBoardingNode? = null,
    var next: OnBoardingNode? = null,
    val screen: OnBoardingFlowScreen
)
