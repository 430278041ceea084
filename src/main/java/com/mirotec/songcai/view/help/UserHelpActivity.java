/*
 * Shows a help web page in a WebView under a custom title bar, with a progress bar that tracks
 * page loading. setupView finds the views, fixes the title and starts loading, and setListener
 * hooks up the title bar's left button. The back key first walks back through the WebView's
 * history and only closes the screen once there is nothing left to go back to, while the left
 * button closes it at once.
 */
package com.mirotec.songcai.view.help;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.util.MyApplication;

public class UserHelpActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitleCenter;
	private ImageButton ibTitleLeft;
	private WebView webview;
	private ProgressBar progressBarWeb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, and setupView relies on
		// findViewById, so the layout is put in place before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_help);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvTitleCenter.setText("新手帮助");
		
		progressBarWeb = (ProgressBar) findViewById(R.id.progressbar_user_help);
		
		webview = (WebView) findViewById(R.id.webview_user_help);
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.loadUrl("http://www.51cto.com/");
	    // Loading each clicked URL in this same view and returning true keeps all navigation
	    // inside the WebView.
	    webview.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		view.loadUrl(url);
	    		return true;
	    	}
	    });
	    webview.setWebChromeClient(new WebChromeClient(){
	        @Override
	        public void onProgressChanged(WebView view, int newProgress){
	            // Progress 100 hides the bar; any other value, say 40, makes it visible again if
	            // it was hidden and sets it to 40, so a following page load shows it again.
	            if (newProgress == 100) {
	            	progressBarWeb.setVisibility(View.INVISIBLE);
	            } else {
	            	if (View.INVISIBLE == progressBarWeb.getVisibility())
	            	{
	            		progressBarWeb.setVisibility(View.VISIBLE);
	            	}
	            	progressBarWeb.setProgress(newProgress);
	            }
	            super.onProgressChanged(view, newProgress);
	        }
	    });
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        
        boolean result = false;
    
        // With history, the key is consumed (true) after going back. Without history the screen
        // finishes, and every other key also returns false without reaching the superclass
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
        		&& webview.canGoBack()) { 
        	webview.goBack(); 
            result = true; 
        } 
        else if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	finish();
        	
            result = false; 
        } 
    
        return result; 
    } 

	@Override
	public void setListener() {
		ibTitleLeft.setOnClickListener(this);
	}

	/**
	 * This screen starts no ConnectThread request, so there is nothing to handle here.
	 */
	@Override
	public void fillData(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_left:
			finish();
			break;
		}
	}
}
