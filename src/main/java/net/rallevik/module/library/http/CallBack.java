package net.rallevik.module.library.http;

/**
 * 回调
 *
 * @param <T>
 */
public interface CallBack<T> {
    /**
     * 请求结果
     *
     * @param object 成功后返回数据
     */
    void onSuccess(T object);

    /**
     * 请求出错
     *
     * @param msg 错误信息
     */
    void onFailure(ErrorMsg msg);
}
