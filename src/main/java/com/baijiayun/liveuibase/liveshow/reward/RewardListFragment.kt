/*
 * Shows a bottom-anchored dialog listing the user's watch rewards. onViewCreated attaches
 * RewardAdapter to the recycler view and subscribes to observableOfMyWatchRewardList on
 * liveShowVM, reached through the activity-scoped RouterViewModel. Each emitted list is passed to
 * the adapter on the main thread, and onDestroyView disposes that subscription. The back icon
 * opens RewardTaskListFragment before this dialog closes.
 */
package com.baijiayun.liveuibase.liveshow.reward

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentRewardListBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class RewardListFragment : BaseDialogFragment2<BjyBaseFragmentRewardListBinding>() {

    companion object {
        fun newInstance(): RewardListFragment {
            val bundle = Bundle()
            val fragment = RewardListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Because it is lazy, one adapter instance serves every view this fragment creates.
     */
    private val rewardAdapter: RewardAdapter by lazy { RewardAdapter() }
    /**
     * Kept so onDestroyView can dispose the subscription made in fetchMyWatchRewardList.
     */
    private var disposableOfMyList: Disposable? = null

    private val routerViewModel: RouterViewModel by lazy {
        // Scoped to the activity, so this is the same RouterViewModel other fragments of that
        // activity get. activity!! throws if it is first read while the fragment is detached.
        ViewModelProvider(activity!!, BaseViewModelFactory { RouterViewModel() }).get(RouterViewModel::class.java)
    }


    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): BjyBaseFragmentRewardListBinding {
        return BjyBaseFragmentRewardListBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
        binding.recyclerView.adapter = rewardAdapter

        binding.backIv.setOnClickListener {
            activity?.apply {
                // Shown on the activity's fragment manager rather than this dialog's own, so it
                // stays up after the dismiss that follows.
                RewardTaskListFragment.newInstance()
                    .show(this.supportFragmentManager, "RewardTaskListFragment")
            }
            dismissAllowingStateLoss()
        }
        binding.closeIv.setOnClickListener { dismissAllowingStateLoss() }

        // Runs on every view creation, and each run replaces disposableOfMyList, which pairs with
        // the dispose in onDestroyView.
        fetchMyWatchRewardList()
    }

    private fun fetchMyWatchRewardList() {
        // observeOn moves emissions to the main thread before the adapter, which belongs to a
        // view, is touched.
        disposableOfMyList = routerViewModel.liveRoom.liveShowVM
            .observableOfMyWatchRewardList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                rewardAdapter.setDatas(it)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxUtils.dispose(disposableOfMyList)
    }

    override fun generateWindowParams(): WindowManager.LayoutParams? {
        val attributes = dialog?.window?.attributes ?: return null
        //设置弹出动画
        attributes.windowAnimations = R.style.BJYBaseSendMsgDialogAnim
        //设置背景对话框阴影
        attributes.dimAmount = 0.3f

        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Uses 70% of the screen height in pixels, so a 2000 px screen gives 1400, and the width
        // fills the screen.
        attributes.height = DisplayUtils.getScreenHeightPixels(binding.root.context).times(0.7f).toInt()
        //位置设置为窗口底部
        attributes.gravity = Gravity.BOTTOM

        return attributes
    }
}
