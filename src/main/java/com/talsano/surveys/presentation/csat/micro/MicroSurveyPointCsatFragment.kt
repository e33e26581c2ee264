package com.talsano.surveys.presentation.csat.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a csat point on the micro card. */
internal class MicroSurveyPointCsatFragment : MicroSurveyPointCardFragment()
