package net.rallevik.module.framework.bean;

/**
 * A {code, message, data} answer.
 */
public class DataResult<T> extends BaseResult {

    /**
     * Filled from the answer's data field; null when it has none.
     */
    private T data;

    public T getData() {
        return data;
    }
}
