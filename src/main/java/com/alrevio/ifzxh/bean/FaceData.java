/*
 * Holds a flat result record of five string fields plus a nested object of three string
 * thresholds, all filled and read through plain getters and setters. Every value, including
 * success and similarity, is a String, so callers must parse it before comparing numbers or
 * testing for true or false.
 */
package com.alrevio.ifzxh.bean;

import com.google.gson.annotations.SerializedName;

public class FaceData {

    private String partner_order_id;
    private String message;
    private String success;
    private String session_id;
    private ThresholdsBean thresholds;
    private String similarity;

    public String getPartner_order_id() {
        return partner_order_id;
    }

    public void setPartner_order_id(String partner_order_id) {
        this.partner_order_id = partner_order_id;
    }

    public ThresholdsBean getThresholds() {
        return thresholds;
    }

    public void setThresholds(ThresholdsBean thresholds) {
        this.thresholds = thresholds;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static, so it can be created on its own without an enclosing FaceData.
     */
    public static class ThresholdsBean {

        /**
         * Gson's SerializedName maps the JSON key 1e-5 onto this field, because that key is not a
         * legal Java identifier. The two fields below work the same way, and Gson also uses these
         * names when writing JSON.
         */
        @SerializedName("1e-5")
        private String _$1e5;
        @SerializedName("1e-4")
        private String _$1e4;
        @SerializedName("1e-3")
        private String _$1e3;

        public String get_$1e5() {
            return _$1e5;
        }

        public void set_$1e5(String _$1e5) {
            this._$1e5 = _$1e5;
        }

        public String get_$1e4() {
            return _$1e4;
        }

        public void set_$1e4(String _$1e4) {
            this._$1e4 = _$1e4;
        }

        public String get_$1e3() {
            return _$1e3;
        }

        public void set_$1e3(String _$1e3) {
            this._$1e3 = _$1e3;
        }
    }
}
