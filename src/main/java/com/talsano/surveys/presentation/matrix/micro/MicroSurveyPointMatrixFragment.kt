package com.talsano.surveys.presentation.matrix.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a matrix point on the micro card. */
internal class MicroSurveyPointMatrixFragment : MicroSurveyPointCardFragment()
