package com.talsano.surveys.presentation.design

import com.talsano.surveys.entities.survey.SurveyAnswerType
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.presentation.base.SurveyPointFragment

/** Makes the fragment that shows a point of the given answer type in the current theme. */
interface DisplayDesignFactory {
    fun createSurveyPointFragment(answerType: SurveyAnswerType): SurveyPointFragment<out ColorScheme>
}

interface DisplayDesignEngine : DisplayDesignFactory {
    fun setTheme(themeType: ThemeType)
    fun clearTheme()
}
