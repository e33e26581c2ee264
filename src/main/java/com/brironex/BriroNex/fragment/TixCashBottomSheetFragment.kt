/*
 * Presents a bottom sheet that shows an available balance, an expiration date and a pending
 * balance. The three-string constructor writes the values into the fragment's arguments, and the
 * read-only properties read them back each time they are used. onCreateView returns a ComposeView
 * that draws a themed column holding a drag handle above TixCashBottomSheetContent, which is given
 * the three values.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.brironex.designtokens.compose.borderRadiusLg
import com.brironex.designtokens.compose.spacingXl
import com.brironex.ui.compose.components.DragHandle
import com.brironex.ui.compose.components.membershipHub.TixCashBottomSheetContent
import com.brironex.ui.compose.theme.KondoTheme

/**
 * The balance and date strings are handed to the sheet content unchanged, and any of them may be
 * null. They are kept in the arguments, so a sheet the system rebuilds shows them again.
 */
class TixCashBottomSheetFragment() : RoundedBottomSheetDialogFragment() {
    /**
     * The keys written here must match the ones the properties below read, or those properties
     * return null without any error.
     */
    constructor(availableBalance: String?, expirationDate: String?, pendingBalance: String?) : this() {
        arguments = bundleOf("available_balance" to availableBalance, "expiration_date" to expirationDate, "pending_balance" to pendingBalance)
    }

    /**
     * Each of these reads the arguments on every access and yields null when the fragment was made
     * with the no-argument constructor, because arguments is then unset.
     */
    val availableBalance: String? get() = arguments?.getString("available_balance")
    val expirationDate: String? get() = arguments?.getString("expiration_date")
    val pendingBalance: String? get() = arguments?.getString("pending_balance")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            ComposeView(requireContext()).apply {
                setContent {
                    // This one value sets the left and right padding of the column and also the
                    // vertical gap between the handle and the content.
                    val horizontalPadding = 20.dp
                    KondoTheme(true) {
                        Column(
                                modifier = Modifier
                                        .background(
                                                color = MaterialTheme.colors.background,
                                                shape = RoundedCornerShape(topStart = borderRadiusLg, topEnd = borderRadiusLg, bottomStart = 0.dp, bottomEnd = 0.dp))
                                        .padding(start = horizontalPadding, top = 0.dp, end = horizontalPadding, bottom = spacingXl),
                                verticalArrangement = Arrangement.spacedBy(horizontalPadding),
                                horizontalAlignment = Alignment.Start,
                        ) {
                            // The handle overrides the column's start alignment so that it sits
                            // centred while the content below stays start-aligned.
                            DragHandle(modifier = Modifier.align(alignment = Alignment.CenterHorizontally))
                            TixCashBottomSheetContent(
                                    availableBalance = availableBalance,
                                    expirationDate = expirationDate,
                                    pendingBalance = pendingBalance,
                            )
                        }
                    }
                }
            }
}
