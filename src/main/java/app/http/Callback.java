package app.http;

/**
 * @description: 网络请求的回调接口 T代表想要返回的实体类
 */

public interface Callback<T> {
    /**
     * Called on the main thread by HttpUtil and JsonCallback. It never receives a null result
     * unless the request was sent with a null type.
     */
    void onSuccess(T data);

    /**
     * Gets either the exception text of a failed request or a fixed message such as "body parse
     * fail".
     */
    void onFailure(String error);
}
