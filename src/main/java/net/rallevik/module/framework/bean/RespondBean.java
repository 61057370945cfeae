package net.rallevik.module.framework.bean;

import java.util.HashMap;

/**
 * The {status, code, message, data} answer of the plain GET/POST calls; e carries the exception of a failed call and is
 * left out of the JSON.
 */
public class RespondBean extends BaseBean {

    private int status;
    private int code;
    private String message;
    /**
     * A raw map, because the data shape differs per call; callers read the keys themselves.
     */
    private HashMap data;
    /**
     * transient keeps the exception out of the JSON; only setE fills it.
     */
    private transient Exception e;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public HashMap getData() {
        return data;
    }

    public Exception getE() {
        return e;
    }

    public void setE(Exception e) {
        this.e = e;
    }
}
