package com.brironex.BriroNex.viewmodel

/**
 * Names a share router for order invites, adding nothing to InitiateShareRouter.
 */
interface InitiateOrderInviteShareRouter : InitiateShareRouter
