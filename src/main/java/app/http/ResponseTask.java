package app.http;

import e.d_2;

/**
 * @description: 封装一个Runnable 对象，添加到主线程
 */

public class ResponseTask<T> implements Runnable{

    public final d_2 response;

    public final Object data;

    public final JsonCallback<T> outer;

    public ResponseTask(JsonCallback<T> outer,
                 d_2 response,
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
            if (response.j()==200){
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
