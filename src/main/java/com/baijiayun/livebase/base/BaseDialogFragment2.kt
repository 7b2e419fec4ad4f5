/*
 * Base for dialog fragments: a subclass inflates its view binding, and the binding's root becomes
 * the fragment's view. The subclass may also supply window attributes, which are applied each time
 * the dialog starts. binding is assigned only in onCreateView, so reading it before then throws.
 */
package com.baijiayun.livebase.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/** A DialogFragment whose content is a view binding. */
abstract class BaseDialogFragment2<VB : ViewBinding> : DialogFragment() {
    lateinit var binding: VB

    abstract fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = initViewBinding(inflater, container, savedInstanceState)
        return binding.root
    }

    /** Window attributes to apply when the dialog starts; null keeps the defaults. */
    open fun generateWindowParams(): WindowManager.LayoutParams? = null

    override fun onStart() {
        super.onStart()
        // When there is no dialog or no window, there is nothing to adjust.
        val window = dialog?.window ?: return
        generateWindowParams()?.let {
            // The background turns transparent only when custom attributes are given; otherwise
            // the default dialog background is kept.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.attributes = it
        }
    }
}
