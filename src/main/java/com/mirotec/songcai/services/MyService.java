/*
 * Runs a background timer that, once a second, refills the static login fields of UserInfoBean
 * from the "login_sp" preferences whenever the user type or login token is empty. Each key is
 * copied only if present, so missing keys leave their fields as they were. The service cannot be
 * bound and is started by MyApplication.onCreate; destroying it cancels the timer.
 */
package com.mirotec.songcai.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
    /**
     * One Timer thread runs the task until onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private SharedPreferences login_sp;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        login_sp = getSharedPreferences("login_sp", Context.MODE_PRIVATE);
        // Starts at once (delay 0) and repeats every 1000 ms on the timer's own thread, not the
        // main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                // Once both type and login_token are non-empty the task does nothing, but it keeps
                // firing every second.
                if (StringUtil.isEmpty(UserInfoBean.type) || StringUtil.isEmpty(UserInfoBean.login_token)) {
                if(login_sp.contains("uid")) {
                    UserInfoBean.uid = login_sp.getString("uid", "");
                }
                if(login_sp.contains("login_token")) {
                    UserInfoBean.login_token = login_sp.getString("login_token", "");
                }
                if(login_sp.contains("name")) {
                    UserInfoBean.name = login_sp.getString("name", "");
                }
                if(login_sp.contains("image")) {
                    UserInfoBean.image = login_sp.getString("image", "");
                }
                if(login_sp.contains("type")) {
                    UserInfoBean.type = login_sp.getString("type", "");
                }
                if(login_sp.contains("realname")) {
                    UserInfoBean.realname = login_sp.getString("realname", "");
                }
                if(login_sp.contains("mobile")) {
                    UserInfoBean.mobile = login_sp.getString("mobile", "");
                }
                if(login_sp.contains("wsc_num")) {
                    UserInfoBean.wsc_num = login_sp.getString("wsc_num", "");
                }
                if(login_sp.contains("idcardno")) {
                    UserInfoBean.idcardno = login_sp.getString("idcardno", "");
                }
                }
            }
        }, 0, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
