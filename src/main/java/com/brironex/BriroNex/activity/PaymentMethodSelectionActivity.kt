/*
 * Screen for choosing a payment method, driven by a presenter that is built when the activity is
 * constructed. onCreate inflates the layout and puts a countdown TimerView in the toolbar. It then
 * sets up the list and the add-card row, and only then calls presenter.start(). From then on the
 * presenter fills the list through setSelectablePaymentMethods and updates the countdown through
 * setRemainingTime. Taps on a method, on the add-card row and on back all go to the presenter,
 * which decides whether to open AddCreditCardActivity or close.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.adapter.PaymentMethodsAdapter
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.contracts.PaymentMethodSelectionContract
import com.brironex.BriroNex.presenters.PaymentMethodSelectionPresenter
import com.brironex.data.PaymentMethodType
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.TimerView
import com.brironex.ui.view.Toolbar
import com.brironex.ui.view.recyclerview.EqualSpacingItemDecoration

class PaymentMethodSelectionActivity : ToolbarActivityBase(), PaymentMethodSelectionContract.View {

    /**
     * Created in init, before onCreate, so the presenter holds this activity before any view
     * exists.
     */
    private val presenter: PaymentMethodSelectionContract.Presenter
    private var paymentMethodsAdapter: PaymentMethodsAdapter? = null
    /**
     * Assigned in onCreate. A setRemainingTime call that arrives before then throws
     * UninitializedPropertyAccessException, which is why presenter.start() comes after this is
     * set.
     */
    private lateinit var timerView: TimerView

    init {
        presenter = PaymentMethodSelectionPresenter(this, this)
    }

    /**************************************************************************/
    // region View lifecycle
    /**************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment_method_selection)

        timerView = TimerView(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setRightView(timerView)

        setupRecyclerView()
        setupAddCreditCardButton()

        presenter.start()
    }

    // endregion

    /**************************************************************************/
    // region PaymentMethodSelectionContract.View
    /**************************************************************************/

    override fun setRemainingTime(seconds: Long) {
        timerView.setRemainingSeconds(seconds)
    }

    /**
     * Each call builds a new adapter and swaps it in, so the list is rebuilt rather than updated.
     * The selected index is handed to the adapter unchanged, null included.
     */
    override fun setSelectablePaymentMethods(paymentMethods: Array<PaymentMethodType>, selectedSelectablePaymentMethodIndex: Int?) {
        paymentMethodsAdapter = PaymentMethodsAdapter(paymentMethods, selectedSelectablePaymentMethodIndex, this, object : PaymentMethodsAdapter.Listener {
            override fun onClicked(paymentMethod: PaymentMethodType) {
                presenter.onSelectedPaymentMethod(paymentMethod)
            }
        })
        findViewById<RecyclerView>(R.id.payment_methods_recycler_view).adapter = paymentMethodsAdapter
    }

    /**************************************************************************/
    // region Private methods
    /**************************************************************************/

    private fun setupRecyclerView() {
        // The same margin1 size is used for both the spacing and the divider height.
        val decoration = EqualSpacingItemDecoration(
            1,
            rotated = false,
            includeEdge = false,
            removeOuterMargins = true,
            spacing = resources.getDimensionPixelSize(R.dimen.margin1),
            dividerHeight = resources.getDimensionPixelSize(R.dimen.margin1)
        )
        findViewById<RecyclerView>(R.id.payment_methods_recycler_view).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.payment_methods_recycler_view).layoutManager = LinearLayoutManager(this)
    }

    private fun setupAddCreditCardButton() {
        findViewById<FontTextView>(R.id.payment_label).text = getString(R.string.payment_method_selection_add_credit_card)
        findViewById<ImageView>(R.id.payment_icon).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_credit_card))
        findViewById<View>(R.id.add_credit_card_button).setOnClickListener { presenter.onClickedAddNewCreditCard() }
    }

    override fun showAddCreditCardActivity(source: AnalyticsFields.Source) {
        val intent = Intent(this, AddCreditCardActivity::class.java)
        // The source travels under the literal key "source", so the receiving activity has to read
        // it with that same string. This activity stays on the back stack.
        intent.putExtra("source", source)
        startActivity(intent)
    }

    override fun close() {
        finish()
    }

    // endregion

    /**************************************************************************/
    // region Activity callbacks
    /**************************************************************************/

    override fun onBackPressed() {
        // super.onBackPressed is not called, so back leaves the screen only if the presenter calls
        // close(), which finishes the activity.
        presenter.onBackPressed()
    }

    // endregion
}
