/*
 * Builds one micro card from the current point and keeps the user's input in three places: the
 * selected option ids, the text fields and the disclaimer view. Every change to any of them calls
 * updateSubmitState, which rebuilds the submit row from the displayer's configuration and the
 * current validation state. Submitting gates on that same validation, builds SurveyAnswer objects
 * from the input and passes them to the displayer. onStop writes the input to surveyViewModel
 * under the point id, and onViewCreated reads it back, so the card survives being recreated.
 * Subclasses can replace the answers list, the answer check, the answer building and the saved
 * extras.
 */
package com.talsano.surveys.presentation.base.micro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.SurveyAnswerType
import com.talsano.surveys.entities.survey.questions.DisclaimerSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.getCheckboxStateToSend
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.ViewDependencies
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyPointViewAnswer
import com.talsano.surveys.presentation.form.micro.MicroFormUtils
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.presentation.widget.MicroDisclaimerView
import com.talsano.surveys.presentation.widget.MicroSubmitView
import com.talsano.surveys.presentation.widget.MicroSurveyFooter
import com.talsano.surveys.presentation.widget.MicroSurveyHeader
import com.talsano.surveys.presentation.widget.MicroTalsanoCommentField
import com.talsano.surveys.presentation.widget.SubmitViewState
import com.talsano.surveys.presentation.widget.create

/**
 * The micro card for one point: survey header, question header, the options (one to pick, or
 * several for multiple choice) or text fields, disclaimer, submit row and footer.
 */
internal abstract class MicroSurveyPointCardFragment : MicroSurveyPointFragment(R.layout.fragment_micro_survey_point_card) {
    /**
     * For NPS the id and the text are both the score; for questions the id is the possible
     * answer's id.
     */
    private data class Option(val id: Long, val text: String)

    protected lateinit var displayEngine: DisplayEngine
    private lateinit var disclaimerView: MicroDisclaimerView
    private lateinit var submitView: MicroSubmitView
    /**
     * Each input field is stored with its id. A text or date question has one field keyed by the
     * point id; a form has one field per form field, keyed by that field's id.
     */
    private val fields = mutableListOf<Pair<Long, MicroTalsanoCommentField>>()
    /**
     * A LinkedHashSet, so duplicate ids collapse. Single choice keeps at most one id here, while
     * MULTIPLE may hold several.
     */
    private val selected = linkedSetOf<Long>()
    private var options: List<Option> = emptyList()
    private var requiredFieldIds: List<Long> = emptyList()

    protected val point get() = pointDisplayer.surveyPoint
    /**
     * This is parsed again on every access from the point's answerType string.
     */
    private val answerType get() = SurveyAnswerType.fromString(point.answerType)

    /**
     * Any other point type gives null, which hides the disclaimer view and drops the disclaimer
     * from validation.
     */
    private val disclaimerSettings: DisclaimerSettings?
        get() = when (val p = point) {
            is SurveyQuestionSurveyPoint -> p.settings.disclaimerSettings
            is SurveyNpsSurveyPoint -> p.settings.disclaimerSettings
            is SurveyFormSurveyPoint -> p.settings.disclaimerSettings
            is SurveyCtaSurveyPoint -> p.ctaSettings.disclaimerSettings
            else -> null
        }

