package com.calvelin.gallery.android.views

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.AttachPopupView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.adapter.AlbumPopupAdapter
import com.calvelin.gallery.android.data.entity.PopupItem
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.interfaces.OnSelectListener

class AlbumAttachPopupView(context: Context, items: Array<PopupItem>, selectListener: OnSelectListener) : AttachPopupView(context) {

    val adapter: AlbumPopupAdapter = AlbumPopupAdapter()
    lateinit var recyclerView: RecyclerView

    override fun getImplLayoutId(): Int {
        return R.layout.view_album_popup
    }

    override fun onCreate() {
        super.onCreate()
        // Views exist only once onCreate runs, so recyclerView must not be read before then.
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = this.adapter
    }

    init {
        // The list is filled in init, before the layout exists; onCreate later attaches this
        // already-filled adapter.
        adapter.setList(items.asList())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                baseAdapter: BaseQuickAdapter<*, *>,
                itemView: View,
                position: Int
            ) {
                // The listener receives the tapped position and that item's text.
                selectListener?.onSelect(position, adapter.getItem(position).text)
                // Choosing any item always closes the popup.
                dismiss()
            }
        })
    }
}
