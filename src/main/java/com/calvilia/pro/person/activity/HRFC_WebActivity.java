/*
 * Shows one web page in a WebView under a title bar; the URL and the title come from the intent
 * extras kindUrl and topbar_name. A dialog using the progress bar layout is shown while the page
 * loads and dismissed when progress reaches 100. Links open inside the same WebView, and downloads
 * hand their URL to another app through ACTION_VIEW. The back key and the top bar's left button
 * both close the activity.
 */
package com.calvilia.pro.person.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvilia.pro.R;
import com.calvilia.pro.topbar.TopBarManager;

public class HRFC_WebActivity extends Activity {
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	private WebView micro_media_webView;
	Dialog progressDialog;
	
	private String kindUrl,topbar_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_com_web);
		mActivity=HRFC_WebActivity.this;
		kindUrl = getIntent().getStringExtra("kindUrl");
		topbar_name = getIntent().getStringExtra("topbar_name");
		// The dialog is built before initView because the chrome client set there shows and
		// dismisses it.
		progressDialog = new Dialog(mActivity, R.style.myDialogTheme);  
        progressDialog.setContentView(R.layout.progressbar);  
        progressDialog.setCanceledOnTouchOutside(false);  
        
		initView();
		initTopBar();
	}

	private void initTopBar(){
		View topView = findViewById(R.id.topbar_explor_offical);
		mTopBarManager = new TopBarManager(topView, this);
		mTopBarManager.setLeftImgBg(R.drawable.hrdl_1);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mTopBarManager.setChannelText(topbar_name);
	}
	
	private void initView(){
		micro_media_webView=(WebView)findViewById(R.id.micro_media_webView);
        // Renders the WebView with a software layer instead of hardware acceleration.
        micro_media_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = micro_media_webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		// A cached copy is used whenever one exists, even a stale one; the network is used only
		// when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		
		micro_media_webView.setWebViewClient(new WebViewClient() {

			// Loading the URL into the same view and returning true keeps every link inside this
			// WebView instead of opening another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		micro_media_webView.setWebChromeClient(new WebChromeClient() { 
            @Override 
            public void onProgressChanged(WebView view, int progress) { 
                super.onProgressChanged(view, progress); 
                try { 
                    // Progress runs from 0 to 100. Any value below 100 shows the dialog if it is
                    // hidden, so it stays visible through the whole load.
                    if (progress == 100) { 
                        if (progressDialog != null && progressDialog.isShowing()) {
            				progressDialog.dismiss();
            			}
                    } else { 
                        if (progressDialog != null) {
        					if (!progressDialog.isShowing())
        						progressDialog.show();
        				}
                    } 
                } catch (Exception e) { 
                    e.printStackTrace(); 
                    // If showing or dismissing the dialog throws, the activity is closed.
                    finish(); 
                } 
            } 
        }); 
		
		micro_media_webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download is not handled here; the URL goes to whichever app takes
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		micro_media_webView.loadUrl(kindUrl);
	}
	
	@Override 
	public boolean dispatchKeyEvent(KeyEvent event){ 
		// 按下的如果是BACK，同时没有重复 
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN 
				&& event.getRepeatCount() == 0) { 				
			// Back closes the activity rather than stepping back through the WebView history. Only
			// the first key-down counts, and the event still goes on to the superclass.
			mActivity.finish();
		} 
		return super.dispatchKeyEvent(event); 
	}
}
