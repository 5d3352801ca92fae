package com.lorritor.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a verification-service request, or a result made on the device.
 * {@link #toJson()} gives back every field the service sent (the raw answer), so callers can
 * read further fields from it (filename, configValue, session_id, similarity, ...).
 * ret_code "000000" with success "true" is a success; "900002" is a network failure.
 */
public class BaseResponse {

    public enum ResponseError {
        AUTHORITY_FAILD("900001", "相机权限获取失败"),
        OCR_TIME_OUT("900003", "身份证识别超时"),
        LIVE_OVER_TIMES("900004", "活体检测失败次数过多"),
        LIVE_TIME_OUT("900005", "活体检测超时"),
        LIVE_FACE_OUT("900006", "人脸离开检测区域");

        private final String code;
        private final String msg;

        ResponseError(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public static final String NET_ERROR_CODE = "900002";

    private String ret_code;
    private String ret_msg;
    private String success;
    /** the service's whole answer; null for a result made on the device */
    private String json;

    public BaseResponse(ResponseError error) {
        this(error.code, error.msg, "false");
    }

    public BaseResponse(String retCode, String retMsg, String success) {
        this.ret_code = retCode;
        this.ret_msg = retMsg;
        this.success = success;
    }

    /** An answer of the service; a body that is not a JSON object counts as a network failure. */
    public static BaseResponse fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            BaseResponse response = new BaseResponse(object.optString("ret_code"),
                    object.optString("ret_msg"), object.optString("success"));
            response.json = json;
            return response;
        } catch (JSONException | NullPointerException e) {
            return new BaseResponse(NET_ERROR_CODE, "网络异常", "false");
        }
    }

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public boolean isSuccess() {
        return "true".equalsIgnoreCase(success);
    }

    public String toJson() {
        if (json != null) {
            return json;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ret_code", ret_code);
            object.put("ret_msg", ret_msg);
            object.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
