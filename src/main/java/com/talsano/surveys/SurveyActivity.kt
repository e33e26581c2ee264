/*
 * Hosts one survey, showing each survey point as a fragment built by the engine's design factory.
 * onCreate takes the engine from the Talsano singleton, registers as its finish listener and sets
 * up an edge-to-edge, dimmed window. While resumed it observes the engine's point stream and swaps
 * fragments in the container with directional slides. Closing goes through the engine, and the
 * view model outlives configuration changes.
 */
package com.talsano.surveys

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.models.SurveyPointDisplayRequest
import com.talsano.surveys.entities.survey.SurveyAnswerType
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.helpers.Observable
import com.talsano.surveys.presentation.base.ActivityFinishListener
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyPointFragment
import com.talsano.surveys.presentation.base.SurveyViewModel
import com.talsano.surveys.presentation.design.DisplayDesignFactory
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.utils.AccessibilityUtils

import java.util.UUID

internal class SurveyActivity : AppCompatActivity(), ActivityFinishListener {

    /**
     * Key this instance registers under, so onDestroy removes only its own finish listener.
     */
    private val activityUUID = UUID.randomUUID().toString()
    var displayEngine: DisplayEngine? = null
        private set
    var surveyViewModel: SurveyViewModel? = null
        private set

    private val surveyPointObserver = Observable.Observer { pointDisplayRequest: SurveyPointDisplayRequest ->
        attachToActivity(pointDisplayRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val instance = Talsano.instance
        // With no SDK instance or current survey there is nothing to show, so the activity closes
        // before inflating a layout.
        if (instance == null) {
            finish()
            return
        }

        val engine = instance.displayEngine
        displayEngine = engine
        if (engine.getCurrentSurvey() == null) {
            finish()
            return
        }
        engine.setActivityFinishListener(this, activityUUID)

        surveyViewModel = initializeViewModel()

        setupWindow(engine)

        overrideStartAnimation()

        setContentView(R.layout.activity_survey)

        registerOnBackPressedCallback()

        setSurveyBackground()
    }

    /**
     * Reuses the view model handed over by onRetainCustomNonConfigurationInstance after a
     * rotation, or creates one on first launch.
     */
    fun initializeViewModel(): SurveyViewModel =
        lastCustomNonConfigurationInstance as SurveyViewModel? ?: SurveyViewModel()

    fun setupWindow(engine: DisplayEngine) {
        window.decorView.layoutDirection = engine.layoutDirection
        // Content draws behind system bars; on API 28 and up it also extends into short-edge
        // display cutouts.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    fun registerOnBackPressedCallback() {
        // The always-enabled callback consumes back presses and reports the survey as closed to
        // the engine instead of finishing here.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                displayEngine?.surveyClosed()
            }
        })
    }

    fun setSurveyBackground() {
        // Only micro color schemes get the dim; any other scheme leaves the container background
        // unchanged.
        val colorScheme = displayEngine?.getColorScheme() as? MicroColorScheme ?: return
        val opacity = MicroColorControlOpacity.SurveyBackgroundDim.opacityValue
        val colorValue = ColorHelper.getArgbValue(colorScheme.answer, opacity)
        findViewById<View>(R.id.survey_point_container).setBackgroundColor(colorValue)
    }

    override fun onResume() {
        super.onResume()
        // Observing only between onResume and onPause means fragment transactions are committed
        // only while the activity is resumed.
        displayEngine?.getSurveyPointObservable()?.addObserver(surveyPointObserver)
    }

    override fun onPause() {
        super.onPause()
        displayEngine?.getSurveyPointObservable()?.removeObserver(surveyPointObserver)
    }

    fun attachToActivity(pointDisplayRequest: SurveyPointDisplayRequest) {
        val surveyPoint = pointDisplayRequest.surveyPoint
        // The tag is the point id as text, e.g. id 42 gives "42", so a fragment already added for
        // that point is reused.
        val tag = "" + surveyPoint.id
        val actualFragment = supportFragmentManager
            .findFragmentByTag(tag) as? SurveyPointFragment<*>

        val pointFragment = actualFragment ?: createSurveyPointFragment(surveyPoint)

        val currentFragment = supportFragmentManager
            .findFragmentById(R.id.survey_point_container) as? SurveyPointFragment<*>

        // Nothing is replaced when the requested point's fragment is already in the container.
        if (pointFragment != currentFragment) {
            replaceFragment(pointFragment, pointDisplayRequest.isNavigatingBack, tag)
        }
    }

    fun createSurveyPointFragment(surveyPoint: SurveyPoint): SurveyPointFragment<*> {
        // Throws IllegalArgumentException if the answer type string is unknown or no design
        // factory is available.
        val surveyType = requireNotNull(SurveyAnswerType.fromString(surveyPoint.answerType))
        val factory: DisplayDesignFactory = requireNotNull(displayEngine?.provideDesignFactory())

        val fragment = factory.createSurveyPointFragment(surveyType)
        // Hands the point to the fragment as a parcelable under the "SURVEY_POINT" key.
        fragment.arguments = Bundle().apply {
            putParcelable("SURVEY_POINT", surveyPoint)
        }
        return fragment
    }

    fun replaceFragment(pointFragment: SurveyPointFragment<*>, isNavigatingBack: Boolean, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()

        // No slides while TalkBack is on; going back enters from the left and leaves right,
        // forward the reverse, reused for pops.
        if (!AccessibilityUtils.isTalkbackEnabled(this)) {
            val inAnim = if (isNavigatingBack) R.anim.talsano_slide_in_from_left else R.anim.talsano_slide_in_from_right
            val outAnim = if (isNavigatingBack) R.anim.talsano_slide_out_to_right else R.anim.talsano_slide_out_to_left
            transaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim)
        }

        transaction.replace(R.id.survey_point_container, pointFragment, tag)
        transaction.commit()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRetainCustomNonConfigurationInstance(): Any? = surveyViewModel

    override fun onDestroy() {
        super.onDestroy()
        displayEngine?.clearActivityFinishListener(activityUUID)
        // A retained view model survives a rotation, so it is cleared only when the activity is
        // really going away.
        if (!isChangingConfigurations) {
            surveyViewModel?.onCleared()
        }
    }

    override fun finishActivity() {
        // The dim is removed first; the transition override must follow finish() to apply, and
        // only micro-themed surveys slide out downward.
        clearSurveyBackground()
        finish()
        if (isCurrentSurveyMicroThemed()) {
            overrideFinishAnimation()
        }
    }

    fun overrideStartAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Fades the survey in without animating the activity underneath; API 34 and up use the
            // newer transition call.
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, 0)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, 0)
        }
    }

    fun overrideFinishAnimation() {
        val exitAnim = R.anim.talsano_slide_out_bottom
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, exitAnim)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, exitAnim)
        }
    }

    fun clearSurveyBackground() {
        findViewById<View>(R.id.survey_point_container)?.setBackgroundColor(Color.TRANSPARENT)
    }

    fun isCurrentSurveyMicroThemed(): Boolean =
        displayEngine?.getCurrentSurvey()?.theme?.type == ThemeType.MICRO
}
