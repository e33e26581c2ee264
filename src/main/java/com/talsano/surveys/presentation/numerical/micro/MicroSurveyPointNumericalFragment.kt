package com.talsano.surveys.presentation.numerical.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a numerical point on the micro card. */
internal class MicroSurveyPointNumericalFragment : MicroSurveyPointCardFragment()
