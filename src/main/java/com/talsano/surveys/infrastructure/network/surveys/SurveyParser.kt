/*
 * Turns the surveys JSON into Survey entities. parseSurveys maps each survey object. parseSurvey
 * reads its points, theme, messages, audiences and screens. parsePoint picks the point class and
 * settings type from the point's type string. Logic rules and display-logic rules are built by
 * small per-kind helpers that share order, goTo, op and cond. Missing arrays read as empty lists
 * through the nullable extension helpers, and unknown enum names fall back to a default or to
 * null. A missing required id, point_id or type throws JSONException and aborts the whole parse.
 */
package com.talsano.surveys.infrastructure.network.surveys

import android.graphics.Color
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.SurveyAnswerType
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.CtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.FormField
import com.talsano.surveys.entities.survey.questions.form.SurveyFormPointSettings
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.questions.question.rating.csat.SurveyPointCsatSettings
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyLogicMatrixCondition
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyLogicMultipleCondition
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyLogicRangeCondition
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyLogicDateCondition
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyLogicTextCondition
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyPointDateLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.DateDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.DateDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.DisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.FormDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.FormDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.MatrixDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MatrixDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.MultipleChoiceDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.MultipleChoiceDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.RangeDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.RangeDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.SingleChoiceDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.SingleChoiceDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.display.TextDisplayLogic
import com.talsano.surveys.entities.survey.surveyLogic.display.TextDisplayLogicGroup
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormGroup
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyPointMatrixLogic
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyPointMultipleLogic
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyPointTextLogic
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import org.json.JSONArray
import org.json.JSONObject

/** Reads the surveys response: {"surveys": [...], "settings": {...}} with snake_case keys. */
internal object SurveyParser {
    /**
     * optJSONArray returns null when "surveys" is absent, and objects() turns that into an empty
     * list. A response without surveys therefore yields no Survey rather than an error.
     */
    fun parseSurveys(json: JSONObject): List<Survey> = json.optJSONArray("surveys").objects().map(::parseSurvey)

    /**
     * The survey id is required. delay_in_seconds becomes 0 through optInt when absent. Screens
     * are read as plain strings.
     */
    private fun parseSurvey(json: JSONObject) = Survey(
        id = json.getString("id"),
        points = json.optJSONArray("points").objects().map(::parsePoint),
        theme = (json.optJSONObject("theme") ?: JSONObject()).let { theme ->
            val colors = theme.optJSONObject("colors") ?: JSONObject()
            // A theme type that matches no ThemeType name, ignoring case, becomes MICRO. Each
            // color falls back to its own default when missing or rejected by Color.parseColor;
            // for example, a missing "question" gives Color.BLACK and a missing "answer" gives
            // Color.DKGRAY.
            Survey.Theme(
                enumOf(theme.optString("type"), ThemeType.MICRO),
                MicroColorScheme(
                    background = color(colors, "background", Color.WHITE),
                    question = color(colors, "question", Color.BLACK),
                    answer = color(colors, "answer", Color.DKGRAY),
                    button = color(colors, "button", Color.BLACK),
                    progressBar = color(colors, "progress_bar", Color.BLACK),
                )
            )
        },
        messages = json.optJSONObject("messages").let {
            // messages may be absent. str() accepts a null receiver, so every message text is then
            // null instead of throwing.
            SurveyMessages(it.str("submit_text"), it.str("navigation_back_text"), it.str("input_text_placeholder"))
        },
        audiences = json.optJSONArray("audiences").objects().map { Survey.Audience(it.getLong("id")) },
        screens = json.optJSONArray("screens").strings(),
        delayInSeconds = json.optInt("delay_in_seconds"),
    )

