package com.talsano.surveys.presentation.nps.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a nps point on the micro card. */
internal class MicroSurveyPointNpsFragment : MicroSurveyPointCardFragment()
