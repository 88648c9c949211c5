/*
 * Shows a web page in a fragment built on BaseAgentWebViewFragment. newInstance puts the url in
 * the arguments, onCreate reads it back, and getWebUrl and getWebContainer give the base class
 * that url and the container view. The toolbar shows the page's title and has no navigation icon.
 */
package com.calvelin.gallery.android.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R as GalleryR
import com.dorromex.baselib.base.web.BaseAgentWebViewFragment

class WebFragment : BaseAgentWebViewFragment() {

    var url = ""

    override fun getLayoutResId() = R.layout.fragment_web
    override fun getWebUrl(): String = url
    override fun getWebContainer(): FrameLayout? {
        return view?.findViewById<FrameLayout>(GalleryR.id.webContainer)
    }

    /**
     * The toolbar title is taken from the title the loaded page reports.
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        this.view?.findViewById<Toolbar>(GalleryR.id.toolbar)?.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, or without a "url" key, url stays the empty string.
            url = requireArguments().getString("url", "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(GalleryR.id.toolbar)?.navigationIcon = null
    }

    companion object {
        fun newInstance(url: String, title: String = ""): Fragment {
            val bundle = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }
            return WebFragment().apply {
                arguments = bundle
            }
        }
    }
}
