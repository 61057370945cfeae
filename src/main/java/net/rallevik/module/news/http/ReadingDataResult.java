package net.rallevik.module.news.http;

import net.rallevik.module.framework.bean.BaseResult;

/**
 * A news server answer: code and message, and the data it carries.
 */
public class ReadingDataResult<T> extends BaseResult {

    /**
     * Nothing in this class assigns it, and it has only a getter.
     */
    private T data;

    public T getData() {
        return data;
    }
}
