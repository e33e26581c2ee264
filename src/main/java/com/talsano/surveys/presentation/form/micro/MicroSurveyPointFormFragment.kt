package com.talsano.surveys.presentation.form.micro

import com.talsano.surveys.presentation.base.micro.MicroSurveyPointCardFragment

/** Shows a form point on the micro card. */
internal class MicroSurveyPointFormFragment : MicroSurveyPointCardFragment()
