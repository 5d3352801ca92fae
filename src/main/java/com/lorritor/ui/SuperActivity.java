/*
 * Drives a whole identity check inside one activity. onCreate reads the list of steps, and
 * nextStep walks through it. A step with a screen swaps a fragment into super_container, and the
 * verify and compare steps run a background request instead. Screens and requests report back
 * through optionBack, which normalises the JSON with toResult, hands it on through deliver, and
 * then either advances or finishes. The fields step, current, pendingOcrResult and ended are
 * shared by all of these, and ended stops any late result once the activity has finished.
 */
package com.lorritor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorritor.R;
import com.lorritor.api.AuthBuilder;
import com.lorritor.api.OnResultListener;
import com.lorritor.component.AuthComponent;
import com.lorritor.component.CompareComponent;
import com.lorritor.component.LivingComponent;
import com.lorritor.component.OCRComponent;
import com.lorritor.component.VedioComponent;
import com.lorritor.component.VerifyComponent;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.IDResponse;
import com.lorritor.net.RequestClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Runs the steps an AuthBuilder was given, one after the other: the OCR screen (and the confirm
 * screen when the OCR component asks for it), the liveness screen, the proof video, and the verify
 * and compare requests. Every step result goes to the caller's OnResultListener with the session
 * id in it; a failure ends the flow.
 */
public class SuperActivity extends Activity {

    /**
     * Intent key of the parcelable list of AuthComponent steps; if the list is missing, the flow
     * is empty and finishes at once.
     */
    public static final String EXTRA_FOLLOWS = "follows";

    /** Result codes of the steps, as the caller receives them in onResult(type, json). */
    static final int TYPE_OCR = 0;
    /**
     * runRequest hands these codes to optionBack, so the caller sees the same codes for request
     * steps as for screen steps.
     */
    static final int TYPE_VERIFY = 1;
    static final int TYPE_COMPARE = 3;

    /**
     * Installed by setRightButton and dropped by cancelRightButon at every step change.
     */
    public interface OnRightClickListener {
        void click();
    }

    private ArrayList<AuthComponent> follows;
    /**
     * Starts at -1 so that the first nextStep call shows index 0.
     */
    private int step = -1;
    /**
     * showCardManual casts this to OCRComponent without a check, so that method needs the OCR step
     * to be current.
     */
    private AuthComponent current;
    /**
     * Holds an OCR result while the confirm screen is up; postOcrData adds the confirmed name to
     * it, delivers it and clears it.
     */
    private JSONObject pendingOcrResult;
    /**
     * Only stored here; the screens read and write it through isShowAgree and setShowAgree.
     */
    private boolean showAgree = true;
    /**
     * Set when the last step is done or a step fails; optionBack and the request callback check it
     * so that nothing reaches the listener afterwards.
     */
    private boolean ended;

