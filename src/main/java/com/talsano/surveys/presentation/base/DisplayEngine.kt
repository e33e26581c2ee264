/*
 * Drives one survey at a time on screen. startSurvey records the survey, clears the answer store
 * and history, sets the theme, publishes the first point and starts SurveyActivity. Each answer
 * goes through onAnswerAction, which reports it to the Listener and picks the next point from the
 * logic's goTo or from display logic, or ends the survey when none is left. shownPoints is a
 * history stack that navigateBack pops. finishSurvey, reached on completion or close, finishes the
 * registered activity and resets the state so that a new survey can start.
 */
package com.talsano.surveys.presentation.base

import android.content.Context
import android.content.Intent
import android.view.View
import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.components.displayLogic.toQuestionSuggestion
import com.talsano.surveys.components.surveyLogic.SurveyLogic
import com.talsano.surveys.core.logic.display.DisplayLogicController
import com.talsano.surveys.entities.models.SurveyPointDisplayRequest
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.SurveyAnswerType
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.helpers.BehaviourObservable
import com.talsano.surveys.helpers.Observable
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.storage.survey.SurveyAnswerFactory
import com.talsano.surveys.infrastructure.storage.survey.SurveyStore
import com.talsano.surveys.presentation.design.DisplayDesignEngine
import com.talsano.surveys.presentation.design.DisplayDesignFactory
import com.talsano.surveys.presentation.form.SurveyPointFormDisplayer
import com.talsano.surveys.presentation.matrix.SurveyPointMatrixDisplayer
import com.talsano.surveys.presentation.multiple.SurveyPointMultipleDisplayer
import com.talsano.surveys.presentation.shape.SurveyPointShapeDisplayer
import com.talsano.surveys.presentation.single.SurveyPointSingleDisplayer
import com.talsano.surveys.presentation.smileyscale.SurveyPointSmileyScaleDisplayer

/**
 * Runs the survey on screen: starts SurveyActivity, tells it which point to show, stores the answers
 * and moves through the points by their survey logic and display logic.
 */
