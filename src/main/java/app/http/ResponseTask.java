package app.http;

import okhttp3.Response;

/**
 * @description: 封装一个Runnable 对象，添加到主线程
 */

public class ResponseTask<T> implements Runnable{

    public final Response response;

    public final Object data;

    public final JsonCallback<T> outer;

    public ResponseTask(JsonCallback<T> outer,
                 Response response,
                 Object data) {
        this.response=response;
        this.data=data;
        this.outer=outer;
    }


    @Override
    public void run() {
        // Without a type, data is always null, so a status of 200 calls onSuccess(null). Callers
        // must accept a null result in this case.
        if (outer.type==null){
            if (response.code()==200){
                outer.callback.onSuccess((T)data);
            }else {
                outer.callback.onFailure("response code error");
            }
        }else if (data!=null){
            // With a type, the status code is ignored and only the parse result decides the
            // outcome.
            outer.callback.onSuccess((T)data);
        }else {
            outer.callback.onFailure("body parse fail");
        }
    }
}
