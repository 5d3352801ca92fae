package com.lorritor.module;

import java.io.Serializable;

/**
 * The ID card as recognised by the service (front and back), with the session's photo file names.
 * Its JSON (Gson) is the body of the type-0 result.
 */
public class IDResponse implements Serializable {
    public String session_id;
    public String partner_order_id;
    public String id_name;
    public String id_number;
    public String gender;
    public String nation;
    public String birthday;
    public String age;
    public String address;
    public String issuing_authority;
    public String validity_period;
    public String validity_period_expired;
    public String idcard_front_photo;
    public String idcard_back_photo;
    public String idcard_portrait_photo;
}
