/*
 * Builds the onboarding sign-in screen in Jetpack Compose: a cycling full-screen image slideshow
 * behind a frosted-glass login card, with a rotating headline word, a Google button, an email
 * field with a submit arrow, and terms and privacy links. AuthScreen creates one GlassState. The
 * slideshow registers as the glass source, and the close button and the card background read it to
 * blur and tint what lies beneath them. Email text and the enabled and loading flags come in as
 * parameters, and user actions leave through callbacks that HeadLineAndLoginCard and LoginCard
 * pass down unchanged. Two timers drive the motion: the slide index advances every 2.5 seconds,
 * and each slide change restarts a 2-second delay that advances the headline word.
 */
package com.brironex.newlogin.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brironex.BriroNex.R
import com.brironex.designtokens.compose.borderRadiusLg
import com.brironex.designtokens.compose.borderWidthXs
import com.brironex.designtokens.compose.fontSizeSmallBodyTertiary
import com.brironex.designtokens.compose.spacingLg
import com.brironex.designtokens.compose.spacingMd
import com.brironex.designtokens.compose.spacingSm
import com.brironex.newlogin.screens.shared.GlassCloseButton
import com.brironex.newlogin.screens.shared.OnboardingLoadingOverlay
import com.brironex.newlogin.utils.GlassState
import com.brironex.newlogin.utils.glassEffect
import com.brironex.newlogin.utils.glassSource
import com.brironex.newlogin.utils.rememberGlassState
import com.brironex.ui.compose.theme.onboardingAccent

import kotlinx.coroutines.delay

/**
 * Wraps content in a Box whose glassEffect reads the given GlassState. The tint is the colour at
 * the given alpha: by default, the theme background at 30% opacity. cornerRadius is passed to the
 * effect as its blurRadius, so changing it changes the blur. Callers clip the shape themselves, as
 * LoginCard does.
 */
