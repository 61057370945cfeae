/*
 * Fixed error categories, each carrying a user-facing message string returned by value().
 */
package net.rallevik.module.framework.bean;

public enum ERROR {

    /**
     * 数据异常
     */
    DATA("数据异常"),
    /**
     * 数据解析异常
     */
    PARSE("数据解析异常"),
    /**
     * 网络异常
     */
    NET("网络连接异常，请重试"), /**
     * 最后一页
     */
    NO_MORE_DATA("已至最后一页"), /**
     * 没有搜索结果
     */
    NO_DATA("没有搜索到相关数据");

    /**
     * Set once by the constructor and never changed.
     */
    private String _value;

    private ERROR(String value) {
        this._value = value;
    }

    public String value() {
        return this._value;
    }
}