    /**
     * Order matters here: the selection is restored before the options adapter is created, so the
     * first bind already shows it. submitView is assigned last because updateSubmitState reads it,
     * and also reads disclaimerView.
     */
    override fun onViewCreated(view: View, viewDependencies: ViewDependencies, displayEngine: DisplayEngine, colorScheme: MicroColorScheme) {
        super.onViewCreated(view, viewDependencies, displayEngine, colorScheme)
        this.displayEngine = displayEngine
        // This is null the first time the point is shown; every read below then falls back to
        // empty input.
        val state = surveyViewModel.restorePointState(point.id)
        view.findViewById<CardView>(R.id.fragment_micro_survey_point_card).adjustCardHeightToPresentationStyle(!displayEngine.isSurveyFullScreen)
        view.findViewById<View>(R.id.fragment_micro_survey_point_card_container).setBackgroundColor(colorScheme.background)
        view.findViewById<MicroSurveyHeader>(R.id.fragment_micro_survey_point_card_header).apply {
            inject(colorScheme)
            bindData(pointDisplayer.surveyHeaderBindingData)
            setOnCloseButtonListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) = displayEngine.closeSurvey()
            })
        }
        view.findViewById<MicroSurveyFooter>(R.id.fragment_micro_survey_point_card_footer).apply {
            inject(colorScheme)
            isVisible = !displayEngine.shouldHideFooter()
            onPoweredByClick = { pointDisplayer.onPoweredByClick(activity) }
        }
        // Restored ids are not checked against the options. buildAnswers filters by the current
        // options, so an id that is no longer among them never reaches an answer.
        state?.getLongArray(KEY_SELECTED)?.let { selected += it.toList() }
        options = buildOptions()
        val recycler = view.findViewById<RecyclerView>(R.id.fragment_micro_survey_point_card_list)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // The question header comes first, followed by the answers list from createAnswersAdapter.
        recycler.adapter = ConcatAdapter(
            MicroQuestionHeaderAdapter(pointDisplayer.questionHeaderBindingData, viewDependencies, colorScheme),
            createAnswersAdapter(colorScheme, state),
        )
        bindFields(view.findViewById(R.id.fragment_micro_survey_point_card_fields), colorScheme, state)
        disclaimerView = view.findViewById<MicroDisclaimerView>(R.id.fragment_micro_survey_point_card_disclaimer).apply {
            inject(colorScheme)
            bindData(MicroDisclaimerView.BindingData(disclaimerSettings), state)
            // The view is hidden when there are no settings, and validationState then skips the
            // disclaimer check.
            isVisible = disclaimerSettings != null
            setOnCheckboxToggle { updateSubmitState() }
        }
        submitView = view.findViewById<MicroSubmitView>(R.id.fragment_micro_survey_point_card_submit).apply {
            inject(colorScheme)
            onSubmitClick = ::submit
            onBackClick = pointDisplayer::onBackClick
        }
        // This runs once after setup, so the submit row reflects any input restored from state.
        updateSubmitState()
    }

    /** Choice types list their options; text types (text, date, form) show fields instead. */
    private fun buildOptions(): List<Option> = when (val p = point) {
        is SurveyNpsSurveyPoint -> TalsanoNpsAnswerOption.answers.map { Option(it.value.toLong(), it.value.toString()) }
        is SurveyQuestionSurveyPoint -> if (answerType in TEXT_TYPES) emptyList() else
            QuestionOptionsShuffler.shuffleListIfNecessary(p).map { Option(it.id, it.possibleAnswer.orEmpty()) }
        else -> emptyList()
    }

    /**
     * A form with fields 5 (required) and 6 gets two fields and requiredFieldIds [5]. A text or
     * date question gets one field under its own point id. A choice or CTA point gets no fields,
     * because formFields is empty.
     */
    private fun bindFields(container: LinearLayout, colorScheme: MicroColorScheme, state: Bundle?) {
        val p = point
        val formFields = (p as? SurveyFormSurveyPoint)?.fields.orEmpty()
        requiredFieldIds = formFields.filter { it.required }.map { it.id }
        val ids = if (p is SurveyQuestionSurveyPoint && answerType in TEXT_TYPES) listOf(p.id) else formFields.map { it.id }
        ids.forEach { id ->
            val field = MicroTalsanoCommentField(requireContext())
            field.inject(colorScheme)
            // Only form fields carry a label, input type and autofill hint; a question's single
            // field keeps the defaults.
            formFields.find { it.id == id }?.let {
                field.label = it.label.orEmpty()
                field.setInputType(MicroFormUtils.getInputType(it.type), MicroFormUtils.getAutofillHint(it.type))
            }
            // Falls back to the library's own placeholder string when the survey messages have
            // none.
            field.inputHint = pointDisplayer.surveyMessages.inputTextPlaceholder ?: getString(R.string.talsano_input_text_placeholder)
            // Restores text saved under KEY_FIELD plus the id, for example "FIELD_5". Each later
            // edit re-checks whether submit is enabled.
            field.bindTextInput(state?.getString(KEY_FIELD + id).orEmpty()) { updateSubmitState() }
            container.addView(field)
            fields += id to field
        }
    }

    /**
     * The text is read from the input inside the field by its view id, not tracked separately, so
     * it is always the current text.
     */
    private fun fieldText(field: MicroTalsanoCommentField) =
        field.findViewById<TextView>(R.id.view_micro_comment_field_input).text.toString()

    /** The list under the question header; the default lists the point's options. */
    protected open fun createAnswersAdapter(colorScheme: MicroColorScheme, state: Bundle?): RecyclerView.Adapter<*> =
        OptionsAdapter(colorScheme)

    /**
     * A form passes only when every required field is non-blank, so a form with no required fields
     * always passes. With fields 5 (required, blank) and 6 (filled), it fails. A text or date
     * question needs any non-blank field, a choice needs one selected id, and anything else, such
     * as a CTA, passes.
     */
    protected open val isAnswerProvided: Boolean
        get() = when {
            point is SurveyFormSurveyPoint -> fields.filter { it.first in requiredFieldIds }.all { fieldText(it.second).isNotBlank() }
            fields.isNotEmpty() -> fields.any { fieldText(it.second).isNotBlank() }
            options.isNotEmpty() -> selected.isNotEmpty()
            else -> true
        }

    /**
     * Field answers include blank fields, each with its id and text. Choice answers follow the
     * order of the options, not the order of selection. With neither fields nor options the list
     * is empty.
     */
    protected open fun buildAnswers(): List<SurveyAnswer> = when {
        fields.isNotEmpty() -> fields.map { (id, field) -> SurveyAnswer(answerId = id, content = fieldText(field)) }
        else -> options.filter { it.id in selected }.map { SurveyAnswer(questionAnswerId = it.id, answer = it.text) }
    }

    /**
     * This is called last in onStop, so anything a subclass puts here overwrites a base entry that
     * uses the same key.
     */
    protected open fun saveState(state: Bundle) = Unit

    private val validationState: QuestionValidationState
        get() {
            val answered = isAnswerProvided
            val disclaimer = disclaimerSettings
            // The disclaimer blocks submitting only when its checkbox is visible, required and not
            // yet accepted.
            val disclaimerOk = disclaimer == null || !disclaimer.checkboxVisible || !disclaimer.checkboxRequired ||
                disclaimerView.isDisclaimerAccepted
            // The required warning is never shown from this card.
            return QuestionValidationState(answered && disclaimerOk, isRequiredWarningVisible = false)
        }

    protected fun updateSubmitState() {
        submitView.setState(SubmitViewState.create(pointDisplayer.getSubmitViewConfiguration(requireContext()), validationState))
    }

    /**
     * The validation is checked again here, so a stale enabled button still cannot submit invalid
     * input.
     */
    private fun submit() {
        if (!validationState.isSuccess) return
        val answers = buildAnswers()
        when (answerType) {
            // Closing returns before onQuestionSubmit, so a close-button point stores no answer.
            SurveyAnswerType.BUTTON_CLOSE -> return displayEngine.closeSurvey()
            SurveyAnswerType.BUTTON_LINK -> (point as? SurveyCtaSurveyPoint)?.ctaSettings?.link?.let {
                // runCatching swallows a failure to start the activity, for example when no app
                // handles the link, and the submit still goes on.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
            else -> Unit
        }
        // The checkbox state sent is derived from the disclaimer settings and whether it was
        // accepted. It is null when the point has no disclaimer.
        pointDisplayer.onQuestionSubmit(
            SurveyPointViewAnswer(answers, disclaimerSettings?.getCheckboxStateToSend(disclaimerView.isDisclaimerAccepted))
        )
    }

    override fun onStop() {
        super.onStop()
        // submitView is the last view set up in onViewCreated; if it was never set up there is no
        // input to save.
        if (!::submitView.isInitialized) return
        val state = Bundle().apply {
            putLongArray(KEY_SELECTED, selected.toLongArray())
            fields.forEach { (id, field) -> putString(KEY_FIELD + id, fieldText(field)) }
            putAll(disclaimerView.currentUiState)
            saveState(this)
        }
        surveyViewModel.savePointState(point.id, state)
    }

    /**
     * The adapter reads the outer options and selected members directly, so each bind shows the
     * current selection.
     */
    private inner class OptionsAdapter(private val colorScheme: MicroColorScheme) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = options.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_micro_numerical_vertical, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val option = options[position]
            val isSelected = option.id in selected
            holder.itemView.background = MicroDrawableFactory.createAnswerItemBackground(holder.itemView.context, colorScheme, isSelected)
            holder.itemView.isSelected = isSelected
            holder.itemView.findViewById<TextView>(R.id.item_micro_numerical_vertical_label).apply {
                text = option.text
                setTextColor(colorScheme.answer)
            }
            holder.itemView.setOnClickListener {
                // For MULTIPLE, a tap toggles the option: remove returns false when the id was
                // absent, and the id is then added. Any other type replaces the selection, and a
                // tap here never submits on its own.
                if (answerType == SurveyAnswerType.MULTIPLE) {
                    if (!selected.remove(option.id)) selected += option.id
                } else {
                    selected.clear()
                    selected += option.id
                }
                // Every row is redrawn because picking one option can change the background of
                // another.
                notifyDataSetChanged()
                updateSubmitState()
            }
        }
    }

    private companion object {
        const val KEY_SELECTED = "SELECTED_OPTIONS"
        /**
         * A field's text is stored under this prefix joined with the field id.
         */
        const val KEY_FIELD = "FIELD_"
        /**
         * Questions of these types are answered in a text field, not by picking an option.
         */
        val TEXT_TYPES = setOf(SurveyAnswerType.TEXT, SurveyAnswerType.DATE)
    }
}
