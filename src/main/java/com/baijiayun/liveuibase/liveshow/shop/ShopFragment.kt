/*
 * ShopFragment is a bottom dialog that lists products. onViewCreated shows the list from the
 * arguments if there is one, or else calls fetchProducts, which subscribes to the room's product
 * stream. Every path, including a missing room or an error, ends in showProducts. showProducts
 * switches between the list and the empty state with its refresh button. The one subscription is
 * replaced on each fetch and disposed when the view is destroyed.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livecore.LiveRoom
import com.baijiayun.livecore.models.LPProductModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyShowFragmentShopBinding
import com.baijiayun.liveuibase.liveshow.ItemHolder
import com.baijiayun.liveuibase.liveshow.ItemListAdapter
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.formatString
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Bottom sheet of products: those of the [ShopContainerFragment.PRODUCT_LIST] argument, or the
 * room's products when that is null.
 */
class ShopFragment : BaseDialogFragment2<BjyShowFragmentShopBinding>() {
    /**
     * Must be set before the view is created for a fetch to happen; when it is null, the empty
     * state is shown.
     */
    var liveRoom: LiveRoom? = null
    private var disposable: Disposable? = null
    /**
     * Rows show the name and the price; the row button is hidden.
     */
    private val adapter = object : ItemListAdapter<LPProductModel>() {
        override fun bind(holder: ItemHolder, model: LPProductModel) {
            holder.title.text = model.name
            holder.desc.text = "￥" + model.price.formatString()
            holder.btn.visibility = View.GONE
        }
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        BjyShowFragmentShopBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The wrap manager logs and swallows the IndexOutOfBoundsException that can come from a
        // layout pass.
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
        binding.recyclerView.adapter = adapter
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        // Refresh always fetches from the room, even when the dialog was opened with a product
        // list.
        binding.liveShowProductEmptyRefresh.setOnClickListener { fetchProducts() }
        @Suppress("UNCHECKED_CAST")
        val products = arguments?.getSerializable(ShopContainerFragment.PRODUCT_LIST) as? List<LPProductModel>
        if (products != null) showProducts(products) else fetchProducts()
    }

    private fun fetchProducts() {
        // The previous subscription is disposed, so repeated refreshes never leave two results
        // competing for the list.
        RxUtils.dispose(disposable)
        val room = liveRoom ?: return showProducts(emptyList())
        disposable = room.observableOfProductList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showProducts(it) }, { showProducts(emptyList()) })
    }

    private fun showProducts(products: List<LPProductModel>) {
        // setDatas copies the list, so later changes to products do not reach the adapter.
        adapter.setDatas(products)
        val empty = products.isEmpty()
        binding.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
        val emptyVisibility = if (empty) View.VISIBLE else View.GONE
        binding.liveShowProductEmptyIcon.visibility = emptyVisibility
        binding.liveShowProductEmptyDesc.visibility = emptyVisibility
        binding.liveShowProductEmptyRefresh.visibility = emptyVisibility
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxUtils.dispose(disposable)
    }

    /**
     * Returns null when there is no dialog or window. The height is 70% of the screen: 2000 px
     * gives 1400.
     */
    override fun generateWindowParams(): WindowManager.LayoutParams? = dialog?.window?.attributes?.apply {
        windowAnimations = R.style.BJYBaseSendMsgDialogAnim
        dimAmount = 0.3f
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = (DisplayUtils.getScreenHeightPixels(binding.root.context) * 0.7f).toInt()
        gravity = Gravity.BOTTOM
    }
}
