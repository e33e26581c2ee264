/*
 * Fills a product detail section with COVID protocol rows and an expandable block of additional
 * information. The data comes from the activity-scoped ProductDetailsViewModel. Only a Success
 * resource is rendered, so loading and error states leave the views as they were. Each part hides
 * itself when it has no content. The separator between the two parts is shown only when both the
 * protocol list and the extra text have content.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getPx
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.ProductDetailsViewModel
import com.brironex.data.contentful.ContentfulProtocol
import com.brironex.ui.view.ExpandableTextView
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.InfoIconView
import com.brironex.ui.view.showOrHideWithCondition

class ProductCovidFragment : FragmentBase() {

    /**
     * Because the view model is scoped to the activity, this fragment shares the same instance and
     * the already loaded production data with the activity's other fragments.
     */
    private val model: ProductDetailsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_product_covid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initFromVM()
    }

    private fun initFromVM() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // requireView() calls in this callback have a view to find.
        model.productionData.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    val production = it.safeData
                    val covidProtocols = production.product.covidProtocols

                    covidProtocols?.apply {
                        val protocolViewDataList = protocols
                        // A null value becomes an empty string, so the blank checks below hide the
                        // information view instead of handling null.
                        val extraInfo = additionalInformation ?: ""

                        addCovidProtocolsIfNeeded(protocolViewDataList)
                        addAdditionalInfoIfNeeded(extraInfo)

                        requireView().findViewById<View>(R.id.separator_view).showOrHideWithCondition({ protocolViewDataList.isNotEmpty() && extraInfo.isNotBlank() })
                    }
                }
                else -> Unit
            }
        }
    }

    private fun addCovidProtocolsIfNeeded(protocols: List<ContentfulProtocol>) {
        if (protocols.isEmpty()) {
            // Only the title is hidden here; the protocol container is left as it is.
            requireView().findViewById<FontTextView>(R.id.covid_protocols_title).visibility = View.GONE
            return
        }

        // The container is cleared first so that each new Success emission replaces the rows
        // instead of adding duplicates.
        requireView().findViewById<LinearLayout>(R.id.covid_protocol_views).removeAllViews()
        context?.let { ctx ->
            protocols.filter {
                it.text.isNotEmpty() && it.title.isNotEmpty()
            }.forEach {
                val protocol = InfoIconView(ctx)
                protocol.title = it.title
                protocol.message = it.text
                protocol.setIcon(R.drawable.ic_kondo_check_pink)
                // 24 is converted with getPx, giving each row the same top spacing.
                protocol.setPadding(0, 24.getPx(), 0, 0)

                requireView().findViewById<LinearLayout>(R.id.covid_protocol_views).addView(protocol)
            }
        }
    }

    private fun addAdditionalInfoIfNeeded(additionalInfo: String) {
        val expTextView = requireView().findViewById<ExpandableTextView>(R.id.additional_information)

        // The view is shown only for non-blank text. The block then sets that text together with
        // the localized additional-information heading.
        expTextView.showOrHideWithCondition({ additionalInfo.isNotBlank() }) { view ->
            view.setDisplayInfo(ExpandableTextView.DisplayInfo(
                additionalInfo,
                view.context.getString(R.string.covid_protocols_additional_info)
            ))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
