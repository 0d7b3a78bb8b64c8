/*
 * Runs on the main thread and delivers one JsonCallback outcome. It picks between onSuccess and
 * onFailure using the parsed data, or the HTTP status when no result type was given.
 */
package app.http;

import okhttp3.Response;

/**
 * @description: 封装一个Runnable 对象，添加到主线程
 */

public class ResponseTask<T> implements Runnable{

    public final Response response;

    public final Object data;

    public final JsonCallback<T> jsonCallback;

    public ResponseTask(JsonCallback<T> jsonCallback,
                 Response response,
                 Object data) {
        this.response=response;
        this.data=data;
        this.jsonCallback=jsonCallback;
    }


    @Override
    public void run() {
        // With no type, data is always null (JsonCallback never parses then), so a 200 status
        // leads to onSuccess(null).
        if (jsonCallback.type==null){
            if (response.code()==200){
                jsonCallback.callback.onSuccess((T)data);
            }else {
                jsonCallback.callback.onFailure("response code error");
            }
        }else if (data!=null){
            jsonCallback.callback.onSuccess((T)data);
        }else {
            jsonCallback.callback.onFailure("body parse fail");
        }
    }
}
