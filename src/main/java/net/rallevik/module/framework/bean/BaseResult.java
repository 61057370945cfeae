package net.rallevik.module.framework.bean;

/**
 * The code and message every signed answer carries; code 0 is success.
 */
public class BaseResult extends BaseBean {

    /**
     * 0 is success; any other value is a failure the server reported.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
