/*
 * Shows a live-show coupon popup that switches between an expanded card and a collapsed small
 * badge, and lets the viewer claim or use the coupon. onViewCreated wires the click handlers and
 * subscribes to coupon-change events from liveShowVM; a matching coupon from getCouponAll goes to
 * handleCoupon, which fills the card and badge and sets the claim state. A claim tap goes through
 * receiveCoupon to gainCoupon, restyles the card by result and starts a close countdown. The
 * fields coupon, couponStatus, hasShowTimer and disposeOfTimer are shared by these paths, and
 * handleCoupon resets them for each new coupon.
 */
package com.baijiayun.liveuibase.liveshow.coupon

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPCouponInfoModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyBaseCouponDialogBinding
import com.baijiayun.liveuibase.utils.formatString
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.concurrent.TimeUnit

class CouponDialogFragment : BasePadFragment() {
    private var _binding: BjyBaseCouponDialogBinding? = null
    /**
     * Non-null view of _binding, which init sets; reading it before init has run throws.
     */
    private val binding: BjyBaseCouponDialogBinding
        get() = _binding!!
    /**
     * Coupon now on screen: null after an event with an empty popupCouponId, compared by batch
     * number to skip repeated events, and the target of the claim and use requests.
     */
    private var coupon: LPCouponInfoModel? = null
    private var couponStatus = 0 //0, 未领取，1，领取成功，2，领取失败
    override fun init(view: View) {
        super.init(view)
        _binding = BjyBaseCouponDialogBinding.bind(view)
    }

