package com.baijiayun.liveshow.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel

/** Plays one gift at a time: a gift image with the sender's name, faded and scaled in and out. */
class CustomerGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val nameTv = TextView(context).apply { setTextColor(Color.WHITE) }
    private var animator: ValueAnimator? = null

    init {
        val icon = ImageView(context).apply {
            setImageDrawable(DrawableBuilder().solidColor(Color.parseColor("#FFFFC940")).cornerRadius(12.dp).build())
        }
        addView(icon, LayoutParams(64.dp, 64.dp, Gravity.CENTER))
        addView(nameTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        visibility = GONE
    }

    /** Shows [model] for about 2 s, then hides and calls [onEnd] once; a new play ends the running one. */
    fun play(model: LPLiveRewardConfigModel, onEnd: () -> Unit) {
        animator?.cancel()
        nameTv.text = model.senderName?.takeIf { it.isNotEmpty() } ?: model.imgUrl
        visibility = VISIBLE
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            addUpdateListener {
                val f = it.animatedFraction
                // Fade and grow in over the first quarter, fade out over the last.
                alpha = minOf(1f, f * 4, (1 - f) * 4)
                val scale = 0.5f + 0.5f * minOf(1f, f * 4)
                scaleX = scale
                scaleY = scale
            }
            addListener(object : AnimatorListenerAdapter() {
                private var ended = false
                override fun onAnimationEnd(animation: Animator) {
                    if (ended) return
                    ended = true
                    visibility = GONE
                    onEnd()
                }
            })
            start()
        }
    }
}
