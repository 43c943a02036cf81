/*
 * Loads a payment web page in a WebView, using the URL and Referer passed in the launching Intent,
 * and reports back when the user returns. onCreate builds the view and loads the page. onResume
 * counts resumes, and on the second one it sets result code 10087 carrying the order id and
 * finishes.
 */
package com.elrerex.payment.sdk.paylibs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elrerex.payment.sdk.paylibs.ui.ExternalLinkClient;

import java.util.HashMap;
import java.util.Map;

public class H5PayCenterActivity extends Activity{

	private WebView webView;
	private boolean resumed ;
	private String orderId ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		orderId = intent.getStringExtra("oid");
		
		// Any failure while building the WebView or loading the page ends the activity at once
		// without setResult, so the caller gets the default canceled result.
		try {
			webView = new WebView(this) ;
			WebSettings webSettings = webView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setSupportZoom(true);
	        webView.setWebViewClient(new ExternalLinkClient(this));
	        
			String referer = intent.getStringExtra("referer");
			Map<String, String> extraHeaders = new HashMap<String, String>();
			// The referer extra is put in as it is, so when the Intent lacks it the map holds null
			// under this key.
			extraHeaders.put("Referer", referer);
			webView.loadUrl(url, extraHeaders);
		} catch (Throwable e) {
			finish();
		}	
	}



	@Override
	protected void onResume() {
		super.onResume();
		Log.e("H5PayCenter", "onResume") ;
		// The second resume means the user came back from the payment page.
		if(!resumed) {
			resumed = true ;
		}else {
			Intent intent = new Intent() ;
			intent.putExtra("oid", orderId) ;
			setResult(10087, intent) ;
			resumed = false ;
			finish() ;		
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("H5PayCenter", "onDestroy") ;
	}

	
}
