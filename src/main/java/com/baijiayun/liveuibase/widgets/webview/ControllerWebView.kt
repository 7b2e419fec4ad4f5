/*
 * A WebView subclass whose overloaded constructors let it be built from code or inflated from XML.
 */
package com.baijiayun.liveuibase.widgets.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ControllerWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
