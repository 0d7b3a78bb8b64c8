/*
 * Holds the return code and return message common to the API replies. The fields are named
 * return_code and return_msg so that a JSON mapper working by field name, such as Gson, can fill
 * them directly.
 */
package app.http;

/**
 * 接口返回的基础数据，包含返回码和返回信息两个字段
 */

public class BaseResponse {
    /**
     * 返回码
     */
    public int return_code;

    /**
     * 返回信息
     */
    public String return_msg;

    public int getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }
}
