/*
 * Implementers produce a MembershipHubSection on demand by calling configure.
 */
package com.brironex.BriroNex.viewmodel

interface MembershipHubSectionConfigurable {
    fun configure(): MembershipHubSection
}
