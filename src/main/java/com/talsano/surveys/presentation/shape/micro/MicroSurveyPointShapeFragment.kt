package com.talsano.surveys.presentation.shape.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a shape point on the micro card. */
internal class MicroSurveyPointShapeFragment : MicroSurveyPointCardFragment()
