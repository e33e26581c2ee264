/*
 * Holds fixed composable lambdas that lay out sample pairs of OnboardingOptionCard. Each text
 * lambda draws one label in the theme's onBackground color and is passed to a card as its
 * optionTextContent. The two Column lambdas stack their cards with spacingMd as both the outer
 * padding and the gap between cards. Every onOptionSelected handler is empty, so selecting an
 * option changes nothing.
 */
package com.brironex.newlogin.screens.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brironex.designtokens.compose.spacingMd

/**
 * Being an object, each lambda is created once and reused on every call.
 */
internal object ComposableSingletonsOnboardingOptionCardKt {
    val lambda164427842: @Composable RowScope.() -> Unit = {
    }

    val lambda712004233: @Composable RowScope.() -> Unit = {
        Text(
            text = "Rarely",
            color = MaterialTheme.colors.onBackground
        )
    }

    val lambda1937154194: @Composable RowScope.() -> Unit = {
        Text(
            text = "Sometimes",
            color = MaterialTheme.colors.onBackground
        )
    }

    val lambda1309149928: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .padding(spacingMd),
            verticalArrangement = Arrangement.spacedBy(spacingMd),
            horizontalAlignment = Alignment.Start
        ) {
            // This card passes no selected argument, so it uses OnboardingOptionCard's default for
            // that parameter.
            OnboardingOptionCard(
                optionTextContent = lambda712004233,
                onOptionSelected = {}
            )

            // Only this card passes selected = true, so this pair shows one card marked and one
            // left at the default.
            OnboardingOptionCard(
                optionTextContent = lambda1937154194,
                onOptionSelected = {},
                selected = true
            )

        }
    }

    val lambda1151170078: @Composable RowScope.() -> Unit = {
        Text(
            text = "I live here",
            color = MaterialTheme.colors.onBackground
        )
    }

    val lambda1170322023: @Composable RowScope.() -> Unit = {
        Text(
            text = "Just visiting",
            color = MaterialTheme.colors.onBackground
        )
    }

    /**
     * Same layout as the first pair, but neither card passes selected.
     */
    val lambda259682413: @Composable () -> Unit = {

        Column(
            modifier = Modifier
                .padding(spacingMd),
            verticalArrangement = Arrangement.spacedBy(spacingMd),
            horizontalAlignment = Alignment.Start
        ) {
            OnboardingOptionCard(
                optionTextContent = lambda1151170078,
                onOptionSelected = {}
            )

            OnboardingOptionCard(
                optionTextContent = lambda1170322023,
                onOptionSelected = {}
            )

        }
    }
}