@Composable
fun BoxGlassBackground(
    modifier: Modifier = Modifier,
    state: GlassState,
    color: Color = MaterialTheme.colors.background,
    alpha: Float = 0.3f,
    cornerRadius: Dp = 20.dp,
    content: @Composable BoxScope.() -> Unit = {}
) {
    Box(
        modifier = modifier.glassEffect(
            state = state,
            blurRadius = cornerRadius,
            tintColor = color.copy(alpha = alpha),
        ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The content lambda runs with this Box as receiver, so callers can use BoxScope.align on
        // their children.
        content.invoke(this)
    }
}

/**
 * Shows a full-screen slideshow of four drawables that loops forever, and registers it as the
 * glass source. Content is drawn on top and receives the current slide index.
 */
@Composable
fun OnboardingSlider(
    modifier: Modifier = Modifier,
    state: GlassState = rememberGlassState(),
    content: @Composable BoxScope.(currentIndex: Int) -> Unit = {},
) {
    // The list is remembered so it keeps the same instance across recompositions; the modulo in
    // the timer below depends on its size.
    val onboardingSlides = remember {
        listOf(
            R.drawable.onboarding_new_slide1,
            R.drawable.onboarding_new_slide2,
            R.drawable.onboarding_new_slide3,
            R.drawable.onboarding_new_slide4,
        )
    }
    // Starts at slide 0; the state lives only as long as this composable stays in the composition.
    val currentIndex = remember { mutableIntStateOf(0) }
    // Advance to the next slide every 2.5 seconds, wrapping around
    LaunchedEffect(Unit) {
        // Waits before the first change so slide 0 gets a full 2.5 seconds too; with a size of 4
        // the index runs 0, 1, 2, 3, 0 and so on.
        delay(2500)
        while (true) {
            // This write triggers both the Crossfade and the content lambda, which receives the
            // new index. AuthScreen keys its word timer on that index.
            currentIndex.intValue = (currentIndex.intValue + 1) % onboardingSlides.size
            delay(2500)
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Only this inner Box is the glass source, so the overlaid content is not sampled into its
        // own blur.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .glassSource(state = state),
            contentAlignment = Alignment.TopStart,
        ) {
            // The Crossfade takes 800 ms, well under the 2.5-second interval, so each fade
            // finishes before the next index change.
            Crossfade(
                targetState = currentIndex.intValue,
                animationSpec = tween(durationMillis = 800), // اختياري: للتحكم في مدة التلاشي
                label = "slide_crossfade",
            ) { idx ->
                Image(
                    painter = painterResource(onboardingSlides[idx]),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        // Invoked after the background Box, so this content draws above the slides.
        content.invoke(this, currentIndex.intValue)
    }
}

/**
 * Shows a single-line email field whose border, placeholder and submit arrow are drawn in the
 * decorationBox. The enabled flag only reaches the submit button; the text itself stays editable
 * either way.
 */
@Composable
fun EmailInputField(
    value: String,
    fontSize: TextUnit,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    // The 0.4 alpha shows the submit button as dimmed when enabled is false; SubmitEmailButton
    // scales it further.
    val alpha = if (enabled) 1f else 0.4f
    // May be null when no software keyboard controller is available; SubmitEmailButton uses a safe
    // call on it.
    val keyboardController = LocalSoftwareKeyboardController.current

    // imeAction is None, so the keyboard offers no submit action and onSubmit is reached only
    // through the arrow button.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        cursorBrush = SolidColor(MaterialTheme.colors.primary),
        textStyle = TextStyle(
            color = MaterialTheme.colors.primary,
            fontSize = fontSize,
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.None,
        ),
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .border(
                        width = borderWidthXs,
                        color = MaterialTheme.colors.primary.copy(alpha = 0.5f),
                        shape = RoundedCornerShape(12.dp),
                    )
                    .padding(start = 20.dp, end = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text area all the width the 38 dp button does not take.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder shows only while the value is empty, at 80% of the field's
                    // font size, for example 11.5 sp for a 14.4 sp field.
                    if (value.isEmpty()) {
                        Text(
                            text = stringResource(R.string.onboarding_email_placeholder),
                            color = MaterialTheme.colors.primary.copy(alpha = 0.6f),
                            fontSize = fontSize * 0.8,
                        )
                    }
                    // Drawn after the placeholder, so the cursor sits on top of the placeholder
                    // text.
                    innerTextField()
                }
                SubmitEmailButton(
                    alpha = alpha,
                    enabled = enabled,
                    controller = keyboardController,
                    onClick = onSubmit,
                )
            }
        },
    )
}

/**
 * Shows a 38 dp rounded square with an arrow. A click hides the keyboard and then calls onClick,
 * and a disabled button ignores clicks.
 */
@Composable
fun SubmitEmailButton(
    alpha: Float,
    enabled: Boolean,
    controller: SoftwareKeyboardController?,
    onClick: () -> Unit,
) {
    // The description is read here because stringResource must be called during composition, not
    // inside the semantics block.
    val buttonContentDescription = stringResource(R.string.onboarding_submit_email_button)
    // With alpha 1 the background is primary at 0.5 opacity; with 0.4 it drops to 0.2.
    Box(
        modifier = Modifier
            .size(38.dp)
            .clip(RoundedCornerShape(borderRadiusLg))
            .background(
                color = MaterialTheme.colors.primary.copy(alpha = alpha * 0.5f),
            )
            .semantics(mergeDescendants = false) {
                // This gives the clickable box a spoken label, since the icon inside passes a null
                // contentDescription.
                contentDescription = buttonContentDescription
            }
            .clickable(
                enabled = enabled,
                onClick = {
                    controller?.hide()
                    onClick()
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The tint follows the same scale: 0.7 when enabled, 0.28 when disabled.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colors.background.copy(alpha = alpha * 0.7f),
        )
    }
}

/**
 * Stacks the animated headline above the login card, spaced by spacingLg, and passes every value
 * and callback straight down.
 */
@Composable
fun HeadLineAndLoginCard(
    modifier: Modifier = Modifier,
    state: GlassState = rememberGlassState(),
    list: List<String> = listOf("word1"),
    index: Int = 0,
    text: String = "",
    enabled: Boolean = false,
    onEmailChange: (String) -> Unit = {},
    onSubmit: () -> Unit = {},
    onGoogleSignIn: () -> Unit = {},
    onTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
) {
    // A width in dp such as 360 gives a headline of 360 / 8 = 45 sp.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacingLg),
        horizontalAlignment = Alignment.Start,
    ) {
        // index must lie within list; the default list has one entry, so only index 0 works with
        // the defaults.
        OnboardingHeadline(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacingMd),
            word = list[index],
            fontSize = (screenWidthDp / 8f).sp,
        )
        // navigationBarsPadding keeps the card's content above the system navigation bar.
        LoginCard(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            state = state,
            email = text,
            enabled = enabled,
            onEmailChange = onEmailChange,
            onSubmit = onSubmit,
            onGoogleSignIn = onGoogleSignIn,
            onTermsClick = onTermsClick,
            onPrivacyClick = onPrivacyClick,
        )
    }
}

/**
 * Puts the Google button, email field and terms text in a glass panel with rounded top corners,
 * all sized from the screen width.
 */
