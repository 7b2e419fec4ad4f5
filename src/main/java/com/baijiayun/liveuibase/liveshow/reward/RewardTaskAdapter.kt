/*
 * Lists watch-reward tasks. Each row shows the target minutes and the clamped progress, and a
 * finished task has its button disabled. Taps on the whole row go to the optional listener.
 */
package com.baijiayun.liveuibase.liveshow.reward

import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveuibase.liveshow.ItemHolder
import com.baijiayun.liveuibase.liveshow.ItemListAdapter

/** Watch-reward tasks with their progress in seconds. */
class RewardTaskAdapter : ItemListAdapter<LPWatchRewardModel>() {
    interface OnItemClickListener {
        fun onItemClick(rewardTaskModel: LPWatchRewardModel)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun bind(holder: ItemHolder, model: LPWatchRewardModel) {
        holder.title.text = "观看 ${model.viewDuration / 60} 分钟"
        // Progress is clamped to the target: 400 watched against 300 shows "300/300".
        holder.desc.text = "${minOf(model.useViewDuration, model.viewDuration)}/${model.viewDuration} 秒"
        holder.btn.text = if (model.isCompleted) "已完成" else "进行中"
        holder.btn.isEnabled = !model.isCompleted
        // The listener sits on the row, not the button, so completed tasks still report taps.
        holder.itemView.setOnClickListener { listener?.onItemClick(model) }
    }
}
