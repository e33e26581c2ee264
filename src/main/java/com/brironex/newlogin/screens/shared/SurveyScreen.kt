package com.brironex.newlogin.screens.shared

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import com.brironex.designtokens.compose.borderWidthSm
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.ui.compose.theme.primaryBrandLinearGradient
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single-select survey screen. Shows the [title], an [options] list, a back button on every
 * step but the first, an optional top-right [onSkip] action, and a [SurveyProgressBar]
 * at the bottom. Selecting an option performs a haptic confirm, marks the option as selected,
 * then calls [onOptionChosen] after 500ms.
 *
 * @param modifier applied to the root OnboardingBackground layout.
 * @param title shown by OnboardingTitle at the top of the screen.
 * @param options options shown as cards in the list.
 * @param step zero-indexed current step; drives the back button and feeds [SurveyProgressBar].
 * @param totalSteps total step count used for the progress fraction.
 * @param cardArrangement horizontal arrangement of each card's content.
 * @param onBack invoked by SurveyNavBar's BackButton, hidden at step 0.
 * @param onSkip renders text button in top-right nav bar; null hides the button.
 * @param onOptionChosen called after the card has kept its selected state for 500ms.
 * @param cardContent RowScope content composed inside each option card.
 */
@Composable
fun SurveyScreen(
    modifier: Modifier = Modifier,
    title: String,
    options: List<SurveyOptionUI>,
    step: Int,
    totalSteps: Int,
    cardArrangement: Arrangement.Horizontal = Arrangement.Start,
    onBack: () -> Unit = {},
    onSkip: (() -> Unit)? = null,
    onOptionChosen: (String) -> Unit,
    cardContent: @Composable RowScope.(SurveyOptionUI) -> Unit,
) {
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // Holds a traitValue, not an index. Only a new tap changes it, so the card stays selected
    // after onOptionChosen fires.
    var selectedOption by remember { mutableStateOf<String?>(null) }
    // Kept so a later tap can cancel the callback still pending from an earlier one.
    var job by remember { mutableStateOf<Job?>(null) }

    OnboardingBackground(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SurveyNavBar(step = step, onBack = onBack, onSkip = onSkip)
            OnboardingTitle(text = title)
            Spacer(Modifier.height(spacingLg))
            // Keyed on view, scope and onOptionChosen so the lambda stays stable for
            // SurveyOptionsList; it writes through the remembered state, so the captured
            // selectedOption and job remain current.
            val onSelect = remember(view, scope, onOptionChosen) {
                { option: SurveyOptionUI ->
                    selectedOption = option.traitValue
                    ViewCompat.performHapticFeedback(view, HapticFeedbackConstants.CONFIRM)
                    // A new selection cancels the pending callback of the previous one.
                    job?.cancel()
                    // The option is captured at tap time. If the screen leaves composition within
                    // the 500ms, rememberCoroutineScope cancels this job and onOptionChosen is not
                    // called.
                    job = scope.launch {
                        delay(500L)
                        onOptionChosen(option.traitValue)
                    }
                }
            }
            // weight(1f) gives the list all height left after the nav bar, title and progress bar,
            // so the bar stays at the bottom and the list scrolls.
            SurveyOptionsList(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = spacingMd),
                options = options,
                selectedOption = selectedOption,
                cardArrangement = cardArrangement,
                onSelect = onSelect,
                cardContent = cardContent,
            )
            // The padding order gives spacingMd all round, then the navigation bar inset, then
            // another spacingMd below it.
            SurveyProgressBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(spacingMd)
                    .navigationBarsPadding()
                    .padding(bottom = spacingMd),
                step = step,
                totalSteps = totalSteps,
            )
        }
    }
}

/**
 * Top nav row for survey screens. Shows a back button on every step except the first (step == 0),
 * and an optional [onSkip] text button at the trailing edge when provided. The row's height is
 * spacingMd + spacingLg.
 */
@Composable
fun SurveyNavBar(
    step: Int,
    onBack: () -> Unit,
    onSkip: (() -> Unit)? = null,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(spacingMd + spacingLg),
    ) {
        // Any step of 0 or less hides the back button.
        if (step > 0) BackButton(modifier = Modifier.align(Alignment.CenterStart), onBack = onBack)
        if (onSkip != null) {
            TextButton(
                onClick = onSkip,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = spacingMd),
            ) {
                Text(
                    text = "Skip",
                    color = MaterialTheme.colors.onBackground,
                )
            }
        }
    }
}

/**
 * Progress bar pinned below the scrollable option list. The fill width is (step + 1) / totalSteps,
 * with totalSteps at least 1, animated with a 300ms FastOutSlowIn tween.
 */
@Composable
fun SurveyProgressBar(
    modifier: Modifier = Modifier,
    step: Int,
    totalSteps: Int,
) {
    // With step 2 and totalSteps 5 the target is 3 / 5 = 0.6. Only the divisor is floored at 1, so
    // totalSteps 0 gives step + 1. The first composition starts at the target, and later step
    // changes animate.
    val progress by animateFloatAsState(
        targetValue = (step + 1) / totalSteps.toFloat().coerceAtLeast(1f),
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "surveyProgress",
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(borderWidthSm)
            .clip(RoundedCornerShape(50))
            .background(MaterialTheme.colors.onBackground.copy(alpha = 0.3f)),
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .background(brush = primaryBrandLinearGradient),
        )
    }
}

@Composable
fun SurveyOptionsList(
    modifier: Modifier = Modifier,
    options: List<SurveyOptionUI>,
    selectedOption: String?,
    cardArrangement: Arrangement.Horizontal,
    onSelect: (SurveyOptionUI) -> Unit,
    cardContent: @Composable RowScope.(SurveyOptionUI) -> Unit,
) {
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacingMd),
    ) {
        items(count = options.size) { index ->
            val option = options[index]
            // Remembered per option so the card gets the same onClick across recompositions while
            // onSelect and option are unchanged.
            val onClick = remember(onSelect, option) { { onSelect(option) } }
            // Selection is matched by traitValue, so options that share a traitValue are all shown
            // as selected.
            OnboardingOptionCard(
                onClick = onClick,
                selected = option.traitValue == selectedOption,
                horizontalArrangement = cardArrangement,
            ) {
                cardContent(option)
            }
        }
    }
}