@Composable
fun LoginCard(
    modifier: Modifier = Modifier,
    state: GlassState,
    email: String,
    enabled: Boolean = false,
    onEmailChange: (String) -> Unit,
    onSubmit: () -> Unit = {},
    onGoogleSignIn: () -> Unit = {},
    onTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
) {
    // At 360 dp the button and field use 360 / 25 = 14.4 sp, and the terms text uses 360 / 30 = 12
    // sp.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    // The clip comes before the glass effect in the modifier chain, so the blur and tint fill only
    // the rounded shape.
    BoxGlassBackground(
        modifier = modifier.clip(
            RoundedCornerShape(
                topStart = 32.dp,
                topEnd = 32.dp,
            )
        ),
        state = state,
    ) {
        Column(
            modifier = Modifier
                .padding(spacingMd),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(spacingMd),
        ) {
            // The extra top padding adds to the column's spacing, giving the card a little more
            // room above its first item.
            GoogleSignInButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = spacingSm),
                fontSize = (screenWidthDp / 25f).sp,
                onClick = onGoogleSignIn,
            )

            EmailInputField(
                value = email,
                fontSize = (screenWidthDp / 25f).sp,
                enabled = enabled,
                onValueChange = onEmailChange,
                onSubmit = onSubmit,
            )

            TermsAndConditionsComponent(
                modifier = Modifier.fillMaxWidth(),
                fontSize = (screenWidthDp / 30f).sp,
                onTermsClick = onTermsClick,
                onPrivacyClick = onPrivacyClick,
            )
        }
    }
}

/**
 * Shows an outlined pill-shaped button with a transparent fill, a Google logo and a label. A click
 * goes straight to onClick.
 */
