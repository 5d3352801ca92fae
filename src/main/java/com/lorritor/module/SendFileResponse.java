package com.lorritor.module;

/** The answer to a file upload (read with Gson from {@link BaseResponse#toJson()}). */
public class SendFileResponse {
    public String filename;
}