    /**
     * Reads the settings shared by all point kinds once, then branches on the type. NPS, FORM and
     * the three button types get their own point classes. Every other type becomes a
     * SurveyQuestionSurveyPoint whose settings class depends on the type, with text settings for
     * any type not matched.
     */
    private fun parsePoint(json: JSONObject): SurveyPoint {
        val id = json.getLong("id")
        val type = json.getString("type")
        val title = json.str("title")
        val introduction = json.str("introduction")
        // A point without settings reads as an empty object, so every flag below falls back to
        // false or null.
        val s = json.optJSONObject("settings") ?: JSONObject()
        // mapNotNull drops the rules for which parseDisplayLogic returns null, that is, rules
        // whose type fromString maps to null.
        val displayLogic = s.optJSONArray("display_logic").objects().mapNotNull(::parseDisplayLogic)
        // A missing or JSON-null key leaves the operator null. A present but unrecognized name
        // becomes AND.
        val displayOperator = s.str("display_logic_operator")?.let { enumOf(it, SurveyLogicOperator.AND) }
        val disclaimer = s.optJSONObject("disclaimer")?.let {
            DisclaimerSettings(it.optBoolean("checkbox_visible"), it.optBoolean("checkbox_required"), it.str("text"))
        }
        // These are kept as raw objects because the rule class to build depends on the point type
        // chosen below.
        val logic = s.optJSONArray("logic").objects()
        val mandatory = s.optBoolean("mandatory")
        // has() is checked first so that an absent key gives null, telling "not set" apart from
        // false, which optBoolean alone would return. randomize and exceptLast follow the same
        // pattern.
        val commentMandatory = if (s.has("comment_mandatory")) s.optBoolean("comment_mandatory") else null
        val randomize = if (s.has("randomize_answers")) s.optBoolean("randomize_answers") else null
        val exceptLast = if (s.has("randomize_except_last")) s.optBoolean("randomize_except_last") else null
        return when (SurveyAnswerType.fromString(type)) {
            SurveyAnswerType.NPS -> SurveyNpsSurveyPoint(
                id, type, title, introduction,
                SurveyNpsPointSettings(
                    mandatory, s.optBoolean("add_comment"), commentMandatory, s.str("left_text"), s.str("right_text"),
                    logic.map(::rangeLogic), disclaimer, displayLogic, displayOperator
                )
            )
            // Form fields come from the point's top-level "fields" array, not from settings. Each
            // field needs an id. A field without a type gets the empty string from optString.
            SurveyAnswerType.FORM -> SurveyFormSurveyPoint(
                id, type, title, introduction,
                SurveyFormPointSettings(logic.map(::formLogic), disclaimer, displayLogic, displayOperator),
                json.optJSONArray("fields").objects().map {
                    FormField(it.getLong("id"), it.optString("type"), it.str("label"), it.optBoolean("required"))
                },
            )
            // All three button types share one point class. Their text and link come from settings
            // and may be null.
            SurveyAnswerType.BUTTON_NEXT, SurveyAnswerType.BUTTON_LINK, SurveyAnswerType.BUTTON_CLOSE -> SurveyCtaSurveyPoint(
                id, type, title, introduction,
                CtaSettings(s.str("text"), s.str("link"), disclaimer, displayLogic, displayOperator)
            )
            else -> {
                // fromString is called again here for the question types. Display logic, its
                // operator and the disclaimer are then set on the settings object after
                // construction, for every question type alike.
                val settings = when (SurveyAnswerType.fromString(type)) {
                    SurveyAnswerType.SINGLE -> SurveyPointSingleSettings(mandatory, commentMandatory, randomize, exceptLast, logic.map(::singleLogic))
                    SurveyAnswerType.MULTIPLE -> SurveyPointMultipleSettings(mandatory, commentMandatory, randomize, exceptLast, logic.map(::multipleLogic))
                    // Matrix takes commentMandatory as a plain Boolean, so an absent key becomes
                    // false here, while the other types keep null.
                    SurveyAnswerType.MATRIX -> SurveyPointMatrixSettings(mandatory, commentMandatory == true, randomize, exceptLast, logic.map(::matrixLogic))
                    // Date settings read add_comment and take no mandatory flag.
                    SurveyAnswerType.DATE -> SurveyPointDateSettings(s.optBoolean("add_comment"), commentMandatory, logic.map(::dateLogic))
                    SurveyAnswerType.SMILEY_SCALE -> SurveyPointSmileyScaleSettings(mandatory, commentMandatory, logic.map(::rangeLogic))
                    SurveyAnswerType.CSAT -> SurveyPointCsatSettings(mandatory, commentMandatory, logic.map(::rangeLogic))
                    SurveyAnswerType.SHAPE -> SurveyPointShapeSettings(mandatory, commentMandatory, logic.map(::rangeLogic))
                    SurveyAnswerType.NUMERICAL -> SurveyPointNumericalSettings(
                        mandatory, commentMandatory, logic.map(::rangeLogic), s.str("left_text"), s.str("right_text"), s.str("comment_label")
                    )
                    else -> SurveyPointTextSettings(mandatory, logic.map(::textLogic))
                }
                settings.displayLogic = displayLogic
                settings.displayLogicOperator = displayOperator
                settings.disclaimerSettings = disclaimer
                // Answers and columns share one row shape. A point without columns gets an empty
                // list.
                SurveyQuestionSurveyPoint(id, type, title, introduction, answers(json, "answers"), settings, answers(json, "columns"))
            }
        }
    }

