package net.rallevik.module.album.http;

import net.rallevik.module.news.http.ReadingDataResult;

/**
 * An album server answer: the news server's answer shape, which the album endpoints share.
 */
public class AlbumDataResult<T> extends ReadingDataResult<T> {
}
