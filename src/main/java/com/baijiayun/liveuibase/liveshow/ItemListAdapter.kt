/*
 * ItemHolder finds the three row views of the shared item layout once per holder. ItemListAdapter
 * owns the backing list, inflates one row per item and resets the row button before each bind.
 * Subclasses write only their own bind.
 */
package com.baijiayun.liveuibase.liveshow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.R

/** A row of bjy_base_item_list. */
class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.item_title_tv)
    val desc: TextView = view.findViewById(R.id.item_desc_tv)
    val btn: TextView = view.findViewById(R.id.item_btn)
}

/** Shared base of the list adapters: one bjy_base_item_list row per item. */
abstract class ItemListAdapter<T> : RecyclerView.Adapter<ItemHolder>() {
    protected val datas = ArrayList<T>()

    fun setDatas(list: List<T>) {
        // The input is copied before clear, so calling setDatas with the adapter's own list does
        // not empty it.
        val copy = ArrayList(list)
        datas.clear()
        datas.addAll(copy)
        notifyDataSetChanged()
    }

    override fun getItemCount() = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.bjy_base_item_list, parent, false))

    /**
     * Holders are recycled. Resetting here keeps a disabled or hidden button, or an old listener,
     * from leaking into the next item's row.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.btn.visibility = View.VISIBLE
        holder.btn.isEnabled = true
        holder.btn.setOnClickListener(null)
        holder.itemView.setOnClickListener(null)
        bind(holder, datas[position])
    }

    /** Fills a row; the button starts visible, enabled and without a listener. */
    protected abstract fun bind(holder: ItemHolder, model: T)
}
