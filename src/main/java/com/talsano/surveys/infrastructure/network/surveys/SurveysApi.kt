/*
 * Fetches the survey configuration and posts the answers to one point. getConfiguration GETs the
 * surveys document, hands it to SurveyParser and reads the SDK flags from its settings object.
 * sendAnswer builds the answer JSON by hand with org.json. Both go through one HttpClient, so
 * non-2xx replies surface as HttpException.
 */
package com.talsano.surveys.infrastructure.network.surveys

import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.infrastructure.network.HttpClient
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import org.json.JSONArray
import org.json.JSONObject

/** The backend's survey configuration and answer endpoints; calls block. */
internal class SurveysApi(baseUrl: String) {
    private val client = HttpClient(baseUrl)

    /** The surveys with the SDK settings sent beside them. */
    class Configuration(val surveys: List<Survey>, val backendTargeting: Boolean, val authentication: String)

    fun getConfiguration(): Configuration {
        val json = JSONObject(client.request("GET", "/api/v1/surveys"))
        // A missing settings object reads as empty, so backend targeting then defaults to false
        // and authentication to "optional".
        val settings = json.optJSONObject("settings") ?: JSONObject()
        return Configuration(
            SurveyParser.parseSurveys(json),
            settings.optBoolean("backend_targeting"),
            settings.optString("authentication", "optional"),
        )
    }

    fun sendAnswer(surveyId: String, respondentUuid: String, pointId: Long, answers: List<SurveyAnswer>) {
        // putOpt skips null values, so each SurveyAnswer becomes an object holding only its set
        // fields; for example, an answer with only answerId 7 becomes {"answer_id":7}.
        val body = JSONObject()
            .put("respondent_uuid", respondentUuid)
            .put("point_id", pointId)
            .put("answers", JSONArray(answers.map { answer ->
                JSONObject()
                    .putOpt("question_answer_id", answer.questionAnswerId)
                    .putOpt("answer_id", answer.answerId)
                    .putOpt("answer", answer.answer)
                    .putOpt("content", answer.content)
                    .putOpt("comment", answer.comment)
            }))
        client.request("POST", "/api/v1/surveys/$surveyId/answers", body.toString())
    }
}