    /**
     * Countdown subscription, not tied to AutoDispose, so every path that hides the countdown or
     * the view disposes it by hand.
     */
    private var disposeOfTimer: Disposable? = null
    /**
     * Keeps the countdown to one start per displayed coupon; handleCoupon clears it.
     */
    private var hasShowTimer = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh view starts with the countdown allowed again.
        hasShowTimer = false
        // Closing collapses to the badge and stops the countdown, hiding its container so a frozen
        // count is not left on screen.
        binding.closeIv.setOnClickListener {
            binding.bigContainer.visibility = View.GONE
            binding.smallContainer.visibility = View.VISIBLE
            binding.couponTimerContainer.visibility = View.GONE
            RxUtils.dispose(disposeOfTimer)
        }
        // Tapping the countdown itself acts exactly like the close icon.
        binding.couponTimerContainer.setOnClickListener {
            binding.bigContainer.visibility = View.GONE
            binding.smallContainer.visibility = View.VISIBLE
            binding.couponTimerContainer.visibility = View.GONE
            RxUtils.dispose(disposeOfTimer)
        }
        // Re-expands the card only; the countdown stays stopped because hasShowTimer remains true.
        binding.smallBtn.setOnClickListener {
            binding.bigContainer.visibility = View.VISIBLE
            binding.smallContainer.visibility = View.GONE
        }
        // Hides the whole popup; only a later coupon event reaching handleCoupon makes the root
        // visible again.
        binding.smallCloseIv.setOnClickListener {
            binding.root.visibility = View.GONE
            binding.couponTimerContainer.visibility = View.GONE
            RxUtils.dispose(disposeOfTimer)
        }
        // throttleFirst passes the first tap in each 500 ms window and drops the rest, so a double
        // tap does not send two gainCoupon requests.
        RxUtils.clicks(binding.btn)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                receiveCoupon()
            }
        // Collapses to the badge and posts false to action2CouponList.
        binding.negativeBtn.setOnClickListener {
            binding.bigContainer.visibility = View.GONE
            binding.smallContainer.visibility = View.VISIBLE
            routerViewModel.action2CouponList.value = false
        }
        // Requests use of the current coupon by batch number; does nothing when coupon is null,
        // and on error only logs, leaving the card open.
        binding.positiveBtn.setOnClickListener {
            coupon?.apply {
                routerViewModel.liveRoom
                    .liveShowVM
                    .getObservableOfUseCoupon(this.couponBatchNo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@CouponDialogFragment, Lifecycle.Event.ON_DESTROY)))
                    .subscribe({
                        binding.bigContainer.visibility = View.GONE
                        binding.smallContainer.visibility = View.VISIBLE
                    }, {
                        LPLogger.e("coupon", it.message)
                    })
            }
        }

        // Rounded 12dp background for the badge button, built in code instead of from a drawable
        // resource.
        binding.smallBtn.background = DrawableBuilder()
            .solidColor(Color.parseColor("#33ffffff"))
            .cornerRadius(12.dp)
            .build()
        val vm = routerViewModel.liveRoom.liveShowVM
        // Cached events are dropped unless the partner config allows cached lucky bags; an empty
        // popupCouponId hides the popup, and an event with the same id as the shown coupon is
        // ignored so it does not reset the claim state or countdown.
        vm.observableOfCouponChange
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { model ->
                if (model.isFromCache && !routerViewModel.liveRoom.partnerConfig.enableShowLuckybagCache) return@subscribe
                if (TextUtils.isEmpty(model.popupCouponId)) {
                    coupon = null
                    binding.root.visibility = View.GONE
                } else if (model.popupCouponId != coupon?.couponBatchNo) {
                    // Looks up the full coupon by batch number; if none matches, the popup keeps
                    // its current state.
                    routerViewModel.liveRoom.liveShowVM.getCouponAll().forEach {
                        if (it.couponBatchNo == model.popupCouponId) {
                            handleCoupon(it)
                            // Only the first matching coupon is shown; the return ends this
                            // event's handling.
                            return@subscribe
                        }
                    }
                }
            }
    }

    //领取之后开始关闭倒计时
    private fun handleCouponCloseTimer(second: Long) {
        if (hasShowTimer) return//只显示一次
        hasShowTimer = true
        // Drops any earlier countdown before starting a new one, so two timers never write the
        // same label.
        RxUtils.dispose(disposeOfTimer)
        binding.couponTimerContainer.visibility = View.VISIBLE
        // Shows the full count at once, since interval waits one second before its first tick.
        binding.couponTimerTv.text = getString(R.string.bjy_base_coupon_timer_close, second)
        // interval emits 0, 1, 2… and take limits it to `second` ticks; with second = 5 the label
        // reads 5 at once, then 4, 3, 2, 1, 0 on ticks 0 to 4 before completing.
        disposeOfTimer = Observable.interval(1, TimeUnit.SECONDS)
            .take(second)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.couponTimerTv.text = getString(
                    R.string.bjy_base_coupon_timer_close,
                    (second - 1 - it)
                )
            }
    }


    /**
     * Handles the main button, whose meaning depends on couponStatus.
     */
    private fun receiveCoupon() {
        // After a failed claim the button reads as an acknowledgment, so tapping it only collapses
        // the card instead of retrying.
        if (couponStatus == 2) {
            binding.bigContainer.visibility = View.GONE
            binding.smallContainer.visibility = View.VISIBLE
            return
        }
        // No request is sent when no coupon is shown.
        coupon?.apply {
            routerViewModel.liveRoom
                .liveShowVM
                .gainCoupon(this.couponBatchNo)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@CouponDialogFragment, Lifecycle.Event.ON_DESTROY)))
                .subscribe({ model ->
                    handleCouponCloseTimer(
                        routerViewModel.liveRoom.liveShowVM.couponCloseTime
                    )
                    // The countdown starts whatever the result; hasPrize 1 or errorType 0 or 7
                    // count as claimed, so the button is hidden and the gained section shown.
                    if (model.hasPrize == 1 || model.errorType == 0 || model.errorType == 7) {
                        binding.btn.visibility = View.GONE
                        binding.btn.text = getString(R.string.bjy_base_gain_coupon)
                        binding.btn.setBackgroundResource(R.drawable.bjy_show_ic_lucky_btn)

                        binding.gainContainer.visibility = View.VISIBLE
                        binding.container.setBackgroundResource(R.drawable.bjy_show_ic_coupon_gain_success)
                        binding.smallBtn.text = getString(R.string.bjy_base_coupon_gain_success)
                        couponStatus = 1
                    } else if (model.errorType == 6) {
                        // errorType 6 disables the button with the repeat text, yet still sets
                        // status 1 like a success.
                        binding.btn.visibility = View.VISIBLE
                        binding.btn.text = getString(R.string.bjy_base_gain_coupon_repeat)
                        binding.btn.setBackgroundResource(R.drawable.bjy_show_ic_lucky_btn_disable)
                        binding.btn.isEnabled = false

                        binding.gainContainer.visibility = View.GONE
                        binding.container.setBackgroundResource(R.drawable.bjy_show_ic_coupon_gain_repeat)
                        binding.smallBtn.text = getString(R.string.bjy_base_coupon_gain_success)
                        couponStatus = 1
                    } else {
                        // Any other errorType is a failure: status 2 makes the next tap just
                        // collapse, and the title, content and description lines are hidden until
                        // handleCoupon shows them for another coupon.
                        binding.btn.visibility = View.VISIBLE
                        binding.btn.text = getString(R.string.base_has_know)
                        binding.btn.isEnabled = true
                        binding.btn.setBackgroundResource(R.drawable.bjy_show_ic_lucky_btn)

                        binding.gainContainer.visibility = View.GONE
                        binding.container.setBackgroundResource(R.drawable.bjy_show_ic_coupon_gain_fail)
                        binding.smallBtn.text = getString(R.string.bjy_base_coupon_gain_fail)
                        binding.titleTv.visibility = View.GONE
                        binding.contentTv.visibility = View.GONE
                        binding.descTv.visibility = View.GONE
                        binding.limitDescTv.visibility = View.GONE
                        couponStatus = 2
                    }
                }, {
                    // A request error changes no view or status, so the viewer can tap to claim
                    // again.
                    LPLogger.e("coupon", it.message)
                })
        }
    }

    companion object {
        fun newInstance(): CouponDialogFragment {
            return CouponDialogFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_coupon_dialog
    }

    /**
     * Stops countdown ticks, which would otherwise keep writing to this fragment's views after the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RxUtils.dispose(disposeOfTimer)
    }

    /**
     * Resets all per-coupon state and fills both the expanded card and the small badge for the
     * given coupon.
     */
    private fun handleCoupon(model: LPCouponInfoModel) {
        coupon = model
        // Lets this coupon show its own countdown even if the previous one already used it.
        hasShowTimer = false
        binding.root.visibility = View.VISIBLE
        RxUtils.dispose(disposeOfTimer)
        binding.couponTimerContainer.visibility = View.GONE
        binding.bigContainer.visibility = View.VISIBLE
        binding.smallContainer.visibility = View.GONE

        binding.titleTv.visibility = View.VISIBLE
        binding.contentTv.visibility = View.VISIBLE
        binding.descTv.visibility = View.VISIBLE

        // Type 0 shows a fixed date range: each time keeps the part before the first space with
        // dashes turned into dots, so a yyyy-MM-dd HH:mm:ss value becomes yyyy.MM.dd.
        if (model.validityTimeType == 0) {
            val start = model.validStartTime.split(" ")[0].replace("-", ".")
            val end = model.validEndTime.split(" ")[0].replace("-", ".")
            binding.descTv.text =
                getString(R.string.bjy_base_coupon_time_limit_1, "$start-$end")
            binding.smallDescTv.text =
                getString(R.string.bjy_base_coupon_time_limit_1, "$start-$end")
        } else {
            // Any other validity type shows a count of days taken from drawValidityDay.
            binding.descTv.text =
                getString(R.string.bjy_base_coupon_time_limit, model.drawValidityDay)
            binding.smallDescTv.text =
                getString(R.string.bjy_base_coupon_time_limit, model.drawValidityDay)
        }
        // Sets type-specific title and usage text on both the card and the badge.
        when (model.type) {
            LPConstants.CouponType.FULFIL_REDUCE, LPConstants.CouponType.IMMEDIATELY_REDUCE -> {
                binding.contentTv.visibility = View.VISIBLE
                binding.limitDescTv.visibility = View.GONE
                // A positive minimum charge gives the threshold text; zero or less uses the
                // no-threshold string.
                val useLimit = if (model.miniChargeMoney > 0)
                    getString(
                        R.string.bjy_base_coupon_use_limit_1,
                        model.miniChargeMoney.formatString()
                    )
                else
                    getString(R.string.bjy_base_coupon_use_limit)
                binding.contentTv.text = useLimit
                binding.smallContentTv.text = useLimit
                // money is in cents. For example, 1250 becomes "￥12.50". The currency sign and the
                // part from the locale's decimal separator onward are drawn at 0.6 size, so only the
                // whole amount stands out.
                val title = "￥" + DecimalFormat("0.00").format(model.money * 0.01f)
                val titleSpan = SpannableString(title)
                titleSpan.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleSpan.setSpan(
                    RelativeSizeSpan(0.6f),
                    title.lastIndexOf(DecimalFormatSymbols.getInstance().decimalSeparator),
                    title.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.titleTv.text = titleSpan
                binding.smallTitleTv.text = titleSpan
            }
            LPConstants.CouponType.DISCOUNT -> {
                binding.contentTv.visibility = View.VISIBLE
                binding.limitDescTv.visibility = View.GONE
                val useLimit = if (model.miniChargeMoney > 0)
                    getString(
                        R.string.bjy_base_coupon_use_limit_1,
                        model.miniChargeMoney.formatString()
                    )
                else
                    getString(R.string.bjy_base_coupon_use_limit)
                binding.contentTv.text = useLimit
                binding.smallContentTv.text = useLimit
                // Discount gets one decimal and a trailing unit character drawn at half size; a
                // discount of 8 becomes "8.0" plus that character.
                val title = DecimalFormat("0.0").format(model.discount.toFloat()) + "折"
                val titleSpan = SpannableString(title)
                titleSpan.setSpan(
                    RelativeSizeSpan(0.5f),
                    title.length - 1,
                    title.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.titleTv.text = titleSpan
                binding.smallTitleTv.text = titleSpan
            }
            LPConstants.CouponType.VERIFICATION -> {
                // Swaps contentTv for limitDescTv; contentTv still gets its text while hidden, and
                // the badge uses its own shorter string.
                binding.contentTv.visibility = View.GONE
                binding.limitDescTv.visibility = View.VISIBLE
                binding.contentTv.text = getString(R.string.bjy_base_coupon_use_limit_2)
                binding.smallContentTv.text = getString(R.string.bjy_base_coupon_use_limit_small_2)
                binding.titleTv.text = model.couponTitle
                binding.smallTitleTv.text = model.couponTitle
            }
            else -> {
                // Any other coupon type uses the same layout as verification, with the _3 strings.
                binding.contentTv.visibility = View.GONE
                binding.limitDescTv.visibility = View.VISIBLE
                binding.contentTv.text = getString(R.string.bjy_base_coupon_use_limit_3)
                binding.smallContentTv.text = getString(R.string.bjy_base_coupon_use_limit_small_3)
                binding.titleTv.text = model.couponTitle
                binding.smallTitleTv.text = model.couponTitle
            }
        }
        // drawStatus 0 means not yet claimed: the claim button is enabled and status is 0; any
        // other value is shown as already claimed with status 1.
        if (model.drawStatus == 0) {
            binding.btn.visibility = View.VISIBLE
            binding.btn.text = getString(R.string.bjy_base_gain_coupon)
            binding.btn.isEnabled = true
            binding.btn.setBackgroundResource(R.drawable.bjy_show_ic_lucky_btn)

            binding.gainContainer.visibility = View.GONE
            binding.container.setBackgroundResource(R.drawable.bjy_show_ic_lucky_bg)
            binding.smallBtn.text = getString(R.string.bjy_base_coupon_not_gain)
            couponStatus = 0
        } else {
            // hasShowTimer was just cleared above, so an already-claimed coupon always starts its
            // countdown here.
            handleCouponCloseTimer(routerViewModel.liveRoom.liveShowVM.couponCloseTime)
            binding.btn.visibility = View.GONE
            binding.btn.text = getString(R.string.bjy_base_gain_coupon)
            binding.btn.setBackgroundResource(R.drawable.bjy_show_ic_lucky_btn)

            binding.gainContainer.visibility = View.VISIBLE
            binding.container.setBackgroundResource(R.drawable.bjy_show_ic_coupon_gain_success)
            binding.smallBtn.text = getString(R.string.bjy_base_coupon_gain_success)
            couponStatus = 1
        }
    }
}
