/*
 * Two extension functions turn a coupon into its title and description text. CouponAdapter fills
 * rows with them, and RewardAdapter reuses titleText. The adapter's waitGain flag decides the
 * button: claim on the wait tab, and use or a disabled status on the gained tab. Clicks go to the
 * optional listener.
 */
package com.baijiayun.liveuibase.liveshow.coupon

import android.content.Context
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPCouponInfoModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.ItemHolder
import com.baijiayun.liveuibase.liveshow.ItemListAdapter
import com.baijiayun.liveuibase.utils.formatString
import java.text.DecimalFormat

/** Amount ("￥12.50", money in cents), discount ("8.0折") or title, by coupon type. */
internal fun LPCouponInfoModel.titleText(): String = when (type) {
    LPConstants.CouponType.FULFIL_REDUCE, LPConstants.CouponType.IMMEDIATELY_REDUCE ->
        "￥" + DecimalFormat("0.00").format(money / 100.0)
    // The discount value is printed as it is, with no scaling.
    LPConstants.CouponType.DISCOUNT -> "${discount}折"
    else -> couponTitle ?: ""
}

/** Use limit and validity of the coupon. */
internal fun LPCouponInfoModel.descText(context: Context): String {
    val limit = when (type) {
        // A positive minimum charge fills limit_1 with formatString, so 100.0 becomes "100". Zero
        // or a negative value uses the plain limit text.
        LPConstants.CouponType.FULFIL_REDUCE, LPConstants.CouponType.IMMEDIATELY_REDUCE, LPConstants.CouponType.DISCOUNT ->
            if (miniChargeMoney > 0) context.getString(R.string.bjy_base_coupon_use_limit_1, miniChargeMoney.formatString())
            else context.getString(R.string.bjy_base_coupon_use_limit)
        LPConstants.CouponType.VERIFICATION -> context.getString(R.string.bjy_base_coupon_use_limit_small_2)
        else -> context.getString(R.string.bjy_base_coupon_use_limit_small_3)
    }
    // Type 0 shows a fixed range. Each time is cut at its first space and its dashes become dots;
    // a null time gives empty text. Any other type shows a day count instead.
    val validity = if (validityTimeType == 0) {
        val start = validStartTime.orEmpty().substringBefore(" ").replace("-", ".")
        val end = validEndTime.orEmpty().substringBefore(" ").replace("-", ".")
        context.getString(R.string.bjy_base_coupon_time_limit_1, "$start-$end")
    } else context.getString(R.string.bjy_base_coupon_time_limit, drawValidityDay)
    return "$limit $validity"
}

/**
 * Coupons of the wait tab (button claims) or the gained tab (button uses an unused, unexpired
 * coupon; otherwise shows used / expired).
 */
class CouponAdapter : ItemListAdapter<LPCouponInfoModel>() {
    interface OnItemClickListener {
        fun gainCoupon(couponInfoModel: LPCouponInfoModel)
        fun useCoupon(couponInfoModel: LPCouponInfoModel)
    }

    private var listener: OnItemClickListener? = null
    /**
     * Defaults to true. setWaitGainCoupon rebinds every row when the tab changes.
     */
    private var waitGain = true

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setWaitGainCoupon(waitGain: Boolean) {
        this.waitGain = waitGain
        notifyDataSetChanged()
    }

    override fun bind(holder: ItemHolder, model: LPCouponInfoModel) {
        holder.title.text = model.titleText()
        holder.desc.text = model.descText(holder.itemView.context)
        // waitGain is checked first. On the gained tab, a coupon that is used and also expired
        // shows as used, because useState is tested before expiry.
        when {
            waitGain -> {
                holder.btn.text = "立即领取"
                holder.btn.setOnClickListener { listener?.gainCoupon(model) }
            }
            model.useState == 0 && !model.isExpired -> {
                holder.btn.text = "去使用"
                holder.btn.setOnClickListener { listener?.useCoupon(model) }
            }
            else -> {
                holder.btn.text = if (model.useState != 0) "已使用" else "已过期"
                // The adapter base re-enables the button on the next bind.
                holder.btn.isEnabled = false
            }
        }
    }
}
