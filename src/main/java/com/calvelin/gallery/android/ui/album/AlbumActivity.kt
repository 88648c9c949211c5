/*
 * Shows albums as a list: assignViews creates the adapter, attaches it to the RecyclerView and
 * asks the presenter to load albums for this activity. The presenter answers through setupAlbums,
 * which keeps only Album entries. The add-album callbacks from AlbumView do nothing here.
 */
package com.calvelin.gallery.android.ui.album

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.adapter.AlbumListAdapter
import app.gallery.model.Album
import com.calvelin.gallery.android.mvp.presenter.AlbumPresenter
import com.calvelin.gallery.android.mvp.view.AlbumView
import com.dorromex.baselib.base.mvp.BaseMvpActivity

import com.chad.library.adapter.base.entity.MultiItemEntity

@Route(path = "/album/page")
class AlbumActivity : BaseMvpActivity<AlbumView, AlbumPresenter>(), AlbumView {

    /**
     * Created in assignViews; setupAlbums reads it, so a callback arriving before assignViews
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var albumAdapter: AlbumListAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_recycler
    }

    override fun registerEvents() {

    }

    override fun assignViews() {
        setTitle("")

        albumAdapter = AlbumListAdapter()

        val recyclerView = findViewById<RecyclerView>(id.recyclerList)
        recyclerView.adapter = albumAdapter

        presenter.loadAlbums(this)
    }

    override fun setupAlbums(albums: List<MultiItemEntity>) {
        // Drops every entity that is not an Album before handing the list to the adapter.
        albumAdapter.setList(albums.filterIsInstance<Album>())
    }

    override fun addAlbumsSuccess(albumName: String, folderPath: String) {

    }

    override fun addAlbumSuccess(album: Album) {

    }

    override fun addAlbumFailed() {

    }
}
