/*
 * Shows the name, ID number and validity read from an ID card so the user can confirm or edit the
 * name. confirm validates the input, stores name and number in AuthBuilder's static fields, then
 * either reports success to the host at once when the name matches the OCR result, or sends the
 * edited name to the server in an AsyncTask and forwards the reply. Arguments must come from
 * newInstance, since onAttach reads them before the layout is built.
 */
package com.lorritor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritor.R;
import com.lorritor.net.RequestClient;
import com.lorritor.net.TaskManager;
import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.ConfirmBean;
import com.lorritor.module.IDResponse;
import com.lorritor.ulog.LogBeanFactory;
import com.lorritor.ulog.LogEngine;
import com.lorritor.ulog.LogEnum;
import com.lorritor.util.IDCard;
import com.lorritor.util.Utils;
import com.google.gson.Gson;

public class ConfirmFragment extends BaseFragment {
    private EditText etName;
    private IDResponse idResponse;
    private boolean showIdNumber;

    public static ConfirmFragment newInstance(IDResponse idResponse, boolean showIdNumber) {
        ConfirmFragment fragment = new ConfirmFragment();
        Bundle bundle = new Bundle();
        // Both values travel in the arguments bundle so they survive recreation; the boolean is
        // boxed here and read back with getBoolean in onAttach.
        bundle.putSerializable("result", idResponse);
        bundle.putSerializable("showIdNumber", showIdNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        idResponse = (IDResponse) getArguments().getSerializable("result");
        showIdNumber = getArguments().getBoolean("showIdNumber");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.super_fragment_confirm, container, false);
        initLayout(view);
        return view;
    }

    private void initLayout(View view) {
        etName = view.findViewById(R.id.et_name);
        // A name confirmed earlier in AuthBuilder.ID_NAME takes precedence over the OCR name, so
        // reopening this screen shows the last confirmed value.
        if (TextUtils.isEmpty(AuthBuilder.ID_NAME)) {
            etName.setText(idResponse.id_name);
        } else {
            etName.setText(AuthBuilder.ID_NAME);
        }

        TextView tvValid = view.findViewById(R.id.tv_valid);
        TextView tvId = view.findViewById(R.id.tv_id);

        // The raw number is shown only when showIdNumber is true; otherwise
        // IDCard.formatIDCardNumber decides the display form.
        String id_number = showIdNumber ? idResponse.id_number : IDCard.formatIDCardNumber(idResponse.id_number);
        tvId.setText(id_number);
        tvValid.setText(idResponse.validity_period);

        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        LogEngine.addConfrimLog(LogBeanFactory.getBodyBean("init", LogEnum.LogLevel.I, "msg", "into"), false);
    }

    private void confirm() {
        String name = etName.getText().toString().trim();

        // Checks stop at the first failure: the name first, then the number. A number containing
        // "**" skips the IDCard.isValidate check entirely.
        if (!IDCard.isChinaName(name)) {
            Toast.makeText(getActivity(), R.string.super_invalid_id_name_input, Toast.LENGTH_LONG).show();
        } else if (!idResponse.id_number.contains("**") && !IDCard.isValidate(idResponse.id_number)) {
            Toast.makeText(getActivity(), R.string.super_invalid_id_no_scan, Toast.LENGTH_LONG).show();
        } else {
            Utils.hideInput(mHost, etName.getApplicationWindowToken());
            AuthBuilder.ID_NAME = name;
            AuthBuilder.ID_NO = idResponse.id_number;
            // An unchanged name needs no server call, so the host gets a success response with
            // code 4 directly; an edited name goes through updateOcrInfo, whose result arrives
            // later.
            if (name.equals(idResponse.id_name)) {
                //和ocr一样则不走接口直接返回
                mHost.postOcrData(name);
                mHost.optionBack(4, new BaseResponse("000000", "交易成功", "true").toJson());
            } else {
                updateOcrInfo(name);
            }
            try {
                LogEngine.addConfrimLog(LogBeanFactory.getBodyBean("finish", LogEnum.LogLevel.I, "name_ocr", "" + idResponse.id_name, "name_edit", "" + AuthBuilder.ID_NAME, "type", "confrim"), true);
                // The pop runs right after the branch above without waiting for updateOcrInfo's
                // reply; an exception from logging or the pop is only printed.
                mHost.getFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void updateOcrInfo(final String id_name) {
        mHost.setProgress("处理中...");
        // onPreExecute and onPostExecute run on the main thread, doInBackground on a worker;
        // registering with TaskManager lets BaseFragment.onDestroy cancel the task.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, BaseResponse> task = new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                TaskManager.getInstance().addTask(this);
            }

            @Override
            protected BaseResponse doInBackground(Void... params) {
                ConfirmBean confirmBean = new ConfirmBean();
                confirmBean.body.id_name = id_name;
                Gson gson = new Gson();
                // The request body is the Gson JSON of a ConfirmBean whose body.id_name holds the
                // edited name.
                String confirmJson = gson.toJson(confirmBean);
                return RequestClient.INSTANCE.postConfirm(mHost, confirmJson);
            }

            @Override
            protected void onPostExecute(BaseResponse verifyResponse) {
                super.onPostExecute(verifyResponse);
                mHost.hideProgress();

                // Only no response or ret_code "900002" keeps the user on this screen to retry.
                // Every other response, including failures, is passed to the host with code 4.
                if (verifyResponse == null || !TextUtils.isEmpty(verifyResponse.getRet_code()) && verifyResponse.getRet_code().equals("900002")) {
                    Toast.makeText(mHost, "网络异常,请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                AuthBuilder.ID_NAME = id_name;
                AuthBuilder.ID_NO = idResponse.id_number;
                // Stores the accepted name in idResponse as well, so later reads of id_name,
                // including the onDestroy log, see the edited value.
                idResponse.id_name = id_name;
                mHost.postOcrData(id_name);
                mHost.optionBack(4, verifyResponse.toJson());
            }
        };
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged on every destroy, with idResponse's name and whatever AuthBuilder.ID_NAME holds
        // at that moment.
        LogEngine.addConfrimLog(LogBeanFactory.getBodyBean("finish", LogEnum.LogLevel.I, "name_ocr", idResponse.id_name, "name_edit", AuthBuilder.ID_NAME, "type", "close"), true);
    }
}
