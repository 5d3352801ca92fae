/*
 * Collects the steps of a verification flow and launches them. addFollow appends components in
 * order. start copies the builder's values into public statics, makes a new session id, clears the
 * previous flow's notify url and confirmed identity, stores the listener, initialises the request
 * client and opens SuperActivity with the steps. All of this lives in statics, so starting a
 * second flow replaces the first flow's session and listener.
 */
package com.lorritor.api;

import android.content.Context;
import android.content.Intent;

import com.lorritor.component.AuthComponent;
import com.lorritor.net.RequestClient;
import com.lorritor.ui.SuperActivity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Builds a verification flow: the steps (components) in the order they are added, started with
 * {@link #start(Context)}. The values of the builder are kept in the statics the SDK's screens and
 * requests read.
 */
public class AuthBuilder {

    /** The name the user confirmed (or edited) on the confirm screen. */
    public static String ID_NAME;
    /** The ID number of the confirmed OCR result. */
    public static String ID_NO;
    /** Shows the button that takes the ID-card photo by hand on the OCR screen. */
    public static boolean ISMANUALOCR = true;
    /** Failed liveness attempts allowed before the step ends with a failure. */
    public static int MAX_FAIL_TIMES = 3;
    /**
     * Set by start from the constructor arguments.
     */
    public static String SIGN_TIME;
    public static String SIGN;
    public static String PARTNER_ORDER_NUMBER;
    /** The session the flow's requests and results belong to; set by {@link #start(Context)}. */
    public static String PACKAGE_SESSION_ID;
    /** The notify url of the step running now. */
    public static String URL_NOTIFY;
    /** 0: 176 pixels wide proof video, 1: 320 pixels wide. */
    public static int videoLevel = 1;
    /** The text read aloud in the proof video. */
    public static String textForVideoProof = "本人自愿申请并确认以上信息真实有效";

    /**
     * Replaced on each start and never cleared in this class, so it stays set after the flow ends.
     */
    static OnResultListener sListener;

    private final String partnerOrderId;
    private final String signTime;
    private final String sign;
    private final OnResultListener listener;
    /**
     * Steps in the order addFollow received them, which is the order they reach SuperActivity.
     */
    private final ArrayList<AuthComponent> follows = new ArrayList<>();

    /** pubKey is the partner's key the sign was made with; the service knows it by the partner. */
    public AuthBuilder(String partnerOrderId, String pubKey, String signTime, String sign, OnResultListener listener) {
        this.partnerOrderId = partnerOrderId;
        this.signTime = signTime;
        this.sign = sign;
        this.listener = listener;
    }

    public AuthBuilder addFollow(AuthComponent component) {
        follows.add(component);
        return this;
    }

    /** Starts the flow in SuperActivity with a new session. */
    public AuthBuilder start(Context context) {
        PARTNER_ORDER_NUMBER = partnerOrderId;
        SIGN_TIME = signTime;
        SIGN = sign;
        // A UUID with its dashes removed, 32 hex characters, names the new session.
        PACKAGE_SESSION_ID = UUID.randomUUID().toString().replace("-", "");
        // Clearing these keeps a new flow from seeing the notify url or the confirmed identity of
        // the one before.
        URL_NOTIFY = null;
        ID_NAME = null;
        ID_NO = null;
        sListener = listener;
        RequestClient.INSTANCE.init(context);
        Intent intent = new Intent(context, SuperActivity.class);
        // The components travel as Parcelables, so each kind must write and read its fields in the
        // same order.
        intent.putParcelableArrayListExtra(SuperActivity.EXTRA_FOLLOWS, follows);
        context.startActivity(intent);
        return this;
    }

    /** The listener of the flow started last. */
    public static OnResultListener getResultListener() {
        return sListener;
    }
}
