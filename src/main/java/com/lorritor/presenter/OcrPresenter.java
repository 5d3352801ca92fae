package com.lorritor.presenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorritor.component.OCRComponent;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.IDResponse;
import com.lorritor.module.SendFileResponse;
import com.lorritor.net.RequestClient;
import com.lorritor.net.TaskManager;
import com.lorritor.ui.SuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The ID-card scan's presenter: sends the card's front with the face crop, then the back, to the
 * verification service (upload, then recognition), collects the recognised fields and hands the
 * card to the host.
 *
 * <p>Each side: {@link ScanView#onWaiting} true, the upload(s) with {@link RequestClient#sendFile};
 * an upload refused or not sent goes to {@link ScanView#onUploadFailed} with the service's answer;
 * otherwise the recognition ({@link RequestClient#ocr}) goes to {@link ScanView#onFrontSend} /
 * {@link ScanView#onBackSend}. {@link #finishScan()} ends the scan: the host gets
 * {@code optionBack(0, json)}, json = the {@link IDResponse} fields (session_id, id_name,
 * id_number, photos, ...) plus ret_code/ret_msg/success; the host leads on to the confirm step
 * (ConfirmFragment, when the OCRComponent says showConfirm) and reports the type-0 result.
 */
public class OcrPresenter {

    /** The scan screen's side of the presenter. */
    public interface ScanView {
        void onWaiting(boolean isWaiting);

        void onUploadFailed(BaseResponse response);

        void onFrontSend(BaseResponse response);

        void onBackSend(BaseResponse response);

        long getExpendTime();

        void onConfigBack(BaseResponse response);
    }

    private final ScanView mView;
    private final SuperActivity mHost;
    private final OCRComponent mComponent;
    /** the service's answers for the card (recognised fields, photo file names, session) */
    private final JsonObject mCard = new JsonObject();
    /** the stamp of the request whose answer is awaited; 0: none (a late answer is dropped) */
    private long mSendTime;
    private AsyncTask<Void, Void, BaseResponse[]> mTask;
    private int mBackFailTimes;

    public OcrPresenter(ScanView view, SuperActivity host, OCRComponent component) {
        mView = view;
        mHost = host;
        mComponent = component;
    }

    /** Sets the stamp of the awaited request; 0 drops the answer of the one running. */
    public void setSendTime(long sendTime) {
        mSendTime = sendTime;
    }

    /** Cancels the running request. */
    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    /** Sends the front of the card with the face crop of its portrait. */
    public void sendFront(Bitmap card, Bitmap face) {
        send(true, jpeg(card), jpeg(face));
    }

    /** Sends the back of the card. */
    public void sendBack(Bitmap card) {
        send(false, jpeg(card), null);
    }

    /** Fetches the scan's camera setting ({@link ScanView#onConfigBack}). */
    @SuppressLint("StaticFieldLeak")
    public void fetchConfig() {
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected void onPreExecute() {
                TaskManager.getInstance().addTask(this);
            }

            @Override
            protected BaseResponse doInBackground(Void... voids) {
                return RequestClient.INSTANCE.getConfig(mHost);
            }

            @Override
            protected void onPostExecute(BaseResponse response) {
                if (response.isSuccess()) {
                    mView.onConfigBack(response);
                }
            }
        }.execute();
    }

    /** What the scan has recognised so far, for the host's manual way (SuperActivity.showCardManual). */
    public IDResponse getCard() {
        return new Gson().fromJson(mCard, IDResponse.class);
    }

    /** Failed recognitions of the back so far. */
    public int getBackFailTimes() {
        return mBackFailTimes;
    }

    /** Ends the scan: hands the recognised card to the host (result code 0). */
    public void finishScan() {
        JsonObject result = mCard.deepCopy();
        result.addProperty("ret_code", "000000");
        result.addProperty("ret_msg", "交易成功");
        result.addProperty("success", "true");
        mHost.optionBack(0, result.toString());
    }

    /** Cleanup when the scan screen closes. */
    public void destroy() {
        setSendTime(0L);
        cancel();
    }

    @SuppressLint("StaticFieldLeak")
    private void send(final boolean front, final byte[] card, final byte[] face) {
        cancel();
        final long stamp = System.currentTimeMillis();
        final long expendTime = mView.getExpendTime();
        setSendTime(stamp);
        mView.onWaiting(true);
        mTask = new AsyncTask<Void, Void, BaseResponse[]>() {
            @Override
            protected void onPreExecute() {
                TaskManager.getInstance().addTask(this);
            }

            /** [upload answer, recognition answer or null when an upload failed] */
            @Override
            protected BaseResponse[] doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("header", new JSONObject().toString());
                // the service refuses a picture in which it can't read an ID card
                params.put("file_type", "idcard");
                BaseResponse upload = RequestClient.INSTANCE.sendFile(card, params);
                if (!upload.isSuccess()) {
                    return new BaseResponse[]{upload, null};
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("side", front ? "front" : "back");
                    body.put("card_photo", filename(upload));
                    if (front) {
                        params.put("file_type", "portrait");
                        BaseResponse faceUpload = RequestClient.INSTANCE.sendFile(face, params);
                        if (!faceUpload.isSuccess()) {
                            return new BaseResponse[]{faceUpload, null};
                        }
                        body.put("portrait_photo", filename(faceUpload));
                    }
                    body.put("expend_time", String.valueOf(expendTime));
                    return new BaseResponse[]{upload, RequestClient.INSTANCE.ocr(mHost,
                            new JSONObject().put("body", body).toString())};
                } catch (JSONException e) {
                    return new BaseResponse[]{upload, null};
                }
            }

            @Override
            protected void onPostExecute(BaseResponse[] responses) {
                if (mSendTime != stamp) {
                    return;
                }
                setSendTime(0L);
                mTask = null;
                mView.onWaiting(false);
                if (responses[1] == null) {
                    mView.onUploadFailed(responses[0]);
                    return;
                }
                BaseResponse response = responses[1];
                // the back's answer carries its fields also when the card has expired (410006)
                keep(response);
                if (front) {
                    mView.onFrontSend(response);
                } else {
                    if (!response.isSuccess()) {
                        mBackFailTimes++;
                    }
                    mView.onBackSend(response);
                }
            }
        };
        mTask.execute();
    }

    /** Adds the recognised fields of a successful answer to the card. */
    private void keep(BaseResponse response) {
        if (!response.isSuccess()) {
            return;
        }
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(response.toJson()).getAsJsonObject().entrySet()) {
            mCard.add(field.getKey(), field.getValue());
        }
    }

    private static String filename(BaseResponse upload) {
        return new Gson().fromJson(upload.toJson(), SendFileResponse.class).filename;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
