/*
 * Carries a failure's code and message as two public, mutable strings.
 */
package net.rallevik.module.library.http;

/**
 * 错误信息
 */
public class ErrorMsg {

    public String code;
    public String msg;

    public ErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
