package net.rallevik.module.album.http;

import net.rallevik.module.news.http.ReadingListData;

/**
 * A list in an album answer: the news list shape, which the album endpoints share.
 */
public class AlbumListData<T> extends ReadingListData<T> {
}
