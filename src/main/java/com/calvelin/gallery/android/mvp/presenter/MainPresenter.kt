/*
 * Builds the bottom navigation for the main screen. Tab definitions come from JSON stored through
 * SPUtils, or from four built-in tabs when none parse, and each tab gets a fragment at the same
 * index: a routed native one or a web page. switchTab swaps the visible fragment through the given
 * FragmentManager and remembers the index, which getTabIndex returns when a path matches no tab.
 * requestFloatAd asks the view to show the first operation entry of one ad placement.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.BottomTabItem
import com.calvelin.gallery.android.mvp.view.MainView
import com.calvelin.gallery.android.ui.WebFragment
import com.dorromex.baselib.base.mvp.BasePresenter
import app.adshell.sdk.config.AdConfigManager
import app.album.util.FragmentSwitcher
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.alibaba.android.arouter.launcher.ARouter

class MainPresenter(private val fragmentManager: FragmentManager) :
  BasePresenter<MainView>() {
  companion object {
    const val SELECTED_TEXT_COLOR: String = "#3F93FF"
    const val UNSELECTED_TEXT_COLOR: String = "#303030"
  }

  /**
   * Tab definitions; fragments holds one fragment per entry in the same order, built once in init.
   */
  private val tabItems: ArrayList<BottomTabItem> = ArrayList()
  private val fragments: ArrayList<Fragment> = ArrayList()
  private var currentIndex = 0
  /**
   * The fragment currently shown; it is passed to FragmentSwitcher as the one to leave and is
   * replaced by what that call returns.
   */
  private var fragment: Fragment? = null
  init {
    val tabText = SPUtils.getInstance().getString("SP_BOTTOM_TABS")
    if (tabText != null && tabText.isNotBlank()) {
      // A parse failure is ignored and leaves tabItems empty, so the defaults below are used.
      try {
        with(tabItems) {
          addAll(
            GsonUtils.fromJson<List<BottomTabItem>>(
              tabText,
              object : TypeToken<List<BottomTabItem>>() {}.type
            )
          )
        }
      } catch (e: Exception) {
      }
    }

    // Fall back to the built-in tabs when none are stored
    if (tabItems.isEmpty()) {
      with(tabItems) {
        add(
          BottomTabItem(
            "照片",
            SELECTED_TEXT_COLOR,
            UNSELECTED_TEXT_COLOR,
            getAssetImageUrl("ic_photo_selected"),
            getAssetImageUrl("ic_photo_normal"),
            "/photo/fragment",
            1
          )
        )
        add(
          BottomTabItem(
            "相册",
            SELECTED_TEXT_COLOR,
            UNSELECTED_TEXT_COLOR,
            getAssetImageUrl("ic_album_selected"),
            getAssetImageUrl("ic_album_normal"),
            "/album/fragment",
            1
          )
        )
        add(
          BottomTabItem(
            "换背景",
            SELECTED_TEXT_COLOR,
            UNSELECTED_TEXT_COLOR,
            getAssetImageUrl("ic_swap_selected"),
            getAssetImageUrl("ic_swap_normal"),
            "/swap/fragment",
            1
          )
        )
        add(
          BottomTabItem(
            "趣玩图",
            SELECTED_TEXT_COLOR,
            UNSELECTED_TEXT_COLOR,
            getAssetImageUrl("ic_prettify_selected"),
            getAssetImageUrl("ic_prettify_normal"),
            "/treasure/fragment",
            1
          )
        )
      }
    }

    // urlType 1 is a routed native fragment, anything else is shown as a web page
    with(fragments) {
      addAll(
        tabItems.map {
          // A route that fails or isn't a Fragment gets an empty Fragment, so indices still line
          // up with tabItems.
          if (it.urlType == 1) {
            try {
              ARouter.getInstance().build(Uri.parse(it.url)).navigation() as Fragment
            } catch (e: Exception) {
              Fragment()
            }
          } else {
            WebFragment.newInstance(it.url)
          }
        }
      )
    }
  }

  /**
   * Maps a name to a png in the app's asset icon folder, e.g. ic_photo_normal to
   * icon/ic_photo_normal.png.
   */
  private fun getAssetImageUrl(name: String): String {
    return "file:///android_asset/icon/$name.png"
  }

  /**
   * Returns the presenter's own list, not a copy, so changes to it are seen by getTabIndex(path).
   */
  fun getMenuItems(): ArrayList<BottomTabItem> {
    return tabItems
  }


  fun requestFloatAd() {
    val adSpecificSource = AdConfigManager.getInstance().getAdPlace("10024operationBJ")
    LogUtils.i("广告资源：${GsonUtils.toJson(adSpecificSource)}")
    adSpecificSource?.let {
      adSpecificSource.operationData?.let { list ->
        if (list.isNotEmpty()) {
          // Only the first entry is used; a missing placement, a null list or an empty list shows
          // nothing.
          val bean = list[0]
          ifViewAttached { view -> view.showFloatAd(bean) }
        }
      }
    }
  }

  fun switchTab(position: Int) {
    // Out-of-range positions are ignored, leaving the current tab and index unchanged.
    if (position < fragments.size && position >= 0) {
      val targetFragment = fragments[position]
      // The position also serves as the Long id handed to FragmentSwitcher.
      fragment = FragmentSwitcher.switchFragment(
        fragmentManager,
        fragment,
        targetFragment,
        R.id.fragment,
        position.toLong(),
        false
      )
      currentIndex = position
    }
  }

  fun getTabIndex(path: String): Int {
    // The first tab whose url is a substring of path wins, e.g. "/album/fragment?x=1" gives 1;
    // with no match the current index is returned.
    tabItems.forEachIndexed { index, bottomTabItem ->
      if (path.contains(bottomTabItem.url)) {
        if (index < fragments.size && index >= 0) {
          return index
        } else {
          return currentIndex
        }
      }
    }
    return currentIndex
  }
}
