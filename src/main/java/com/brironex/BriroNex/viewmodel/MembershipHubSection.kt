/*
 * Empty marker interface that membership hub sections implement; it declares no members.
 */
package com.brironex.BriroNex.viewmodel

interface MembershipHubSection
