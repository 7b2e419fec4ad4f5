/*
 * A FrameLayout with the standard two-argument view constructor and no added behavior.
 */
package com.baijiayun.liveshow.ui.view.clearscreen

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ClearScreenLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