    /**
     * Reads each entry's required id and its text. Whether the entry allows a comment is read only
     * if that key exists, and is null otherwise.
     */
    private fun answers(json: JSONObject, key: String) = json.optJSONArray(key).objects().map {
        QuestionPointAnswer(
            it.getLong("id"), it.str("possible_answer"),
            if (it.has("adding_comment_available")) it.optBoolean("adding_comment_available") else null
        )
    }

    /**
     * order_number becomes 0 through optInt when missing.
     */
    private fun order(j: JSONObject) = j.optInt("order_number")
    /**
     * go_to is null both when the key is absent and when it is JSON null. The isNull check is
     * needed because getLong on a null value would throw.
     */
    private fun goTo(j: JSONObject) = if (j.has("go_to") && !j.isNull("go_to")) j.getLong("go_to") else null
    /**
     * An absent key gives null. A present but unmatched name falls back to AND.
     */
    private fun op(j: JSONObject, key: String) = j.str(key)?.let { enumOf(it, SurveyLogicOperator.AND) }
    /**
     * Matches the condition string against the constant names of E, ignoring case. It gives null
     * when the key is missing or no constant matches, unlike enumOf, which falls back to a
     * default.
     */
    private inline fun <reified E : Enum<E>> cond(j: JSONObject) = j.str("condition")?.let { name ->
        enumValues<E>().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    /**
     * Text rules carry string values. Range, single, multiple and matrix rules read their values
     * as longs, and getLong throws JSONException on an entry it cannot convert to a number.
     */
    private fun textLogic(j: JSONObject) = SurveyPointTextLogic(order(j), goTo(j), cond<SurveyLogicTextCondition>(j), op(j, "operator"), j.optJSONArray("values").strings())
    /**
     * Date rules carry only order, target and condition, with no values.
     */
    private fun dateLogic(j: JSONObject) = SurveyPointDateLogic(order(j), goTo(j), cond<SurveyLogicDateCondition>(j))
    private fun rangeLogic(j: JSONObject) = SurveyPointRangeLogic(order(j), goTo(j), cond<SurveyLogicRangeCondition>(j), j.optJSONArray("values").longs())
    private fun singleLogic(j: JSONObject) = SurveyPointSingleLogic(order(j), goTo(j), cond<SurveyLogicSingleCondition>(j), j.optJSONArray("values").longs())
    private fun multipleLogic(j: JSONObject) = SurveyPointMultipleLogic(order(j), goTo(j), cond<SurveyLogicMultipleCondition>(j), j.optJSONArray("values").longs())
    /**
     * Matrix rules add row ids and a row operator, read from row_operator, beside the answer
     * values.
     */
    private fun matrixLogic(j: JSONObject) = SurveyPointMatrixLogic(
        order(j), goTo(j), cond<SurveyLogicMatrixCondition>(j), op(j, "row_operator"), j.optJSONArray("rows").longs(), j.optJSONArray("values").longs()
    )
    /**
     * The groups here are not filtered, so a group with a missing condition keeps a null
     * condition, unlike display-logic groups, which are dropped.
     */
    private fun formLogic(j: JSONObject) = SurveyPointFormLogic(
        order(j), goTo(j), op(j, "logic_operator"),
        j.optJSONArray("groups").objects().map { SurveyLogicFormGroup(cond<SurveyLogicFormCondition>(it), op(it, "field_operator"), it.optJSONArray("fields").longs()) }
    )

    /** One display-logic rule; its "type" names the answer type of the point it reads. */
    private fun parseDisplayLogic(j: JSONObject): DisplayLogic? {
        // point_id is required. A rule without it throws JSONException and aborts the parse of the
        // whole response.
        val pointId = j.getLong("point_id")
        // The group operator defaults to AND both when absent and when unrecognized, since op
        // already maps unknown names to AND.
        val groupOperator = op(j, "group_operator") ?: SurveyLogicOperator.AND
        val groups = j.optJSONArray("groups").objects()
        // The type picks the group class. Any other non-null type, for example NPS or CSAT, falls
        // to the range branch.
        return when (SurveyAnswerType.fromString(j.optString("type"))) {
            // Groups whose condition is missing or unmatched are dropped by mapNotNull. Text
            // groups default value_operator to OR, while the matrix and form operators below
            // default to AND.
            SurveyAnswerType.TEXT -> TextDisplayLogic(pointId, groups.mapNotNull { g ->
                cond<SurveyLogicTextCondition>(g)?.let {
                    TextDisplayLogicGroup(it, g.optJSONArray("value").strings(), op(g, "value_operator") ?: SurveyLogicOperator.OR)
                }
            }, groupOperator)
            // Date groups carry their values as strings and have no value operator.
            SurveyAnswerType.DATE -> DateDisplayLogic(pointId, groups.mapNotNull { g ->
                cond<SurveyLogicDateCondition>(g)?.let {
                    DateDisplayLogicGroup(it, g.optJSONArray("value").strings())
                }
            }, groupOperator)
            SurveyAnswerType.SINGLE -> SingleChoiceDisplayLogic(pointId, groups.mapNotNull { g ->
                cond<SurveyLogicSingleCondition>(g)?.let {
                    SingleChoiceDisplayLogicGroup(it, g.optJSONArray("value").longs())
                }
            }, groupOperator)
            SurveyAnswerType.MULTIPLE -> MultipleChoiceDisplayLogic(pointId, groups.mapNotNull { g ->
                cond<SurveyLogicMultipleCondition>(g)?.let {
                    MultipleChoiceDisplayLogicGroup(it, g.optJSONArray("value").longs())
                }
            }, groupOperator)
            SurveyAnswerType.MATRIX -> MatrixDisplayLogic(pointId, groups.mapNotNull { g ->
                cond<SurveyLogicMatrixCondition>(g)?.let {
                    // A matrix group reads both its values and its answer_id list as longs, joined
                    // by answer_id_operator.
                    MatrixDisplayLogicGroup(
                        it, g.optJSONArray("value").longs(), g.optJSONArray("answer_id").longs(),
                        op(g, "answer_id_operator") ?: SurveyLogicOperator.AND
                    )
                }
            }, groupOperator)
            SurveyAnswerType.FORM -> FormDisplayLogic(pointId, groups.mapNotNull { g ->
                cond<SurveyLogicFormCondition>(g)?.let {
                    // Form groups read their target fields from field_id and default
                    // field_id_operator to AND.
                    FormDisplayLogicGroup(it, op(g, "field_id_operator") ?: SurveyLogicOperator.AND, g.optJSONArray("field_id").longs())
                }
            }, groupOperator)
            // A type that fromString maps to null yields no rule, which parsePoint then drops.
            null -> null
            else -> RangeDisplayLogic(pointId, groups.mapNotNull { g ->
                cond<SurveyLogicRangeCondition>(g)?.let {
                    RangeDisplayLogicGroup(it, g.optJSONArray("value").longs())
                }
            }, groupOperator)
        }
    }

    /**
     * Case-insensitive match on the constant name; for example, "micro" resolves to
     * ThemeType.MICRO, and an unknown name returns default.
     */
    private inline fun <reified E : Enum<E>> enumOf(name: String, default: E): E =
        enumValues<E>().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: default

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, and
     * runCatching turns that into the default.
     */
    private fun color(json: JSONObject, key: String, default: Int): Int =
        json.str(key)?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: default

    /**
     * Treats a null receiver, a missing key and JSON null alike as null, so optional nested
     * objects need no separate checks.
     */
    private fun JSONObject?.str(key: String): String? = if (this == null || !has(key) || isNull(key)) null else getString(key)
    /**
     * Each of these helpers maps a null array to an empty list. getJSONObject and getLong still
     * throw JSONException on elements they cannot convert.
     */
    private fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map(::getJSONObject)
    private fun JSONArray?.strings(): List<String> = if (this == null) emptyList() else (0 until length()).map(::getString)
    private fun JSONArray?.longs(): List<Long> = if (this == null) emptyList() else (0 until length()).map(::getLong)
}
