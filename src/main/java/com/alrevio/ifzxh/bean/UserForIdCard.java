/*
 * Flat holder for one ID-card recognition result. It carries a status part (success, message,
 * errorcode), two request identifiers, the values read from the card, and the card images. Every
 * field is a String with a plain getter and setter and no logic, so any checking or conversion
 * happens in the code that reads it.
 */
package com.alrevio.ifzxh.bean;

/**
 * 身份证 OCR 的结果（SDK 返回的 JSON，键名与字段名相同），存在 auth/userForId
 */
public class UserForIdCard {

    /**
     * success is text, so testing it means comparing strings, not reading a boolean. Field names
     * keep their underscores, because renaming one to camelCase would break the name match that
     * the header relies on.
     */
    private String success;
    private String message;
    private String errorcode;
    /**
     * session_id and partner_order_id are only carried; this class neither creates nor checks
     * them.
     */
    private String session_id;
    private String partner_order_id;
    /**
     * The identity values come straight from the card reading; nothing here validates the number's
     * length or format, or the name.
     */
    private String id_number;
    private String id_name;
    private String nation;
    private String gender;
    private String birthday;
    /**
     * Text like every other field, so arithmetic needs Integer.parseInt("35") first. A value
     * absent from the result stays null.
     */
    private String age;
    private String address;
    private String issuing_authority;
    /**
     * Both validity fields keep the received text; this class does no date parsing and no expiry
     * test.
     */
    private String validity_period;
    private String validity_period_expired;
    /**
     * The three image fields hold whatever text the result carries for each image, unchanged.
     * There is no decoding or size check here.
     */
    private String idcard_front_photo;
    private String idcard_back_photo;
    private String idcard_portrait_photo;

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

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getPartner_order_id() {
        return partner_order_id;
    }

    public void setPartner_order_id(String partner_order_id) {
        this.partner_order_id = partner_order_id;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getId_name() {
        return id_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIssuing_authority() {
        return issuing_authority;
    }

    public void setIssuing_authority(String issuing_authority) {
        this.issuing_authority = issuing_authority;
    }

    public String getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(String validity_period) {
        this.validity_period = validity_period;
    }

    public String getValidity_period_expired() {
        return validity_period_expired;
    }

    public void setValidity_period_expired(String validity_period_expired) {
        this.validity_period_expired = validity_period_expired;
    }

    public String getIdcard_front_photo() {
        return idcard_front_photo;
    }

    public void setIdcard_front_photo(String idcard_front_photo) {
        this.idcard_front_photo = idcard_front_photo;
    }

    public String getIdcard_back_photo() {
        return idcard_back_photo;
    }

    public void setIdcard_back_photo(String idcard_back_photo) {
        this.idcard_back_photo = idcard_back_photo;
    }

    public String getIdcard_portrait_photo() {
        return idcard_portrait_photo;
    }

    public void setIdcard_portrait_photo(String idcard_portrait_photo) {
        this.idcard_portrait_photo = idcard_portrait_photo;
    }
}
