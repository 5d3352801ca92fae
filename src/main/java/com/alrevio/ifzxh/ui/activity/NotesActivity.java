/*
 * Shows the user's notices in a refreshable list. onCreate wires the views and adapter, registers
 * itself as the refresh listener and loads once. Every load, first or pulled, goes through
 * getNotesList, which signs the request parameters and fetches on an IO thread. Back on the main
 * thread it either replaces the adapter contents or shows the server's message.
 */
package com.alrevio.ifzxh.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrevio.ifzxh.MyApp;
import com.alrevio.ifzxh.R;
import com.alrevio.ifzxh.adapter.ERVNotesAdapter;
import com.alrevio.ifzxh.base.BaseActivity;
import com.alrevio.ifzxh.bean.NotesData;
import com.alrevio.ifzxh.utils.JsonUtil;
import com.alrevio.ifzxh.utils.RetrofitHelper;
import com.alrevio.ifzxh.utils.TestDemo;
import com.alrevio.ifzxh.utils.ToastUtil;
import com.alrevio.ifzxh.widget.LoadDialog;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 消息通知列表: the user's notices (time and text), fetched with getNotesList. Pull down to reload.
 */
public class NotesActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private static final String TAG = "NotesActivity";
    private LinearLayout ll_back;
    private EasyDefRecyclerView erv_notes;
    private TextView tv_notes_empty;
    private ERVNotesAdapter ervNotesAdapter;
    private LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_notes);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.notes_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        erv_notes = (EasyDefRecyclerView) findViewById(R.id.erv_notes);
        tv_notes_empty = (TextView) findViewById(R.id.tv_notes_empty);
        loadDialog = new LoadDialog(this);
        ll_back.setOnClickListener(this);
        // Kept in a field because the reply handler fills the adapter later, after onCreate has
        // returned.
        erv_notes.setAdapter(ervNotesAdapter = new ERVNotesAdapter());
        erv_notes.setLastUpdateTimeRelateObject(this);
        erv_notes.setOnRefreshListener(this);
        getNotesList();
    }

    /**
     * 获取通知列表
     */
    public void getNotesList() {
        HashMap<String, String> map = new HashMap<>();
        // The three parameters are packed into one JSON string and passed through
        // TestDemo.encryption. Only the resulting signature is sent, so values reach the request
        // solely through this map.
        map.put("salt", "placeholder_salt");
        map.put("userId", MyApp.userId);
        map.put("cellphoneMask", MyApp.clientId);
        String info = JsonUtil.jsonEnclose(map).toString();
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("signature", TestDemo.encryption(info));
        // Shown before the call. Each terminal callback below dismisses it, so it closes whether
        // the request succeeds or fails.
        loadDialog.show();
        // subscribeOn(Schedulers.io()) keeps the network call off the main thread, and
        // observeOn(mainThread) lets the callbacks touch views.
        RetrofitHelper.getInstance().getApi().getNotesList(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotesData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(NotesData value) {
                        loadDialog.dismiss();
                        // A null reply is ignored. A code other than "200" keeps the current list
                        // and only toasts msg.
                        if (value != null) {
                            if (value.getCode().equals("200")) {
                                // Clearing before adding makes a refresh replace the list instead
                                // of appending duplicates.
                                ervNotesAdapter.clear();
                                if (value.getData() != null) {
                                    for (NotesData.DataBean note : value.getData()) {
                                        ervNotesAdapter.add(note);
                                    }
                                }
                                // Null and empty data both show the empty-state text. For example,
                                // a reply with three notes hides it and leaves three rows.
                                boolean empty = value.getData() == null || value.getData().isEmpty();
                                tv_notes_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
                            } else {
                                ToastUtil.showShort(NotesActivity.this, value.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same exception message is both logged and shown as a toast.
                        Log.i(TAG, "onError: " + e.getMessage());
                        loadDialog.dismiss();
                        ToastUtil.showShort(NotesActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        loadDialog.dismiss();
                    }
                });
    }

    @Override
    public void onRefreshListener() {
        // Reloads the whole list; the request carries no page parameter, so every pull fetches
        // everything again.
        getNotesList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity goes away while a request is still pending, since
        // otherwise only the reply callbacks would dismiss it.
        loadDialog.dismiss();
    }
}
