package com.talsano.surveys.presentation.single.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a single point on the micro card. */
internal class MicroSurveyPointSingleFragment : MicroSurveyPointCardFragment()
