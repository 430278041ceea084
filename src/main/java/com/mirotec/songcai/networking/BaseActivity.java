/*
 * Gives screens a shared startup. On creation it loads saved login data from the "login_sp"
 * preferences into UserInfoBean, has the subclass build its views and listeners, then creates a
 * Handler that passes every message to the subclass's fillData. On destruction it drops itself
 * from MyApplication's activity list.
 */
package com.mirotec.songcai.networking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.util.MyApplication;

public abstract class BaseActivity extends Activity {
    public Handler handler;
    public SharedPreferences login_sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login_sp = getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        UserInfoBean.getUserInfo(login_sp);
        setupView();
        setListener();
        // Built after setupView and setListener, so handler is still null while those two run;
        // ConnectThread posts its results to this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fillData(msg);
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract void setupView();

    public abstract void setListener();

    public abstract void fillData(Message msg);
}
