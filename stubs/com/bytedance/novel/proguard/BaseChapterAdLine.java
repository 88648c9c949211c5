// Stand-in for the Pangle novel SDK (com.bytedance.novel.proguard.BaseChapterAdLine): a chapter line that offers a
// rewarded video; the reader shows no ad content here.
package com.bytedance.novel.proguard;

import com.bytedance.novel.ad.NovelExcitingAd;
import com.bytedance.novel.ad.NovelPageAd;
import com.bytedance.novel.data.item.NovelChapterDetailInfo;
import com.dragon.reader.lib.ReaderClient;

public abstract class BaseChapterAdLine {
    private static final String TAG = "NovelSdk.ad.BaseChapterAdLine";

    protected final ReaderClient client;
    protected final NovelPageAd pageAd;
    protected final NovelExcitingAd excitingAd;
    protected final NovelChapterDetailInfo chapterDetailInfo;
    protected final int adIndex;
    protected boolean rewardVerify;
    protected int errorCode;
    protected String errorMsg = "";

    public BaseChapterAdLine(ReaderClient client, NovelPageAd pageAd, NovelExcitingAd excitingAd,
                             NovelChapterDetailInfo chapterDetailInfo, int adIndex) {
        this.client = client;
        this.pageAd = pageAd;
        this.excitingAd = excitingAd;
        this.chapterDetailInfo = chapterDetailInfo;
        this.adIndex = adIndex;
    }

    public abstract void onExcitingVideoClick();

    public abstract void reportAd(int bookId);

    public abstract void reportChapterAd(String chapterId, int bookType);

    public abstract boolean isAdEnabled();

    protected void beforeShowExcitingAd() {
        rewardVerify = false;
    }

    protected void afterShowExcitingAd() {
    }

    protected void onExcitingAdShow() {
        NovelLogger.info(TAG, "exciting ad shown");
    }

    protected void onExcitingAdClose(boolean rewarded, int code, String message) {
        NovelLogger.info(TAG, "exciting ad closed, rewarded=" + rewarded + " " + code + " " + message);
    }

    protected void onExcitingAdError(int code, String message) {
        NovelLogger.error(TAG, "exciting ad error " + code + " " + message);
    }
}
