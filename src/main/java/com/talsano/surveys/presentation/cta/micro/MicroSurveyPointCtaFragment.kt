package com.talsano.surveys.presentation.cta.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a cta point on the micro card. */
internal class MicroSurveyPointCtaFragment : MicroSurveyPointCardFragment()
