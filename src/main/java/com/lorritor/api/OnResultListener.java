/*
 * Callback handed to AuthBuilder and stored by start; getResultListener then returns it.
 */
package com.lorritor.api;

/**
 * Receives the result of each step of the flow. type is the step's code (0 OCR, 1 verify, 2 living,
 * 3 compare, 4 confirm, 6 video, -1 failure); resultStr is the step's JSON with "session_id" in it.
 */
public interface OnResultListener {
    void onResult(int type, String resultStr);
}