class DisplayEngine internal constructor(
    private val context: Context,
    val surveyLogic: SurveyLogic,
    private val designEngine: DisplayDesignEngine,
    val viewDependencies: ViewDependencies,
    private val listener: Listener,
) {
    /**
     * The engine calls these directly. onPointAnswered fires before the next point is resolved.
     * onSurveyCompleted and onSurveyClosed fire only after finishSurvey has already reset the
     * state.
     */
    internal interface Listener {
        fun onSurveyDisplayed(survey: Survey)
        fun onPointAnswered(survey: Survey, action: SurveyAnswerAction)
        fun onSurveyClosed(survey: Survey)
        fun onSurveyCompleted(survey: Survey)
    }

    /**
     * One store per engine, cleared at each startSurvey. resolveNextPoint reads its answers for
     * display logic.
     */
    internal val surveyStore = SurveyStore()
    internal val surveyAnswerFactory = SurveyAnswerFactory()

    var layoutDirection: Int = View.LAYOUT_DIRECTION_LOCALE
    var isSurveyFullScreen: Boolean = false

    private var currentSurvey: Survey? = null
    /**
     * History of the points shown, newest last. Its size drives hasNavigationButtons and its last
     * entry drives getProgressInPercents.
     */
    private val shownPoints = ArrayDeque<SurveyPoint>()
    private val pointObservable: Observable<SurveyPointDisplayRequest> = BehaviourObservable()
    /**
     * Only one listener is held at a time, and a new registration replaces the previous one.
     */
    private var finishListener: Pair<ActivityFinishListener, String>? = null

    fun getCurrentSurvey(): Survey? = currentSurvey

    fun getColorScheme(): ColorScheme? = currentSurvey?.theme?.colorScheme

    fun getSurveyPointObservable(): Observable<SurveyPointDisplayRequest> = pointObservable

    fun provideDesignFactory(): DisplayDesignFactory = designEngine

    fun shouldHideFooter(): Boolean = false

    /**
     * True once at least two points are in the history, which is exactly when navigateBack does
     * anything.
     */
    fun hasNavigationButtons(): Boolean = shownPoints.size > 1

    fun isFirstPoint(point: SurveyPoint): Boolean = currentSurvey?.points?.firstOrNull()?.id == point.id

    /**
     * Progress follows the position of the last shown point in the survey, not the number of steps
     * taken. For example, the third of four points gives (2+1)*100/4 = 75.0. An unmatched point
     * gives index -1 and so 0.0. The isEmpty check avoids division by zero.
     */
    fun getProgressInPercents(): Double {
        val points = currentSurvey?.points ?: return 0.0
        val index = points.indexOfFirst { it.id == shownPoints.lastOrNull()?.id }
        return if (points.isEmpty()) 0.0 else (index + 1) * 100.0 / points.size
    }

    fun setActivityFinishListener(listener: ActivityFinishListener, activityId: String) {
        finishListener = listener to activityId
    }

    /** Only the activity that registered can clear its listener. */
    fun clearActivityFinishListener(activityId: String) {
        if (finishListener?.second == activityId) finishListener = null
    }

    /** Shows survey from its first point; false if another survey is on screen or it has no points. */
    internal fun startSurvey(survey: Survey): Boolean {
        // This is checked before the busy check, so a survey without points is refused and no
        // state changes.
        val first = survey.points.firstOrNull() ?: return false
        // A running survey is never replaced; the caller gets false instead.
        if (currentSurvey != null) return false
        currentSurvey = survey
        surveyStore.clearStore()
        shownPoints.clear()
        designEngine.setTheme(survey.theme?.type ?: ThemeType.MICRO)
        // The first point is published before SurveyActivity is started.
        showPoint(first, isNavigatingBack = false)
        context.startActivity(Intent(context, SurveyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        listener.onSurveyDisplayed(survey)
        return true
    }

    /**
     * Chooses by point class, and for question points by answer type. NUMERICAL and CSAT share the
     * rating displayer, and any other question type gets the text displayer. A point of any other
     * class throws IllegalStateException.
     */
    internal fun createDisplayer(point: SurveyPoint): SurveyPointDisplayer<*> = when (point) {
        is SurveyQuestionSurveyPoint -> when (SurveyAnswerType.fromString(point.answerType)) {
            SurveyAnswerType.SINGLE -> SurveyPointSingleDisplayer(point, this)
            SurveyAnswerType.MULTIPLE -> SurveyPointMultipleDisplayer(point, this)
            SurveyAnswerType.MATRIX -> SurveyPointMatrixDisplayer(point, this)
            SurveyAnswerType.SMILEY_SCALE -> SurveyPointSmileyScaleDisplayer(point, this)
            SurveyAnswerType.SHAPE -> SurveyPointShapeDisplayer(point, this)
            SurveyAnswerType.DATE -> SurveyPointDateDisplayer(point, this)
            SurveyAnswerType.NUMERICAL, SurveyAnswerType.CSAT -> SurveyPointRatingDisplayer(point, this)
            else -> SurveyPointTextDisplayer(point, this)
        }
        is SurveyFormSurveyPoint -> SurveyPointFormDisplayer(point, this)
        is SurveyNpsSurveyPoint -> SurveyPointNpsDisplayer(point, this)
        is SurveyCtaSurveyPoint -> SurveyPointCtaDisplayer(point, this)
        else -> error("Unsupported survey point ${point.answerType}")
    }

    internal fun onAnswerAction(action: SurveyAnswerAction) {
        // Answers that arrive when no survey is running are ignored without a callback.
        val survey = currentSurvey ?: return
        listener.onPointAnswered(survey, action)
        val next = resolveNextPoint(survey, action)
        // No next point means the survey is done, so the state is reset before onSurveyCompleted
        // is called.
        if (next == null) {
            finishSurvey()
            listener.onSurveyCompleted(survey)
        } else {
            showPoint(next, isNavigatingBack = false)
        }
    }

    /** The logic's goTo point if it named one; else the first later point whose display logic the answers satisfy. */
    private fun resolveNextPoint(survey: Survey, action: SurveyAnswerAction): SurveyPoint? {
        // A goTo id found in no point gives null, which ends the survey instead of falling through
        // to display logic.
        action.nextPointId?.let { id -> return survey.points.find { it.id == id } }
        // If the current point is not found, indexOfFirst gives -1 and drop(0) keeps every point.
        // A current point at index 2 of 5 drops three and leaves indices 3 and 4.
        val later = survey.points.drop(survey.points.indexOfFirst { it.id == action.currentPointId } + 1)
        // Stored entries whose answer is null are left out of the display-logic check.
        val answers = surveyStore.answers.mapNotNull { it.answer }
        val nextId = DisplayLogicController.resolveNextPointId(answers, later.map { it.toQuestionSuggestion() })
        // If the controller's id matches no later point, find returns null and the survey
        // completes.
        return later.find { it.id == nextId }
    }

    fun navigateBack() {
        // With fewer than two entries there is nothing to go back to, so the history always keeps
        // the current point.
        if (shownPoints.size < 2) return
        // Pops the current point and republishes the previous one without pushing it again, so the
        // history shrinks by exactly one.
        shownPoints.removeLast()
        pointObservable.notifyObservers(SurveyPointDisplayRequest(shownPoints.last(), isNavigatingBack = true))
    }

    fun surveyClosed() = closeSurvey()

    fun closeSurvey() {
        // Closing when no survey runs does nothing and fires no callback.
        val survey = currentSurvey ?: return
        finishSurvey()
        listener.onSurveyClosed(survey)
    }

    private fun showPoint(point: SurveyPoint, isNavigatingBack: Boolean) {
        // Every forward move pushes, so a goTo back to an earlier point adds it again and back
        // navigation retraces the path actually taken.
        shownPoints.addLast(point)
        pointObservable.notifyObservers(SurveyPointDisplayRequest(point, isNavigatingBack))
    }

    private fun finishSurvey() {
        // finishActivity is called before the state is cleared. The stored finishListener itself
        // is not cleared here.
        finishListener?.first?.finishActivity()
        currentSurvey = null
        shownPoints.clear()
        designEngine.clearTheme()
    }
}
