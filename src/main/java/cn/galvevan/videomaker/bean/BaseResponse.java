package cn.galvevan.videomaker.bean;

/**
 * Envelope of every backend answer: status 1 is success, error_code carries the reason otherwise
 * ("405" session gone, "420"/"430" daily quota used up), data is the payload.
 */
public class BaseResponse<T> {

    private int status;
    private String error_code;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
