/*
 * Shows a reward popup for the single LPWatchRewardModel passed through the fragment arguments.
 * newInstance puts the model into the Bundle, and onViewCreated reads it back. onViewCreated then
 * shows either a coupon card, filled in by handleCoupon according to the coupon type, or a score
 * card. Every button and the close icon dismiss the dialog. generateWindowParams makes the window
 * a centered fixed box with a light dim behind it.
 */
package com.baijiayun.liveuibase.liveshow.reward

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.livebase.base.BaseDialogFragment2
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPCouponInfoModel
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyShowRewardDialogBinding
import com.baijiayun.liveuibase.utils.formatString
import java.text.DecimalFormat

class RewardDialogFragment: BaseDialogFragment2<BjyShowRewardDialogBinding>() {

    companion object {
        /**
         * Bundle key that newInstance writes and onViewCreated reads; both must use it for the
         * model to round-trip.
         */
        const val WATCH_REWARD_MODEL = "watch_reward_model"
        fun newInstance(watchRewardModel: LPWatchRewardModel): RewardDialogFragment {
            val bundle = Bundle()
            // The model travels in the arguments so the dialog can be rebuilt from them.
            bundle.putSerializable(WATCH_REWARD_MODEL, watchRewardModel)

            val fragment = RewardDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): BjyShowRewardDialogBinding {
        return BjyShowRewardDialogBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments lack this key, casting null to the non-null model type throws, so the
        // fragment has to be created through newInstance.
        val watchRewardModel = arguments?.getSerializable(WATCH_REWARD_MODEL) as LPWatchRewardModel
        // A giftType of 1 shows the coupon card and hands the coupon to handleCoupon; any other
        // value shows the score card with the point value as its text.
        if (watchRewardModel.giftType == 1) {
            binding.couponContainer.visibility = View.VISIBLE
            binding.scoreContainer.visibility = View.GONE

            handleCoupon(watchRewardModel.couponInfo)
        } else {
            binding.couponContainer.visibility = View.GONE
            binding.scoreContainer.visibility = View.VISIBLE

            binding.scoreTv.text = watchRewardModel.point.toString()
        }
        // This runs for both cards, so in the coupon case it measures whatever text scoreTv
        // already holds. The gradient runs from x 0 to the measured width, and CLAMP repeats the
        // end colors past either edge, so a 60 px wide number gets the full color sweep across
        // those 60 px.
        val textWidth = binding.scoreTv.paint.measureText(binding.scoreTv.text.toString())
        val textShader = LinearGradient(0f, 0f, textWidth, 0f,
            Color.parseColor("#FFFA8A11"), Color.parseColor("#FFFDE872"), Shader.TileMode.CLAMP)
        binding.scoreTv.paint.shader = textShader

        // dismissAllowingStateLoss still closes the dialog after state has been saved, where a
        // plain dismiss would throw.
        binding.scoreBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.btn.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.closeIv.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Picks label texts by coupon.type. The two reduction types share one branch and are told
     * apart inside it.
     */
    private fun handleCoupon(coupon: LPCouponInfoModel) {
        when (coupon.type) {
            LPConstants.CouponType.FULFIL_REDUCE, LPConstants.CouponType.IMMEDIATELY_REDUCE -> {
                if (coupon.type == LPConstants.CouponType.FULFIL_REDUCE) {
                    binding.typeTv.text = getString(R.string.bjy_base_score_full_reduction)
                    // money is scaled by 0.01 and shown with two decimals, so 1250 gives 12.50,
                    // while miniChargeMoney goes through formatString unscaled. The minimum charge
                    // appears in the content text, and conditionTv is hidden.
                    binding.contentTv.text = "满".plus(formatString(coupon.miniChargeMoney)).plus("元减").plus(
                        DecimalFormat("0.00").format(coupon.money * 0.01f)).plus("元")
                    binding.conditionTv.visibility = View.GONE
                } else {
                    binding.typeTv.text = getString(R.string.bjy_base_score_direct_reduction)
                    // Uses the same 0.01 scaling. conditionTv shows the generic use-limit string
                    // and is made visible.
                    binding.contentTv.text = "减".plus(DecimalFormat("0.00").format(coupon.money * 0.01f)).plus("元")
                    binding.conditionTv.text = getString(R.string.bjy_base_coupon_use_limit)
                    binding.conditionTv.visibility = View.VISIBLE
                }
                binding.descTv.text = "使用说明：限当场活动"
            }
            LPConstants.CouponType.DISCOUNT -> {
                binding.typeTv.text = getString(R.string.bjy_base_score_product_discount)
                // discount gets two decimals and one suffix character, so 8.5 becomes "8.50" plus
                // that character. The span covers only the last index, so only the suffix is drawn
                // at half size.
                val discountStr = DecimalFormat("0.00").format(coupon.discount.toFloat()).plus("折")
                val discountStrSpan = SpannableString(discountStr).apply {
                    this.setSpan(
                        RelativeSizeSpan(0.5f),
                        discountStr.length - 1,
                        discountStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                binding.contentTv.text = discountStrSpan
                // A positive miniChargeMoney goes into the use-limit string; zero or less falls
                // back to the plain use-limit text.
                binding.conditionTv.text = if (coupon.miniChargeMoney > 0) {
                    getString(R.string.bjy_base_coupon_use_limit_1, formatString(coupon.miniChargeMoney))
                } else {
                    getString(R.string.bjy_base_coupon_use_limit)
                }
                binding.descTv.text = "使用说明：限当场活动"
            }
            LPConstants.CouponType.VERIFICATION -> {
                binding.typeTv.text = getString(R.string.bjy_base_score_verification)
                // Titles over 12 characters drop to 14sp and may wrap to two lines, while shorter
                // ones use 20sp on one line. Both are end-ellipsized.
                if (coupon.couponTitle.length > 12) {
                    binding.contentTv.textSize = 14f
                    binding.contentTv.maxLines = 2
                    binding.contentTv.ellipsize = TextUtils.TruncateAt.END
                } else {
                    binding.contentTv.textSize = 20f
                    binding.contentTv.setSingleLine()
                    binding.contentTv.ellipsize = TextUtils.TruncateAt.END
                }
                binding.contentTv.text = coupon.couponTitle
                // A validityTimeType of 0 shows a fixed start-end range; any other value shows
                // drawValidityDay. Each time keeps only the text before the first space, with
                // dashes turned into dots, so "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD".
                if (0 == coupon.validityTimeType) {
                    val validStartTime = coupon.validStartTime.split(" ")[0].replace("-", ".")
                    val validEndTime = coupon.validEndTime.split(" ")[0].replace("-", ".")
                    binding.conditionTv.text = getString(R.string.bjy_base_coupon_time_limit_1, "${validStartTime}-${validEndTime}")
                } else {
                    binding.conditionTv.text = getString(R.string.bjy_base_coupon_time_limit, coupon.drawValidityDay)
                }
                binding.descTv.text = "使用说明：请在有效期内到店核销"
            }
            else -> {
                // Any other coupon type uses the redemption label, with the same title sizing and
                // validity text as the verification branch.
                binding.typeTv.text = getString(R.string.bjy_base_score_redemption)
                if (coupon.couponTitle.length > 12) {
                    binding.contentTv.textSize = 14f
                    binding.contentTv.maxLines = 2
                    binding.contentTv.ellipsize = TextUtils.TruncateAt.END
                } else {
                    binding.contentTv.textSize = 20f
                    binding.contentTv.setSingleLine()
                    binding.contentTv.ellipsize = TextUtils.TruncateAt.END
                }
                binding.contentTv.text = coupon.couponTitle
                if (0 == coupon.validityTimeType) {
                    val validStartTime = coupon.validStartTime.split(" ")[0].replace("-", ".")
                    val validEndTime = coupon.validEndTime.split(" ")[0].replace("-", ".")
                    binding.conditionTv.text = getString(R.string.bjy_base_coupon_time_limit_1, "${validStartTime}-${validEndTime}")
                } else {
                    binding.conditionTv.text = getString(R.string.bjy_base_coupon_time_limit, coupon.drawValidityDay)
                }
                binding.descTv.text = "使用说明：请在有效期内到店核销"
            }
        }
    }

    override fun generateWindowParams(): WindowManager.LayoutParams? {
        // Returns null when there is no dialog or window yet; otherwise it edits and returns the
        // window's own attributes object.
        val attributes = dialog?.window?.attributes ?: return null
        //设置背景对话框阴影
        attributes.dimAmount = 0.3f

        // This is a fixed 360 by 350 size through getDp, so it does not follow the screen size.
        attributes.width = 360.getDp
        attributes.height = 350.getDp
        //位置设置为窗口居中
        attributes.gravity = Gravity.CENTER

        return attributes
    }
}
