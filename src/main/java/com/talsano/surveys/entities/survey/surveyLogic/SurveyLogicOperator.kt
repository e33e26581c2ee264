/*
 * Says how several conditions combine: AND needs all of them, OR needs any one.
 */
package com.talsano.surveys.entities.survey.surveyLogic

enum class SurveyLogicOperator { AND, OR }
