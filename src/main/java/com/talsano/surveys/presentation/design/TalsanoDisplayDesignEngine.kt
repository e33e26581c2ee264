/*
 * Picks which fragment renders a survey question, from the theme stored by setTheme and the
 * question's answer type. setTheme must run before createSurveyPointFragment; with no theme set,
 * or after clearTheme, fragment creation throws.
 */
package com.talsano.surveys.presentation.design

import com.talsano.surveys.entities.survey.SurveyAnswerType
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.presentation.base.SurveyPointFragment
import com.talsano.surveys.presentation.csat.micro.MicroSurveyPointCsatFragment
import com.talsano.surveys.presentation.cta.micro.MicroSurveyPointCtaFragment
import com.talsano.surveys.presentation.date.micro.MicroSurveyPointDateFragment
import com.talsano.surveys.presentation.form.micro.MicroSurveyPointFormFragment
import com.talsano.surveys.presentation.matrix.micro.MicroSurveyPointMatrixFragment
import com.talsano.surveys.presentation.multiple.micro.MicroSurveyPointMultipleFragment
import com.talsano.surveys.presentation.nps.micro.MicroSurveyPointNpsFragment
import com.talsano.surveys.presentation.numerical.micro.MicroSurveyPointNumericalFragment
import com.talsano.surveys.presentation.shape.micro.MicroSurveyPointShapeFragment
import com.talsano.surveys.presentation.single.micro.MicroSurveyPointSingleFragment
import com.talsano.surveys.presentation.smileyscale.micro.MicroSurveyPointSmileyScaleFragment
import com.talsano.surveys.presentation.text.micro.MicroSurveyPointTextFragment

internal class TalsanoDisplayDesignEngine : DisplayDesignEngine {

    /**
     * Null until setTheme is called and again after clearTheme; createSurveyPointFragment reads it
     * on every call, so a theme change affects only fragments created afterwards.
     */
    private var currentTheme: ThemeType? = null

    override fun setTheme(themeType: ThemeType) {
        currentTheme = themeType
    }

    override fun clearTheme() {
        currentTheme = null
    }

    @Suppress("CyclomaticComplexMethod")
    override fun createSurveyPointFragment(answerType: SurveyAnswerType): SurveyPointFragment<out ColorScheme> {
        // Only MICRO has fragments; the else branch catches a null theme as well as any other
        // theme value and throws IllegalStateException naming it.
        return when (currentTheme) {
            // This inner when has no else, so it must list every answer type; a new answer type
            // will not compile until it is mapped here. Each call returns a new fragment instance.
            ThemeType.MICRO -> when (answerType) {
                SurveyAnswerType.SINGLE -> MicroSurveyPointSingleFragment()
                SurveyAnswerType.MULTIPLE -> MicroSurveyPointMultipleFragment()
                SurveyAnswerType.MATRIX -> MicroSurveyPointMatrixFragment()
                SurveyAnswerType.TEXT -> MicroSurveyPointTextFragment()
                SurveyAnswerType.DATE -> MicroSurveyPointDateFragment()
                SurveyAnswerType.SMILEY_SCALE -> MicroSurveyPointSmileyScaleFragment()
                SurveyAnswerType.NPS -> MicroSurveyPointNpsFragment()
                SurveyAnswerType.SHAPE -> MicroSurveyPointShapeFragment()
                SurveyAnswerType.NUMERICAL -> MicroSurveyPointNumericalFragment()
                SurveyAnswerType.FORM -> MicroSurveyPointFormFragment()
                SurveyAnswerType.CSAT -> MicroSurveyPointCsatFragment()
                // All three button answer types share the same call-to-action fragment.
                SurveyAnswerType.BUTTON_NEXT,
                SurveyAnswerType.BUTTON_LINK,
                SurveyAnswerType.BUTTON_CLOSE -> MicroSurveyPointCtaFragment()
            }
            else -> throw IllegalStateException("No support for this question type in current theme: $currentTheme")
        }
    }
}
