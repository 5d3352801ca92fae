/*
 * Notice tab that asks the server how many notices the current user has and shows the count in a
 * badge row, with a row that opens NotesActivity. A request map of salt, userId and clientId is
 * turned into JSON, encrypted by TestDemo and sent as one signature field through RetrofitHelper's
 * API. The RxJava subscription is tracked in a CompositeDisposable and a LoadDialog covers the
 * wait; both are cleaned up in onDestroyView.
 */
package com.alrevio.ifzxh.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.bean.NotesNumber;
import com.alrevio.ifzxh.ui.activity.NotesActivity;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class NotesFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "NotesFragment";
    @BindView(R.id.ll_show_note_number)
    LinearLayout ll_show_note_number;

    @BindView(R.id.tv_note_number)
    TextView tv_note_number;

    @BindView(R.id.tv_note_data)
    TextView tv_note_data;

    @BindView(R.id.tv_note_content)
    TextView tv_note_content;

    @BindView(R.id.ll_note)
    LinearLayout ll_note;

    /**
     * Root view kept across onCreateView calls, so inflation and binding happen once per fragment
     * instance.
     */
    private View view;

    private LoadDialog loadDialog;

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_notes, container, false);
            ButterKnife.bind(this, view);
        }
        // This runs on every onCreateView, even when the view is reused. Each call makes a new
        // LoadDialog and repeats the request; onDestroyView has closed the earlier one.
        initData();
        return view;
    }


    public void initData(){
        loadDialog = new LoadDialog(getActivity());
        ll_note.setOnClickListener(this);
        getNoteNumber();


    }

    @Override
    public void onDestroyView() {
        // Clearing disposes the pending request so its callbacks cannot touch views after they are
        // detached; clear, unlike dispose, leaves the container usable for the request made when
        // the view is created again.
        disposables.clear();
        // loadDialog is set in initData, called from onCreateView, so it is not null by the time
        // the view is destroyed.
        loadDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_note:
                startActivity(new Intent(getActivity(), NotesActivity.class));
                break;
        }
    }

    /**
     * 获取通知信息
     */
    public void getNoteNumber() {
        //新构建一个Map对象
        HashMap<String,String> map = new HashMap<>();
        //盐值
        map.put("salt","placeholder_salt");
        //获取的用户信息
        map.put("userId",getUserId());
        //客户端id
        map.put("cellphoneMask",getClient());

        // The map is serialized before encryption, so the request carries these three values only
        // inside the encrypted signature.
        String info = JsonUtil.jsonEnclose(map).toString();
        Log.i(TAG, "onClick: notes"+info);
        //开始加密
        String encryption = TestDemo.encryption(info);
        Log.i(TAG, "getNoteNumber: "+encryption);
        Log.i(TAG, "getNoteNumber: "+TestDemo.decode(encryption));


        //查询回复的数量
        HashMap<String,String> map2 = new HashMap<>();
        // The encrypted string is the only parameter of the getNotes call.
        map2.put("signature",encryption);
        // The dialog is shown before subscribing. onError and onComplete both dismiss it, and
        // onDestroyView when the request is dropped, so either way the request ends it closes.
        loadDialog.show();

        // Network work runs on the io scheduler and results are delivered on the main thread,
        // which onNext needs because it changes view visibility and text.
        RetrofitHelper.getInstance().getApi().getNotes(map2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotesNumber>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   disposables.add(d);
                               }

                               @Override
                               public void onNext(NotesNumber data) {
                                   Log.i(TAG, "onNext: code"+data.getCode()+data.getMsg());
                                   Gson gson = new Gson();
                                   String obj = gson.toJson(data.getData());
                                   Log.i(TAG, "onNext: obj"+obj);
                                   if (data != null) {
                                       // Both code and count are compared as strings: any code
                                       // other than "200" leaves the badge as it was, a count of
                                       // "0" hides the badge row, and any other count, such as
                                       // "3", shows the row with that text.
                                       if (data.getCode().equals("200")) {
                                           if (data.getData().getInformationCount().equals("0")) {
                                               Log.i(TAG, "onNext: notesNumber" + data.getCode());
                                               ll_show_note_number.setVisibility(View.GONE);
                                           } else {
                                               ll_show_note_number.setVisibility(View.VISIBLE);
                                               tv_note_number.setText(data.getData().getInformationCount());
                                           }
                                       }
                                   }
                               }
                               @Override
                               public void onError(Throwable e) {
                                   Log.i(TAG, "onError: "+e.getMessage());
                                   // The dialog is dismissed on both terminal events, since an
                                   // Observable ends with either onError or onComplete but not
                                   // both.
                                   loadDialog.dismiss();
                               }

                               @Override
                               public void onComplete() {
                                   loadDialog.dismiss();

                               }
                           }
                );

    }



    /**
     * Both getters read MyApp at request time, so each getNoteNumber call sends the values current
     * then; an empty userId is sent as is.
     */
    public String getClient() {
        return MyApp.clientId;

    }

    public String getUserId() {

        return MyApp.userId;

    }
}
