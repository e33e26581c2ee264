package com.talsano.surveys.presentation.multiple.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a multiple point on the micro card. */
internal class MicroSurveyPointMultipleFragment : MicroSurveyPointCardFragment()
