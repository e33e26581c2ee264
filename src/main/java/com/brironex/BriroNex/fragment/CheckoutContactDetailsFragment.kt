/*
 * Collects checkout contact details (name, phone with country code, email and SMS opt-in) into a
 * CheckoutViewModel scoped to the host activity, so the entered values outlive this fragment's
 * view. Each onStart builds the country-code adapter, attaches listeners once per view and fills
 * the fields from the model. From then on, text watchers, spinner and checkbox callbacks write
 * every edit straight back into the model. Observers on the model's hold and on a show-all-errors
 * flag toggle delivery instructions and validation messages. Two flags, reset in onDestroyView,
 * let a recreated view get fresh listeners and observers without duplicates on repeated onStart
 * calls.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.brironex.BriroNex.R
import com.brironex.BriroNex.adapter.PhoneCodeSpinnerAdapter
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.data.hold.Hold
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.InformationCardView
import com.brironex.ui.view.InputTextFieldView

import java.util.Locale

class CheckoutContactDetailsFragment : ScrollingFragment(), TextWatcher {

    /**
     * The container_checkout view id is handed to ScrollingFragment through this override.
     */
    override val scrollViewId: Int = R.id.container_checkout

    // View model
    private val model : CheckoutViewModel by activityViewModels()

    // Adapter for spinner
    private var adapter : PhoneCodeSpinnerAdapter? = null

    // Whether listeners and observers are attached to the current view
    private var listenersAdded = false
    /**
     * listenersAdded guards addListeners and observersAdded guards the two LiveData observers in
     * initFromVM, so a second onStart on the same view registers nothing twice; both are cleared
     * in onDestroyView.
     */
    private var observersAdded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_checkout_contact_details, container, false)
    }

    override fun onStart() {

        super.onStart()

        // Without a context nothing is set up: no adapter, no listeners and no field values.
        this.context?.let { nnContext ->

            // Setup adapter
            this.adapter = PhoneCodeSpinnerAdapter(nnContext, false)

            // Set adapter
            this.requireView().findViewById<AppCompatSpinner>(R.id.country_code_spinner).adapter = this.adapter

            // Add listeners and init text fields
            if (!this.listenersAdded) {
                this.addListeners()
                this.listenersAdded = true
            }
            // This runs on every onStart after listeners exist, so setting each field's text fires
            // afterTextChanged and writes the value back to the model; a null name, for example,
            // is stored back as an empty string.
            this.initFromVM()
        }
    }

    private fun addListeners() {

        // Set focus changed listener for all views
        val listener = View.OnFocusChangeListener { view, hasFocus ->

            if (!hasFocus) {

                // Only the three contact containers get this listener, so no other id needs
                // handling; validation is shown only when a field loses focus.
                when (view.id) {
                    R.id.name_container     -> this.requireView().findViewById<InputTextFieldView>(R.id.name_container).showValidationErrorFromField(model.name)
                    R.id.phone_container    -> this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).showValidationErrorFromField(model.phoneNumber)
                    R.id.email_container    -> this.requireView().findViewById<InputTextFieldView>(R.id.email_container).showValidationErrorFromField(model.email)
                }
            }
        }

        // Set input listeners
        this.requireView().findViewById<InputTextFieldView>(R.id.name_container).addTextChangedListener(this)
        this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).addTextChangedListener(this)
        // The phone field has two watchers, and Android's formatter rewrites the text, so the
        // number stored in the model can include the formatter's separators.
        this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).addTextChangedListener(PhoneNumberFormattingTextWatcher())
        this.requireView().findViewById<InputTextFieldView>(R.id.email_container).addTextChangedListener(this)

        this.requireView().findViewById<InputTextFieldView>(R.id.name_container).setOnFocusChangeListener(listener)
        this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).setOnFocusChangeListener(listener)
        this.requireView().findViewById<InputTextFieldView>(R.id.email_container).setOnFocusChangeListener(listener)

        // Add listener for country code spinner

        this.requireView().findViewById<AppCompatSpinner>(R.id.country_code_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>?) { }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position indexes straight into the adapter's country list; a null
                // adapter, list or entry leaves the model unchanged.
                val country = adapter?.countries?.get(position)
                if (country != null) {
                    this@CheckoutContactDetailsFragment.onPhoneCodeChanged(country.phoneCode)
                }
            }
        }

        // Add listener for SMS opt in
        this.requireView().findViewById<CheckBox>(R.id.sms_opt_in).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // This also fires when initFromVM sets isChecked from the model, if that changes the
            // box's state.
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                this@CheckoutContactDetailsFragment.onCanReceiveSmsChanged(isChecked)
            }
        })
    }

    /**
     * Initialise the UI from the view model and hide or show delivery instructions depending on the hold
     */
    private fun initFromVM() {

        this.adapter?.let { nnAdapter ->

            // Get position of phone code
            val phoneCode: Int = if (this.model.phoneCountryCode.contents != null) {

                // A country code already stored in the model wins over the device locale's
                // three-letter country code.
                nnAdapter.getPositionForPhoneCode(this.model.phoneCountryCode.contents!!)

            } else {

                // If either lookup returns -1 because the code or country isn't in the adapter,
                // the position for "USA" is used instead.
                nnAdapter.getPositionForCountryCode(Locale.getDefault().isO3Country)
            }

            // Fall back on USA
            val positionToSet : Int = if (phoneCode == -1) nnAdapter.getPositionForCountryCode("USA") else phoneCode

            // Set position of phone code spinner
            this.requireView().findViewById<AppCompatSpinner>(R.id.country_code_spinner).setSelection(positionToSet)

            // Init other fields

            this.requireView().findViewById<InputTextFieldView>(R.id.name_container).setText(this.model.name.contents ?: "")
            this.requireView().findViewById<InputTextFieldView>(R.id.email_container).setText(this.model.email.contents ?: "")
            this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).setText(this.model.phoneNumber.contents ?: "")

            // The checkbox font is set in code here rather than taken from the layout.
            this.requireView().findViewById<CheckBox>(R.id.sms_opt_in).typeface = FontUtils.getTypeface(this.context, FontUtils.Font.HKGrotesk_Regular)

            // Init SMS opt in
            if (this.model.getShouldShowSmsOptIn()) {

                // The box reflects the model's stored opt-in only when the model says it should be
                // shown; otherwise it is removed from the layout.
                this.requireView().findViewById<CheckBox>(R.id.sms_opt_in).isChecked = this.model.getDidOptInToSms()

            } else {

                // Hide if no need to show
                this.requireView().findViewById<CheckBox>(R.id.sms_opt_in).visibility = View.GONE
            }

            // Observer for hold (init delivery method)
            val observer = Observer<Hold> { hold ->

                val editContact = this.model.state.value is CheckoutViewModel.State.EditContact

                // The edit-contact check reads the model's state each time the hold emits, not
                // once at setup.
                this.initDeliveryMethod(hold, editContact)

                // Hide sms opt in if coming from edit contact
                if (editContact) {

                    // This hides the opt-in even when the model asked to show it, since the
                    // edit-contact state takes priority.
                    this.requireView().findViewById<CheckBox>(R.id.sms_opt_in).visibility = View.GONE
                }
            }

            // Set observer for hold
            if (!this.observersAdded) this.model.getHold().observe(this.viewLifecycleOwner, observer)


            // Show all validation errors if notified to do so

            val mustShowAllObserver = Observer<Boolean> {

                // Posting false afterwards makes each request show the errors once; the false
                // emission itself fails this check and does nothing.
                if (it) {
                    this.showAllValidationErrors()

                    // Reset the flag
                    this.model.getMustShowAllValidationErrors().postValue(false)
                }
            }

            // Both observers are bound to viewLifecycleOwner, so they stop with the view and are
            // registered again only after onDestroyView clears observersAdded.
            if (!this.observersAdded) this.model.getMustShowAllValidationErrors().observe(this.viewLifecycleOwner, mustShowAllObserver)
            this.observersAdded = true
        }
    }


    /**
     * Shows a red information card with the hold's delivery instructions and the delivery method's
     * subtitle, or hides the card.
     */
    private fun initDeliveryMethod(hold: Hold, editContact: Boolean) {

        this.context?.let { nnContext ->

            val instructions: String? = hold.holdTexts.deliveryInstructions

            // Show delivery instructions only when present and not editing the contact
            if (!editContact && !instructions.isNullOrEmpty()) {

                val view = this.requireView().findViewById<InformationCardView>(R.id.delivery_information)

                view.title = nnContext.getString(R.string.checkout_delivery_instructions)
                view.description = instructions

                view.subtitle = hold.deliveryMethod.subtitle
                view.shouldShowSubtitle(true)
                view.color = ContextCompat.getColor(nnContext, R.color.tt_gradient_red)

                view.visibility = View.VISIBLE

            } else {

                // The card is hidden while editing the contact or when the instructions are null
                // or empty.
                this.requireView().findViewById<InformationCardView>(R.id.delivery_information).visibility = View.GONE
            }
        }
    }

    /****************************************************************************
     * DOCU: Helper
    ****************************************************************************/

    private fun showAllValidationErrors() {

        // Runs the same check the focus listener does, but for all three fields at once.
        this.requireView().findViewById<InputTextFieldView>(R.id.name_container).showValidationErrorFromField(model.name)
        this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).showValidationErrorFromField(model.phoneNumber)
        this.requireView().findViewById<InputTextFieldView>(R.id.email_container).showValidationErrorFromField(model.email)
    }

    /****************************************************************************
     * DOCU: Listener functions
    ****************************************************************************/

    private fun onNameChanged(name: String) {
        // Typing clears a field's error at once; it comes back only on focus loss or a show-all
        // request.
        this.requireView().findViewById<InputTextFieldView>(R.id.name_container).hideError()
        this.model.name.contents = name
    }

    private fun onPhoneChanged(phone: String) {
        this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).hideError()
        this.model.phoneNumber.contents = phone
    }

    private fun onEmailChanged(email: String) {
        this.requireView().findViewById<InputTextFieldView>(R.id.email_container).hideError()
        this.model.email.contents = email
    }

    /**
     * The spinner's phone code string is stored as is, and initFromVM later uses it to restore the
     * selection.
     */
    private fun onPhoneCodeChanged(code: String) {
        this.model.phoneCountryCode.contents = code
    }

    private fun onCanReceiveSmsChanged(checked: Boolean) {
        this.model.setDidOptInToSms(checked)
    }

    /****************************************************************************
     * DOCU: Text Watcher methods
    ****************************************************************************/

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    /**
     * One watcher serves three fields, so the edited Editable is matched by identity (===) against
     * each field's current text; text matching none of them is ignored.
     */
    override fun afterTextChanged(s: Editable?) {

        val sString = s?.toString() ?: ""

        // Match the edited text to its field
        when {
            s === this.requireView().findViewById<InputTextFieldView>(R.id.name_container).text    -> this.onNameChanged(sString)
            s === this.requireView().findViewById<InputTextFieldView>(R.id.phone_container).text   -> this.onPhoneChanged(sString)
            s === this.requireView().findViewById<InputTextFieldView>(R.id.email_container).text   -> this.onEmailChanged(sString)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    /**
     * The next onCreateView inflates a new view with no listeners or observers, so both flags must
     * start over.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.listenersAdded = false
        this.observersAdded = false
    }
}