@Composable
fun GoogleSignInButton(
    modifier: Modifier = Modifier,
    fontSize: TextUnit = fontSizeSmallBodyTertiary,
    onClick: () -> Unit = {},
) {
    OutlinedButton(
        onClick = onClick, // دالة المصادقة عبر جوجل
        modifier = modifier,
        shape = CircleShape,
        border = BorderStroke(
            width = borderWidthXs,
            color = MaterialTheme.colors.primary.copy(alpha = 0.5f),
        ),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = Color.Transparent,
            contentColor = MaterialTheme.colors.primary,
        ),
    ) {
        // fillMaxWidth inside the button centres the logo and label as one group across its full
        // width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = spacingSm),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_google_logo_white),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            // A square Spacer in a Row only adds horizontal space between the logo and the label.
            Spacer(modifier = Modifier.size(spacingSm))
            Text(
                text = stringResource(R.string.onboarding_continue_with_google),
                color = MaterialTheme.colors.primary,
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Shows one centred paragraph with two tappable spans for the terms and the privacy policy.
 */
@Composable
fun TermsAndConditionsComponent(
    modifier: Modifier = Modifier,
    fontSize: TextUnit = fontSizeSmallBodyTertiary,
    onTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
) {
    // The four strings are read up front, since stringResource cannot be called inside the
    // buildAnnotatedString builder.
    val prefixText = stringResource(R.string.onboarding_terms_prefix)
    val termsText = stringResource(R.string.onboarding_terms_link)
    val joinerText = stringResource(R.string.onboarding_terms_middle)
    val privacyText = stringResource(R.string.onboarding_privacy_link)

    Text(
        text = buildAnnotatedString {
            // Plain text is primary at 0.6 opacity; the links use full primary with an underline
            // so they stand out.
            withStyle(
                style = SpanStyle(color = MaterialTheme.colors.primary.copy(alpha = 0.6f))
            ) {
                append(prefixText + " ")
            }

            // LinkAnnotation.Clickable calls its listener when this span is tapped; the tag only
            // names the annotation.
            withLink(
                LinkAnnotation.Clickable(
                    tag = "TERMS",
                    linkInteractionListener = { onTermsClick() }
                )
            ) {
                withStyle(
                    style = SpanStyle(
                        color = MaterialTheme.colors.primary,
                        textDecoration = TextDecoration.Underline,
                    )
                ) {
                    append(termsText)
                }
            }

            withStyle(style = SpanStyle(color = MaterialTheme.colors.primary.copy(alpha = 0.6f))) {
                // Spaces are added on both sides of the joiner, since the string resources are
                // joined with no spaces of their own.
                append(" $joinerText ")
            }

            withLink(
                LinkAnnotation.Clickable(
                    tag = "PRIVACY",
                    linkInteractionListener = { onPrivacyClick() }
                )
            ) {
                withStyle(
                    style = SpanStyle(
                        color = MaterialTheme.colors.primary,
                        textDecoration = TextDecoration.Underline,
                    )
                ) {
                    append(privacyText)
                }
            }
        },
        modifier = modifier,
        style = TextStyle(
            fontSize = fontSize,
            textAlign = TextAlign.Center,
        )
    )
}

/**
 * Shows three bold lines: a fixed prefix, an animated accent-coloured word and a fixed suffix. All
 * three share fontSize.
 */
@Composable
fun OnboardingHeadline(
    modifier: Modifier = Modifier,
    word: String = "Best",
    fontSize: TextUnit = 28.sp,
    animationDurationMillis: Int = 800,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // سطر 1: ثابت
        Text(
            text = stringResource(R.string.onboarding_headline_prefix),
            color = MaterialTheme.colors.primary,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
        )

        // AnimatedContent runs the transition only when word changes; for a 50-pixel-tall word the
        // new one slides up from +50 to 0 while the old one moves from 0 to -50, both fading over
        // the same duration.
        AnimatedContent(
            targetState = word,
            transitionSpec = {
                // 1. تعريف الحركة عند الدخول (تصعد من الأسفل وتظهر بشفافية)
                val enterTransition = slideInVertically(
                    animationSpec = tween(durationMillis = animationDurationMillis),
                    initialOffsetY = { fullHeight -> fullHeight }, // يبدأ من الأسفل
                ) + fadeIn(
                    animationSpec = tween(durationMillis = animationDurationMillis),
                    initialAlpha = 0f,
                )

                // 2. تعريف الحركة عند الخروج (تختفي للأعلى وتتلاشى)
                val exitTransition = slideOutVertically(
                    animationSpec = tween(durationMillis = animationDurationMillis),
                    targetOffsetY = { fullHeight -> -fullHeight }, // تذهب للأعلى
                ) + fadeOut(
                    animationSpec = tween(durationMillis = animationDurationMillis),
                    targetAlpha = 0f,
                )

                enterTransition togetherWith exitTransition using SizeTransform(clip = false)
            },
            label = "dynamic_word",
        ) { targetWord ->
            Text(
                text = targetWord,
                color = onboardingAccent,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
            )
        }

        // سطر 3: ثابت
        Text(
            text = stringResource(R.string.onboarding_headline_suffix),
            color = MaterialTheme.colors.primary,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Shows the full onboarding screen and hoists all of its state. The caller supplies the email, the
 * enabled and loading flags, and the callbacks.
 */
@Composable
fun AuthScreen(
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    email: String = "",
    enabled: Boolean = false,
    showCloseButton: Boolean = true,
    onEmailChange: (String) -> Unit = {},
    onSubmit: () -> Unit = {},
    onClose: () -> Unit = {},
    onGoogleSignIn: () -> Unit = {},
    onTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
) {
    // This single GlassState is shared by the slider, the close button and the login card, so both
    // glass surfaces blur the same slideshow.
    val state = rememberGlassState()
    Scaffold(
        modifier = modifier.background(color = MaterialTheme.colors.background),
    ) { scaffoldPadding ->
        OnboardingSlider(
            modifier = Modifier.fillMaxSize(),
            state = state,
        ) { currentIndex ->

            val dynamicList = stringArrayResource(R.array.onboarding_dynamic_words).toList()
            val activeIndex = remember {
                mutableIntStateOf(
                    0
                )
            }
            // Keyed on currentIndex, so each slide change cancels any pending delay and starts a
            // new one. Slides change at 2.5 s, 5 s and so on, and the word changes at 4.5 s, 7 s
            // and so on.
            LaunchedEffect(currentIndex) {
                // The modulo below requires the string array to be non-empty; a size of 3 cycles
                // the word index 0, 1, 2, 0.
                delay(2000)
                // التحديث بناءً على حجم القائمة الديناميكي
                activeIndex.intValue = (activeIndex.intValue + 1) % dynamicList.size
            }
            // Aligned top-end and pushed below the status bar; it is drawn before the card, so the
            // card sits above it where they overlap.
            if (showCloseButton) {
                GlassCloseButton(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .statusBarsPadding()
                        .padding(top = spacingMd, end = spacingMd),
                    state = state,
                    onClick = onClose,
                )
            }
            // consumeWindowInsets marks the Scaffold padding as already applied, so imePadding
            // adds only the part of the keyboard height that padding does not cover. This lifts
            // the card above the keyboard.
            HeadLineAndLoginCard(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(scaffoldPadding)
                    .consumeWindowInsets(scaffoldPadding)
                    .imePadding(),
                state = state,
                list = dynamicList,
                index = activeIndex.intValue,
                text = email,
                enabled = enabled,
                onEmailChange = onEmailChange,
                onSubmit = onSubmit,
                onGoogleSignIn = onGoogleSignIn,
                onTermsClick = onTermsClick,
                onPrivacyClick = onPrivacyClick,
            )
        }

        // Placed after the slider in the Scaffold content, so the overlay draws over the whole
        // screen while isLoading is true.
        if (isLoading) {
            OnboardingLoadingOverlay()
        }
    }
}
