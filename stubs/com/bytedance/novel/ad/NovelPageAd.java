// Stand-in for the Pangle novel SDK (com.bytedance.novel.ad.NovelPageAd): the ad slot on a reader page.
package com.bytedance.novel.ad;

public class NovelPageAd {
}
