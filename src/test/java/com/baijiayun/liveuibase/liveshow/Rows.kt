package com.baijiayun.liveuibase.liveshow

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveshow.ui.LiveShowTestBase
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.liveshow.shop.ShopContainerFragment
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

private val http = OkHttpClient()

/** POSTs api/[path] to the room server as [user] (what that user does on another device). */
fun LiveShowTestBase.post(path: String, user: String = "s1", body: String = "{}") = http.newCall(Request.Builder()
    .url(HttpUrl.get("${server.url()}api/$path").newBuilder().addQueryParameter("room_id", "1").addQueryParameter("user_number", user).build())
    .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute().close()

/** Row [i] of the list [list] in this view, as its adapter binds it. */
@Suppress("UNCHECKED_CAST")
fun View.row(i: Int, list: Int = R.id.recycler_view): View = findViewById<RecyclerView>(list).let { rv ->
    (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { it.createViewHolder(rv, 0).apply { it.bindViewHolder(this, i) } }.itemView
}

/** Texts of view [id] in every row of the list [list] of [v]. */
fun rows(v: View, id: Int = R.id.item_title_tv, list: Int = R.id.recycler_view) =
    (0 until v.findViewById<RecyclerView>(list).adapter!!.itemCount).map { v.row(it, list).findViewById<TextView>(id).text.toString() }

/** Taps [id] in row [row] of this view's list, or in this view itself when row is -1. */
fun View.tap(id: Int, row: Int = -1) = (if (row < 0) this else row(row)).findViewById<View>(id).performClick()

/** The ShopFragment view that ShopContainerFragment shows in shopContainer, if any. */
fun LiveShowTestBase.shop(): View? = (activity.supportFragmentManager.findFragmentById(R.id.shopContainer) as? ShopContainerFragment)
    ?.childFragmentManager?.findFragmentByTag("ShopFragment")?.view
