package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.BriroNex.viewmodel.ShowListViewModel
import com.brironex.data.ShowSummary
import com.brironex.data.contentful.ProductList
import com.brironex.ui.view.ShowListToolbarView

/** A CMS list of shows in two columns under its title and description; a tapped show opens its page. */
class ShowListActivity : ActivityBase(), ShowPosterAdapter.ListListener, ShowPosterAdapter.HeaderFooterSupplier {
    private val viewModel by viewModels<ShowListViewModel>()
    private lateinit var posterAdapter: ShowPosterAdapter
    private val source get() = intent.getSerializableExtra(EXTRA_SOURCE) as SegmentAnalytics.Source?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_list)
        posterAdapter = ShowPosterAdapter(this, emptyList(), this, PrimaryTextColor.BLACK, this)
        findViewById<RecyclerView>(R.id.shows_list).apply {
            layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) = posterAdapter.getSpanSize(position)
                }
            }
            adapter = posterAdapter
            addItemDecoration(posterAdapter.itemDecoration)
        }
        viewModel.productList.observe(this) { showProductList(it) }
        viewModel.productListId = intent.getStringExtra(EXTRA_PRODUCT_LIST_ID)
    }

    private fun showProductList(resource: Resource<ProductList>) {
        when (resource) {
            is Resource.Loading -> showProgress()
            is Resource.Error -> {
                hideProgress()
                showErrorScreenOrDialog(resource.errorResponse, { viewModel.productListId = viewModel.productListId }, true)
            }
            is Resource.Success -> {
                hideProgress()
                val list = resource.safeData
                findViewById<ShowListToolbarView>(R.id.show_list_bar).apply {
                    setTitle(list.title)
                    setSubtitle(list.description.orEmpty())
                }
                posterAdapter.setItems(list.shows)
                viewModel.location?.let { SegmentAnalytics.Event.ProductListViewed(list, it, source).track() }
            }
        }
    }

    override fun onSelectShow(show: ShowSummary, position: Int) {
        SegmentAnalytics.Event.ProductClicked(show, viewModel.location, position, source).track()
        startActivity(ShowRoutingUtils.getIntentForShowDetails(this, show.id)
            .putExtra(EXTRA_AUTO_APPLY_VOUCHER, intent.getStringExtra(EXTRA_AUTO_APPLY_VOUCHER)))
    }

    override fun getHeaderView(parent: ViewGroup?): View? = null

    override fun getFooterView(parent: ViewGroup?): View? = null

    companion object {
        private const val EXTRA_PRODUCT_LIST_ID = "product_list_id"
        private const val EXTRA_SOURCE = "source"
        const val EXTRA_AUTO_APPLY_VOUCHER = "autoApplyVoucher"

        /** The list [productListId], or that of [productList]; its shows are loaded by id. */
        @JvmStatic
        fun newInstance(
            context: Context,
            productListId: String? = null,
            productList: ProductList? = null,
            source: SegmentAnalytics.Source? = null,
            autoApplyVoucher: String? = null,
        ): Intent = Intent(context, ShowListActivity::class.java)
            .putExtra(EXTRA_PRODUCT_LIST_ID, productListId ?: productList?.id)
            .putExtra(EXTRA_SOURCE, source)
            .putExtra(EXTRA_AUTO_APPLY_VOUCHER, autoApplyVoucher)
    }
}
