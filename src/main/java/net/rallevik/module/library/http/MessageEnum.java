/*
 * Enumerates request outcomes, each bound to a fixed Chinese text that getValue returns.
 */
package net.rallevik.module.library.http;

/**
 * 请求消息
 */
public enum MessageEnum {
    /**
     * 成功
     */
    SUCCESS("成功"),
    /**
     * 网络异常
     */
    NETWORK_FAILED("网络连接异常，请重试"),

    NO_DATA("暂无数据"),
    DATA_ERROR("数据异常"),
    DATA_PARSE_ERROR("数据解析异常"),
    NO_MORE_DATA("已至最后一页");

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private String mValue;

    private MessageEnum(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
