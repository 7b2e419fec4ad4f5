/*
 * Chained calls each set a property on one GradientDrawable and return the builder; build returns
 * that same instance, so later calls still change it.
 */
package com.baijiayun.bjyutils.drawable

import android.graphics.drawable.GradientDrawable

class DrawableBuilder {
    private val drawable = GradientDrawable()

    fun solidColor(color: Int) = apply { drawable.setColor(color) }

    /** [px] in pixels. */
    fun cornerRadius(px: Int) = apply { drawable.cornerRadius = px.toFloat() }

    fun build(): GradientDrawable = drawable
}
