/*
 * Sends one POST request through Volley and returns the reply to a BaseActivity. run() shows a
 * loading dialog, then queues either a plain form request or, when files were given, a multipart
 * request on MyApplication's separate file queue. On success the listener closes the dialog and
 * hands the response text and the URL to the activity's handler, which routes them to fillData. On
 * failure it closes the dialog, shows a toast and logs the URL.
 */
package com.mirotec.songcai.networking;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirotec.songcai.R;
import com.mirotec.songcai.myview.MyDialog;
import com.mirotec.songcai.util.MyApplication;

import java.io.File;
import java.util.Map;

public class ConnectThread implements Runnable {
    private BaseActivity context;
    private String sURL;
    private Map<String, String> map;
    /**
     * Stays null with the three-argument constructor, which makes run() send a plain form POST.
     */
    private Map<String, File> files = null;
    private MyDialog myDialog;

    public ConnectThread(String sURL, Map<String, String> map, BaseActivity context) {
        this.sURL = sURL;
        this.map = map;
        this.context = context;
    }

    public ConnectThread(String sURL, Map<String, String> map, Map<String, File> files, BaseActivity context) {
        this.sURL = sURL;
        this.map = map;
        this.files = files;
        this.context = context;
    }

    @Override
    public void run() {
        myDialog = new MyDialog(context, 200, 140, R.layout.loading, R.style.Theme_dialog);
        myDialog.show();
        // Exactly one of the two branches runs, chosen by whether files is null.
        if (files == null) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, sURL, mResonseListenerString, mErrorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes this map as the POST body.
                    return map;
                }
            };
            MyApplication.getmQueue().add(stringRequest);
        }
        if (files != null) {
            MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, sURL, mResonseListenerString, mErrorListener) {
                @Override
                public Map<String, File> getFileUploads() {
                    return files;
                }

                @Override
                public Map<String, String> getStringUploads() {
                    return map;
                }
            };
            // This queue is built with MultiPartStack in MyApplication.initMQueue, unlike the
            // plain queue used above.
            MyApplication.getmFileQueue().add(multiPartRequest);
        }
    }

    Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            myDialog.cancel();
            Message msg = new Message();
            Bundle b = new Bundle();
            // Both the reply text and the request URL travel in the bundle, so a receiver can tell
            // which request answered.
            b.putString("json", response);
            b.putString("url", sURL);
            msg.setData(b);
            // Needs the activity's onCreate to have run, since that is where handler is created.
            context.handler.sendMessage(msg);
        }
    };

    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(context, "网络连接异常", Toast.LENGTH_LONG).show();
            myDialog.cancel();
            Log.e("volley_error", sURL);
            if (error != null && error.networkResponse != null) {
                myDialog.cancel();
            }
        }
    };
}
