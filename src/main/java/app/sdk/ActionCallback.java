package app.sdk;

/**
 * 业务回调接口
 *
 */
public interface ActionCallback {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 失败回调
     */
    void onFailure();
}