    private TextView tvTitle;
    private TextView tvRight;
    private View progressLayout;
    private View progressBar;
    private TextView tvProgress;
    private OnRightClickListener rightClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_activity);
        tvTitle = (TextView) findViewById(R.id.super_tv_title);
        tvRight = (TextView) findViewById(R.id.super_tv_right);
        progressLayout = findViewById(R.id.super_progress_layout);
        progressBar = findViewById(R.id.super_progress_bar);
        tvProgress = (TextView) findViewById(R.id.super_tv_progress);
        findViewById(R.id.super_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.click();
                }
            }
        });
        // The agreement box sits in each screen's layout; its changes go to the screen shown.
        ((ViewGroup) findViewById(R.id.super_container)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Screens without the box get no listener.
                CheckBox agree = (CheckBox) child.findViewById(R.id.check_box_agree);
                if (agree != null) {
                    agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The fragment is looked up on every change, so the event reaches
                            // whichever screen is in the container at that moment.
                            Fragment f = getFragmentManager().findFragmentById(R.id.super_container);
                            if (f instanceof BaseFragment) {
                                ((BaseFragment) f).agreeCheng(isChecked);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        follows = getIntent().getParcelableArrayListExtra(EXTRA_FOLLOWS);
        // An empty list makes the first nextStep call finish straight away instead of failing on
        // size().
        if (follows == null) {
            follows = new ArrayList<>();
        }
        nextStep();
    }

    /** Shows the next step, or ends the flow after the last one. */
    private void nextStep() {
        step++;
        // Example: with three steps, the calls show 0, 1 and 2, and the fourth call reaches 3 >= 3
        // and finishes.
        if (step >= follows.size()) {
            ended = true;
            finish();
            return;
        }
        current = follows.get(step);
        // The static notify URL is replaced before each step starts, so code that reads it sees
        // the current step's value.
        AuthBuilder.URL_NOTIFY = current.getNotifyUrl();
        // Clears the previous screen's button and progress so they do not carry over.
        cancelRightButon();
        hideProgress();
        if (current instanceof OCRComponent) {
            tvTitle.setText(R.string.super_title_ocr);
            showFragment(OcrFragment.newInstance((OCRComponent) current));
        } else if (current instanceof LivingComponent) {
            tvTitle.setText(R.string.super_title_live);
            showFragment(LivenessFragment.newInstance((LivingComponent) current));
        } else if (current instanceof VedioComponent) {
            tvTitle.setText(R.string.super_title_video);
            showFragment(ProofVideoTFragment.newInstance((VedioComponent) current));
        } else if (current instanceof VerifyComponent) {
            tvTitle.setText(R.string.super_title_verify);
            runRequest(current, TYPE_VERIFY);
        } else if (current instanceof CompareComponent) {
            tvTitle.setText(R.string.super_title_compare);
            runRequest(current, TYPE_COMPARE);
        } else {
            // Any other component type is skipped by recursing once per such entry.
            nextStep();
        }
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a step change that arrives after the state has been saved
        // go through instead of throwing.
        getFragmentManager().beginTransaction().replace(R.id.super_container, fragment).commitAllowingStateLoss();
    }

    /** The verify and compare steps have no screen: their request runs under the progress. */
    @SuppressLint("StaticFieldLeak")
    private void runRequest(final AuthComponent component, final int type) {
        // These steps have no screen, so the previous step's fragment is taken down.
        Fragment shown = getFragmentManager().findFragmentById(R.id.super_container);
        if (shown != null) {
            getFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }
        toggleLoading(true);
        setProgress(getString(R.string.super_tip_processing));
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected BaseResponse doInBackground(Void... voids) {
                // Runs off the main thread; any component that is not a VerifyComponent is cast to
                // CompareComponent.
                if (component instanceof VerifyComponent) {
                    return RequestClient.INSTANCE.verify(SuperActivity.this, (VerifyComponent) component);
                }
                return RequestClient.INSTANCE.compare(SuperActivity.this, (CompareComponent) component);
            }

            @Override
            protected void onPostExecute(BaseResponse response) {
                // Back on the main thread, the overlay is hidden and optionBack decides whether
                // the flow goes on.
                hideProgress();
                if (!ended) {
                    optionBack(type, response.toJson());
                }
            }
        }.execute();
    }

    /**
     * Hands a step's result to the caller and goes on with the flow. code is the step's type (0 OCR,
     * 1 verify, 2 living, 3 compare, 4 confirm, 6 video) or -1 for a failure. An OCR result that is
     * to be confirmed first waits for postOcrData.
     */
    public void optionBack(int code, String json) {
        // Results that come after the flow has ended are dropped.
        if (ended) {
            return;
        }
        JSONObject result = toResult(json);
        // Success needs a code that is not negative and success equal to "true" (optString turns a
        // boolean true into "true"); code -1 always counts as a failure.
        boolean success = code >= 0 && "true".equals(result.optString("success"));
        // For example, an OCR success with isShowConfirm set parks the result and shows the
        // confirm screen; neither deliver nor nextStep runs here, and the result reaches the
        // caller later through postOcrData.
        if (success && code == TYPE_OCR && current instanceof OCRComponent && ((OCRComponent) current).isShowConfirm()) {
            pendingOcrResult = result;
            IDResponse idResponse = new Gson().fromJson(result.toString(), IDResponse.class);
            showFragment(ConfirmFragment.newInstance(idResponse, !((OCRComponent) current).isMosaicIdNumber()));
            return;
        }
        // Failures are delivered too, before the activity finishes.
        deliver(code, result);
        if (!success) {
            ended = true;
            finish();
        } else {
            nextStep();
        }
    }

    /** The confirmed name: the OCR result goes to the caller with it. */
    public void postOcrData(String idName) {
        // Does nothing when no result is waiting, so a second call after delivery has no effect.
        if (pendingOcrResult != null) {
            try {
                // Overwrites any recognised id_name with the confirmed one.
                pendingOcrResult.put("id_name", idName);
            } catch (JSONException ignored) {
            }
            JSONObject result = pendingOcrResult;
            // Cleared before delivery so that the same result is never sent twice.
            pendingOcrResult = null;
            deliver(TYPE_OCR, result);
        }
    }

    /**
     * Unparsable input gives an empty object that then holds only the session id; a missing
     * errorcode or message is copied from ret_code or ret_msg, and keys already present are kept.
     */
    private JSONObject toResult(String json) {
        JSONObject result;
        try {
            result = new JSONObject(json);
        } catch (Exception e) {
            result = new JSONObject();
        }
        try {
            if (!result.has("session_id")) {
                result.put("session_id", AuthBuilder.PACKAGE_SESSION_ID);
            }
            if (!result.has("errorcode") && result.has("ret_code")) {
                // getString returns the value as text even when ret_code is a number.
                result.put("errorcode", result.getString("ret_code"));
            }
            if (!result.has("message") && result.has("ret_msg")) {
                result.put("message", result.getString("ret_msg"));
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    private void deliver(int type, JSONObject result) {
        // The listener is read on every call; if there is none, the result is dropped.
        OnResultListener listener = AuthBuilder.getResultListener();
        if (listener != null) {
            listener.onResult(type, result.toString());
        }
    }

    /**
     * The OCR step's manual way: what the scan has recognised so far is confirmed by hand on the
     * confirm screen; before anything is recognised, the card photos are taken by hand.
     */
    public void showCardManual(IDResponse recognised) {
        cancelRightButon();
        // With no scan result or an empty id number, the OCR screen is shown again after
        // ISMANUALOCR is set to true.
        if (recognised == null || TextUtils.isEmpty(recognised.id_number)) {
            AuthBuilder.ISMANUALOCR = true;
            showFragment(OcrFragment.newInstance((OCRComponent) current));
            return;
        }
        // The recognised fields go through Gson and toResult, so the parked result has the same
        // shape as one from optionBack (session_id included); it is marked successful for
        // postOcrData.
        pendingOcrResult = toResult(new Gson().toJson(recognised));
        try {
            pendingOcrResult.put("success", "true");
        } catch (JSONException ignored) {
        }
        showFragment(ConfirmFragment.newInstance(recognised, !((OCRComponent) current).isMosaicIdNumber()));
    }

    public boolean isShowAgree() {
        return showAgree;
    }

    public void setShowAgree(boolean showAgree) {
        this.showAgree = showAgree;
    }

    /** The title bar's right button: a text, an icon (0 for none) or both. */
    public void setRightButton(String text, int iconRes, OnRightClickListener listener) {
        rightClickListener = listener;
        setRightButton(text, iconRes);
    }

    public void setRightButton(String text, int iconRes) {
        tvRight.setText(text);
        // An icon resource of 0 means no icon; any other icon is drawn at its own size to the left
        // of the text.
        Drawable icon = iconRes != 0 ? getResources().getDrawable(iconRes) : null;
        tvRight.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // The button is hidden only when it has neither text nor icon.
        tvRight.setVisibility(TextUtils.isEmpty(text) && icon == null ? View.GONE : View.VISIBLE);
    }

    public void cancelRightButon() {
        // With the listener dropped, a tap does nothing until the next setRightButton call.
        rightClickListener = null;
        tvRight.setText(null);
        tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvRight.setVisibility(View.GONE);
    }

    /** Shows the progress over the screen with a message ("" for none). */
    public void setProgress(String msg) {
        tvProgress.setText(msg);
        // An empty message hides only the text; this method never hides the overlay, which is
        // hideProgress's job.
        tvProgress.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // Hides the whole overlay and leaves the message text as it was.
        progressLayout.setVisibility(View.GONE);
    }

    /** Shows or hides the progress, which also keeps the screen from being touched. */
    public void toggleLoading(boolean loading) {
        // The spinner is made visible either way; only the overlay follows the flag.
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
