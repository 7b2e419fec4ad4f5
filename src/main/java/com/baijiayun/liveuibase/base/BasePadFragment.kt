/*
 * Fragments extending this base supply a layout id. onCreateView inflates that layout and hands
 * the view to init before returning it. The default init fetches the RouterViewModel from the
 * activity's store, the same instance LiveShowActivity uses.
 */
package com.baijiayun.liveuibase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

abstract class BasePadFragment : Fragment() {
    /** The activity's shared model; set in [init]. */
    lateinit var routerViewModel: RouterViewModel

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false).also { init(it) }

    /** Called with the inflated view. */
    open fun init(view: View) {
        // A subclass that overrides init must call super before touching routerViewModel, or the
        // lateinit field is still unset.
        routerViewModel = ViewModelProvider(requireActivity(), BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
    }
}
