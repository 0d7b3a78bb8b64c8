package app.sdk;

/**
 * 上报结果回调
 *
 */
public interface ResultCallback {
    /**
     * 回调方法
     *
     * @param success 是否成功
     * @param message 回调信息
     */
    void onResult(boolean success, String message);
}
