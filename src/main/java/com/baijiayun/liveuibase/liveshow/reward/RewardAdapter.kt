/*
 * Fills reward rows from LPWatchRewardModel. A row shows a coupon title or a points count, plus
 * the watch time in minutes. The row button is hidden.
 */
package com.baijiayun.liveuibase.liveshow.reward

import android.view.View
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveuibase.liveshow.ItemHolder
import com.baijiayun.liveuibase.liveshow.ItemListAdapter
import com.baijiayun.liveuibase.liveshow.coupon.titleText

/** The watch rewards won: a coupon (giftType 1) or points. */
class RewardAdapter : ItemListAdapter<LPWatchRewardModel>() {
    override fun bind(holder: ItemHolder, model: LPWatchRewardModel) {
        val coupon = model.couponInfo
        // A giftType of 1 with a null couponInfo falls back to the points text.
        holder.title.text = if (model.giftType == 1 && coupon != null) coupon.titleText() else "积分 x ${model.point}"
        holder.desc.text = "观看 ${model.viewDuration / 60} 分钟奖励"
        holder.btn.visibility = View.GONE
    }
}
