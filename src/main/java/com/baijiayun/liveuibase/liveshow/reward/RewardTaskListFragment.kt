/*
 * Shows a bottom dialog listing watch-reward tasks loaded from the live room's reward task stream.
 * The list is sorted with unfinished tasks first, each group ordered by viewDuration ascending.
 * While the class is started, a one-minute timer adds 60 to useViewDuration of each unfinished
 * task, re-sorts the same list and pushes it to the adapter again. Fetch and timer subscriptions
 * are each replaced on restart and disposed in onDestroyView, and isActive, switched by onResume
 * and onPause, stops counting while paused.
 */
package com.baijiayun.liveuibase.liveshow.reward

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentRewardTaskListBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RewardTaskListFragment: BaseDialogFragment2<BjyBaseFragmentRewardTaskListBinding>() {

    companion object {
        fun newInstance(): RewardTaskListFragment {
            val args = Bundle()
            val fragment = RewardTaskListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kept so that a repeated fetch or timer start can dispose the previous subscription before
     * replacing it.
     */
    private var disposableOfList: Disposable? = null
    private var disposableOfTimer: Disposable? = null

    private val rewardAdapter: RewardTaskAdapter by lazy {
        RewardTaskAdapter()
    }

    private val routerViewModel by lazy {
        // Scoped to the hosting activity, so this dialog gets the same RouterViewModel instance as
        // other users of that activity; activity!! throws if first read before the fragment is
        // attached.
        ViewModelProvider(activity!!, BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
    }
    /**
     * Mutated in place by both the fetch callback and timer ticks; both observe on the main
     * thread, so they never interleave.
     */
    private var rewardModelList = arrayListOf<LPWatchRewardModel>()
    private var isActive = true
    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): BjyBaseFragmentRewardTaskListBinding {
        return BjyBaseFragmentRewardTaskListBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The gradient spans exactly the text width measured at this point, and CLAMP holds the
        // end colors beyond it; later text changes are not refitted.
        binding.titleDescTv.paint.shader = LinearGradient(0f, 0f,
            binding.titleDescTv.paint.measureText(binding.titleDescTv.text.toString()), 0f,
            Color.parseColor("#E6FFDA2D"), Color.parseColor("#FFFF4300"), Shader.TileMode.CLAMP)
        binding.titleDescTv.setOnClickListener {
            val rewardListFragment = RewardListFragment.newInstance()
            rewardListFragment.show(activity!!.supportFragmentManager, rewardListFragment.tag)
            dismissAllowingStateLoss()
        }
        binding.closeIv.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
        binding.recyclerView.adapter = rewardAdapter
        fetchRewardTaskList()
        // A true value starts or restarts the timer; false stops it but keeps the seconds already
        // added.
        routerViewModel.isClassStarted.observe(this) {
            if (it)
                startTimer()
            else {
                RxUtils.dispose(disposableOfTimer)
            }
        }
        rewardAdapter.setOnItemClickListener(object : RewardTaskAdapter.OnItemClickListener {
            override fun onItemClick(rewardTaskModel: LPWatchRewardModel) {
                // item clicks have no action here
            }
        })
        // Any non-null value reloads the list and restarts the timer, so the next increment comes
        // a full minute later.
        routerViewModel.showRewardDialog.observe(this.viewLifecycleOwner) {
            if (it != null) {
                fetchRewardTaskList()
                startTimer()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    // every minute, add the elapsed 60 seconds of watch time to unfinished tasks
    private fun startTimer() {
        RxUtils.dispose(disposableOfTimer)
        // interval emits its first tick one minute after subscribing, so restarting drops any
        // partial minute already elapsed.
        disposableOfTimer = Observable.interval(1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // A tick that arrives while paused or before class start is skipped whole, so that
            // minute is never counted.
            if (isActive && routerViewModel.liveRoom.isClassStarted) {
                rewardModelList.forEach { model ->
                    if (!model.isCompleted)
                        model.useViewDuration += 60
                }
                // Example: unfinished 300, finished 60, unfinished 120 sorts to unfinished 120,
                // unfinished 300, then finished 60.
                rewardModelList.sortWith { o1, o2 ->
                    if (!o1.isCompleted && o2.isCompleted) {
                        return@sortWith -1
                    }
                    if (o1.isCompleted && !o2.isCompleted) {
                        return@sortWith 1
                    }
                    o1.viewDuration.compareTo(o2.viewDuration)
                }
                rewardAdapter.setDatas(rewardModelList)
            }
        }
    }

    private fun fetchRewardTaskList() {
        // A fetch still running from an earlier call is dropped, as startTimer does with its timer.
        RxUtils.dispose(disposableOfList)
        // On error the trace is only printed and the list keeps its previous contents.
        disposableOfList = routerViewModel.liveRoom.liveShowVM.observableOfWatchRewardTaskList.observeOn(AndroidSchedulers.mainThread()).subscribe({
            rewardModelList.clear()
            rewardModelList.addAll(it)
            rewardModelList.sortWith { o1, o2 ->
                if (!o1.isCompleted && o2.isCompleted) {
                    return@sortWith -1
                }
                if (o1.isCompleted && !o2.isCompleted) {
                    return@sortWith 1
                }
                o1.viewDuration.compareTo(o2.viewDuration)
            }
            rewardAdapter.setDatas(rewardModelList)
        }, { e -> e.printStackTrace() })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops callbacks from reaching the adapter and binding after the view is
        // gone.
        RxUtils.dispose(disposableOfList)
        RxUtils.dispose(disposableOfTimer)
    }

    override fun generateWindowParams(): WindowManager.LayoutParams? {
        return dialog?.window?.attributes?.apply {
            windowAnimations = R.style.BJYBaseSendMsgDialogAnim
            dimAmount = 0.3f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height is 70% of the screen, e.g. 2000 px gives 1400 px, with the dialog anchored to
            // the bottom.
            height = (DisplayUtils.getScreenHeightPixels(binding.root.context) * 0.7f).toInt()
            gravity = Gravity.BOTTOM
        }
    }
}
