package com.talsano.surveys.presentation.text.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a text point on the micro card. */
internal class MicroSurveyPointTextFragment : MicroSurveyPointCardFragment()
