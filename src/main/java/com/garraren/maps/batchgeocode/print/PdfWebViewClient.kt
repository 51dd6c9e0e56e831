/*
 * WebView client that keeps every link inside the WebView and does nothing when a page finishes.
 */
package com.garraren.maps.batchgeocode.print

import android.webkit.WebView
import android.webkit.WebViewClient

internal class PdfWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
    }
}
