// Stand-in for the Pangle novel SDK (com.bytedance.novel.data.item.NovelChapterDetailInfo): a book chapter.
package com.bytedance.novel.data.item;

public class NovelChapterDetailInfo {
    private String itemId;

    public String getItemId() {
        return itemId;
    }
}
