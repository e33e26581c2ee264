/*
 * Shows a rounded bottom sheet that explains a rush unlock, built from a serializable ViewModel
 * passed in its arguments. It is meant to be created through newInstance, which stores the
 * ViewModel under the key that initCustomText reads back. The hosting context acts as the
 * Listener. It gets share events through RushShareView, a callback when the full-terms link is
 * tapped and a callback when the sheet is cancelled. If the host does not implement Listener, an
 * error is logged and every callback becomes a no-op.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brironex.BriroNex.R
import com.brironex.ui.Color
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.rushtickets.RushShareView
import timber.log.Timber
import java.io.Serializable

class RushUnlockFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Set only in onAttach, and only when the context implements Listener.
     */
    private var listener: Listener? = null

    /**
     * Extends the share view's listener so that one host object can handle share, terms and
     * dismiss events.
     */
    interface Listener : RushShareView.RushShareListener {
        fun onClickSeeFullTerms()
        fun onDismissUnlockDialog()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        } else {
            Timber.tag(RushUnlockFragment::class.java.simpleName).e("In order to listen to share button click events, $context must implement " +
                    "${RushUnlockFragment::class.java.simpleName}.Listener.")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_rush_unlock, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both helpers use requireView(), so they must run here, after the view exists.
        initCustomText()
        initTermsClickableSpan()

        val shareView = requireView().findViewById<RushShareView>(R.id.share_view)
        // Passes the listener on even when it is null, in which case the share view has no one to
        // report to.
        shareView?.setListener(listener)
    }

    /**
     * Reached when the sheet is cancelled, for example with back or a tap outside, so the host can
     * react.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onDismissUnlockDialog()
    }

    private fun initCustomText() {
        // A missing or differently typed argument gives null, and each placeholder in the body and
        // fine print then receives a null value.
        val viewModel = arguments?.getSerializable("view_model") as? ViewModel
        // The arguments must stay in this order to match the placeholders of rush_unlock_body.
        val bodyTextString = getString(R.string.rush_unlock_body, viewModel?.displayPrice, viewModel?.rushTicketsPhrase, viewModel?.showName, viewModel?.rushName)

        val bodyTextView = requireView().findViewById<FontTextView>(R.id.body_text_view)
        if (bodyTextView != null) {
            bodyTextView.text = bodyTextString
        }

        val finePrintTextView = requireView().findViewById<FontTextView>(R.id.fine_print_text_view)
        if (finePrintTextView != null) {
            finePrintTextView.text = resources.getString(R.string.rush_unlock_fine_print_text, viewModel?.rushName)
        }
    }

    private fun initTermsClickableSpan() {
        val seeFullTerms = resources.getString(R.string.rush_unlock_see_full_terms)
        val clickableLink = resources.getString(R.string.rush_unlock_see_full_terms_clickable_link)

        // The link text must occur inside the full sentence. For "Read the full terms" with link
        // "full terms", the span covers indices 9 to 19.
        val startIndex = seeFullTerms.indexOf(clickableLink)
        val endIndex = startIndex + clickableLink.length

        val ss = SpannableString(seeFullTerms)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                listener?.onClickSeeFullTerms()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
                ds.color = Color.grey6
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val linkToFullTerms = requireView().findViewById(R.id.link_to_full_terms_view) as TextView
        linkToFullTerms.text = ss
        // Without LinkMovementMethod the ClickableSpan would not receive taps; the transparent
        // highlight hides the tap colour.
        linkToFullTerms.movementMethod = LinkMovementMethod.getInstance()
        linkToFullTerms.highlightColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Serializable so it can travel in the fragment's argument Bundle. Equality, hashing and
     * toString are written out field by field over all four properties.
     */
    @Suppress("ConvertToDataClass")
    class ViewModel (
            val displayPrice: String,
            val rushName: String,
            val rushTicketsPhrase: String,
            val showName: String
    ) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ViewModel) return false

            return (this.displayPrice == other.displayPrice &&
                    this.rushName == other.rushName &&
                    this.rushTicketsPhrase == other.rushTicketsPhrase &&
                    this.showName == other.showName)
        }

        /**
         * Combines the four fields in a fixed order with multiplier 31, so equal view models give
         * equal hashes.
         */
        override fun hashCode(): Int {
            var result = displayPrice.hashCode()
            result = 31 * result + rushName.hashCode()
            result = 31 * result + rushTicketsPhrase.hashCode()
            result = 31 * result + showName.hashCode()
            return result
        }

        override fun toString(): String {
            return "ViewModel(displayPrice=$displayPrice, rushName=$rushName, rushTicketsPhrase=$rushTicketsPhrase, showName=$showName)"
        }
    }

    companion object {
        /**
         * Use this instead of the constructor, because it puts the view model under "view_model",
         * the key initCustomText reads.
         */
        fun newInstance(viewModel: ViewModel): RushUnlockFragment {
            val args = Bundle().apply {
                putSerializable("view_model", viewModel)
            }

            return RushUnlockFragment().apply {
                arguments = args
            }
        }
    }
}
