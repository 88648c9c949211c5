/*
 * Robolectric tests of RewardChapterAdLine's rewarded-video button. Each test builds the line
 * around a ReaderClient with a fresh page ad, exciting ad, chapter info and the number 7, clicks
 * the button and calls settle(200). With an activity as the reader's context a toast with the
 * expected text follows; with only the application context no toast appears at all.
 */
package com.bytedance.novel.pangolin.commercialize.oppo.page

import android.app.Activity
import com.bytedance.novel.ad.NovelExcitingAd
import com.bytedance.novel.ad.NovelPageAd
import com.bytedance.novel.data.item.NovelChapterDetailInfo
import com.dragon.reader.lib.ReaderClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testutil.settle

/** Job: the reader's reward line plays the rewarded video; the stand-in closes it unwatched. */
@RunWith(RobolectricTestRunner::class)
class RewardChapterAdLineTest {
    private fun line(client: ReaderClient) =
        RewardChapterAdLine(client, NovelPageAd(), NovelExcitingAd(), NovelChapterDetailInfo(), 7)

    @Test
    fun anUnwatchedVideoTellsTheReaderNoAdFreeTimeWasGiven() {
        val reader = Robolectric.buildActivity(Activity::class.java).setup().get()
        line(ReaderClient(reader)).onExcitingVideoClick()
        settle(200)
        assertEquals("未看完视频，免广告失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutAnActivityNothingIsShown() {
        line(ReaderClient(RuntimeEnvironment.getApplication())).onExcitingVideoClick()
        settle(200)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
