/*
 * Shows a bottom-anchored dialog with two coupon tabs: coupons that can be claimed (waitList) and
 * coupons already claimed (myList). Both lists are built from data cached on the activity-scoped
 * RouterViewModel's liveShowVM and refilled whenever its observables emit. The selected tab, kept
 * in index, decides which list a refresh pushes into the single adapter. Claiming a coupon reloads
 * both lists, and using one closes the dialog and hands the result to action2ProductList.
 * Subscriptions are disposed in onDestroyView.
 */
package com.baijiayun.liveuibase.liveshow.coupon

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.bjyutils.toast.ToastCompat
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livecore.models.LPCouponInfoModel
import com.baijiayun.livecore.utils.LPJsonUtils
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentCouponListBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class CouponListFragment: BaseDialogFragment2<BjyBaseFragmentCouponListBinding>() {

    //界面布局自动选中
    private var index: Int = 0

    private val couponAdapter: CouponAdapter by lazy {
        CouponAdapter()
    }

    private var disposableOfCouponAll: Disposable? = null
    private var disposableOfCouponMyList: Disposable? = null
    private var disposableOfGainCoupon: Disposable? = null

    /**
     * Scoped to the activity, so this fragment sees the same liveRoom as the rest of the screen;
     * activity!! throws if this is first read while detached.
     */
    private val routerViewModel: RouterViewModel by lazy {
        ViewModelProvider(activity!!, BaseViewModelFactory { RouterViewModel() }).get(RouterViewModel::class.java)
    }

    private val disposables = CompositeDisposable()

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): BjyBaseFragmentCouponListBinding {
       return BjyBaseFragmentCouponListBinding.inflate(inflater, container, false)
    }

    /**
     * Stays null until the first coupon-change event, so until then fetchCouponAll adds nothing,
     * because null?.contains(...) == true is false.
     */
    private var showIds: Array<out String>? = null

    /**
     * Both lists are reused and cleared in place, and the adapter receives these same instances
     * through setDatas.
     */
    private val waitList = ArrayList<LPCouponInfoModel>()
    private val myList = ArrayList<LPCouponInfoModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to the claimable tab.
        index = arguments?.getInt(INDEX)?: 0
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
        binding.recyclerView.adapter = couponAdapter
        if (index == 0) {
            binding.hasGainedTv.setSelected(false)
            binding.waitGainTv.setSelected(true)
            couponAdapter.setWaitGainCoupon(true)
        } else {
            binding.waitGainTv.setSelected(false)
            binding.hasGainedTv.setSelected(true)
            couponAdapter.setWaitGainCoupon(false)
        }
        binding.waitGainTv.setOnClickListener {
            binding.hasGainedTv.setSelected(false)
            binding.waitGainTv.setSelected(true)
            couponAdapter.setWaitGainCoupon(true)
            couponAdapter.setDatas(waitList)
            index = 0
        }
        binding.hasGainedTv.setOnClickListener {
            binding.waitGainTv.setSelected(false)
            binding.hasGainedTv.setSelected(true)
            couponAdapter.setWaitGainCoupon(false)
            couponAdapter.setDatas(myList)
            index = 1
        }
        binding.closeIv.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Each coupon-change event replaces showIds and rebuilds waitList from the cached
        // couponAll; for example, showIds ["A"] with batches A and B keeps only A.
        disposables.add(
            routerViewModel.liveRoom.liveShowVM.observableOfCouponChange
                .observeOn(AndroidSchedulers.mainThread()).subscribe { model ->
                waitList.clear()
                showIds = model.showIds
                routerViewModel.liveRoom.liveShowVM.couponAll.forEach {
                        //商品id中包含于模型中的商品id时再加入到列表中，否则忽略此商品。
                    if(model.showIds.contains(it.couponBatchNo)){
                        waitList.add(it)
                    }
                }
                if (index == 0)couponAdapter.setDatas(waitList)
            }
        )

        // A list-update event only re-subscribes to couponAll; the filter reuses the showIds
        // stored by the last change event.
        disposables.add(
            routerViewModel.liveRoom.liveShowVM.observableOfCouponListUpdate
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                fetchCouponAll()
            }
        )

        //已领优惠卷处理
        routerViewModel.liveRoom.liveShowVM.myCouponList.forEach { responseModel ->
            responseModel.couponInfo.useState = responseModel.useState
            responseModel.couponInfo.isExpired = responseModel.isExpired
            myList.add(responseModel.couponInfo)
        }
        // Sort key is 2 for expired coupons, otherwise useState; for example, an unexpired coupon
        // with useState 0, one with useState 1 and an expired one get keys 0, 1, 2 and appear in
        // that order.
        myList.sortWith { object1: LPCouponInfoModel, object2: LPCouponInfoModel ->
            (if (object1.isExpired) 2 else object1.useState).compareTo(if (object2.isExpired) 2 else object2.useState)
        }
        couponAdapter.setOnItemClickListener(object: CouponAdapter.OnItemClickListener {
            override fun gainCoupon(couponInfoModel: LPCouponInfoModel) {
                // hasPrize 1 means success and triggers fetchData to reload both tabs; on failure
                // errorType 6 shows the duplicate-claim message, 7 the limit message, and any
                // other value a generic failure.
                disposableOfGainCoupon = routerViewModel.liveRoom.liveShowVM.gainCoupon(couponInfoModel.couponBatchNo).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe {
                    LPLogger.d("coupon", LPJsonUtils.toString(it))
                    if (it.hasPrize == 1){
                        ToastCompat.showToast(context, "领取成功", Toast.LENGTH_SHORT)
                        fetchData()
                    } else {
                        if (it.errorType == 6) {
                            ToastCompat.showToast(context, "请勿重复领取", Toast.LENGTH_SHORT)
                        } else if (it.errorType == 7) {
                            ToastCompat.showToast(context, "领取上限", Toast.LENGTH_SHORT)
                        } else {
                            ToastCompat.showToast(context, "领取失败", Toast.LENGTH_SHORT)
                        }
                    }
                }
            }

            override fun useCoupon(couponInfoModel: LPCouponInfoModel) {
                // Bound to ON_DESTROY through AutoDispose; on success the dialog closes first and
                // the result is posted to action2ProductList for other observers of the shared
                // ViewModel.
                routerViewModel.liveRoom.liveShowVM.getObservableOfUseCoupon(couponInfoModel.couponBatchNo).
                observeOn(AndroidSchedulers.mainThread()).
                `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@CouponListFragment, Lifecycle.Event.ON_DESTROY))).subscribe({
                    dismissAllowingStateLoss()
                    routerViewModel.action2ProductList.value = it
                }, {
                    LPLogger.e("coupon", it.message)
                })
            }
        })
        fetchData()
    }

    /**
     * Reloads both tabs; each subscription updates the adapter only when its tab is selected.
     */
    fun fetchData(){
        fetchCouponAll()
        fetchMyCouponList()
    }

    /**
     * Same filtering as the coupon-change handler, but against the stored showIds rather than a
     * new model.
     */
    private fun fetchCouponAll(){
        disposableOfCouponAll = routerViewModel.liveRoom.liveShowVM.observableOfCouponAll.observeOn(AndroidSchedulers.mainThread()).subscribe {
            waitList.clear()
            routerViewModel.liveRoom.liveShowVM.couponAll.forEach {
                if (showIds?.contains(it.couponBatchNo) == true) {
                    waitList.add(it)
                }
            }
            if (index == 0)couponAdapter.setDatas(waitList)
        }
    }

    /**
     * Rebuilds myList from scratch with the same field copying and sort order as the initial fill
     * in onViewCreated.
     */
    private fun fetchMyCouponList(){
        disposableOfCouponMyList = routerViewModel.liveRoom.liveShowVM.observableOfMyCouponList.observeOn(AndroidSchedulers.mainThread()).subscribe{
            myList.clear()
            routerViewModel.liveRoom.liveShowVM.myCouponList.forEach { responseModel ->
                responseModel.couponInfo.useState = responseModel.useState
                responseModel.couponInfo.isExpired = responseModel.isExpired
                myList.add(responseModel.couponInfo)
            }

            myList.sortWith { object1: LPCouponInfoModel, object2: LPCouponInfoModel ->
                (if (object1.isExpired) 2 else object1.useState).compareTo(if (object2.isExpired) 2 else object2.useState)
            }
            if (index == 1)couponAdapter.setDatas(myList)
        }
    }

    /**
     * Disposes the composite and each stored single subscription; the use-coupon call is handled
     * by AutoDispose instead.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RxUtils.dispose(disposables)
        RxUtils.dispose(disposableOfCouponAll)
        RxUtils.dispose(disposableOfCouponMyList)
        RxUtils.dispose(disposableOfGainCoupon)
    }

    /**
     * Edits the dialog window's own attributes: full width, bottom gravity, 0.3 dim and 70 percent
     * of screen height, so a 2000 px screen gives 1400 px. Returns null when there is no dialog or
     * window.
     */
    override fun generateWindowParams(): WindowManager.LayoutParams? {
        dialog?.window?.attributes?.apply {
            windowAnimations = com.baijiayun.liveuibase.R.style.BJYBaseSendMsgDialogAnim
            dimAmount = 0.3f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = (DisplayUtils.getScreenHeightPixels(binding.root.context) * 0.7f).toInt()
            gravity = Gravity.BOTTOM
        }?.let {
            return it
        }
        return null
    }

    companion object{
        const val INDEX = "index"
        /**
         * The index goes into the arguments bundle and is read back in onViewCreated to choose the
         * starting tab.
         */
        fun newInstance(index: Int = 0):CouponListFragment{
            return CouponListFragment().apply {
                arguments = Bundle().apply {
                    putInt(INDEX, index)
                }
            }
        }
    }

}
