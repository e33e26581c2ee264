package com.talsano.surveys.presentation.date.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a date point on the micro card. */
internal class MicroSurveyPointDateFragment : MicroSurveyPointCardFragment()
