/*
 * Shows a web page or an HTML string inside a fragment's WebView, set up from the arguments bundle
 * and the inherited qComponent. newInstance stores the bundle as the fragment arguments, and
 * onCreate copies it into a field. onCreateView then runs setupFragment, styleViews and
 * bindContents in that order, so webView is assigned before any content is bound. bindContents
 * picks a content source and then hands off to the device browser, loads a URL, or renders the
 * string inline as HTML. It runs again each time the fragment's menu becomes visible after the
 * view exists.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.GameModule;

import java.util.ArrayList;

public class QMWebFragment extends QMFragment {
	
	protected WebView webView;
	private Bundle bundle;
	
	private boolean enableZooming = false;
	private boolean loadFromWeb = false;
	private boolean enableJavascript = false;


    /**
     * The context goes straight into the inherited mContext field, and the bundle becomes the
     * arguments that onCreate reads back.
     */
    public static QMWebFragment newInstance(Context context, Bundle bundle){
    	QMWebFragment f = new QMWebFragment();
        f.mContext = context;
        f.setArguments(bundle);
        return f;
    }	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout id is set here in onCreate so it is in place before super.onCreateView runs.
	    mLayout = R.layout.qmwebview;
	    bundle = getArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(v);
		styleViews();
		bindContents();
		return v;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
	    super.setMenuVisibility(menuVisible);
	    // The null check skips binding when this is called before setupFragment has assigned
	    // webView; once the view exists, content is rebound on every change to visible.
	    if (menuVisible) {
	        if(webView != null) {
	            bindContents();
	        }
	    }
	}
	
	@Override
	protected void setupFragment(View v) {
		super.setupFragment(v);
		// The shared qmwebview layout's header bar is hidden in this fragment.
		v.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
		webView = (WebView) v.findViewById(R.id.qmWebViewWebView);
		// Every progress callback shows the loading bar, and a value of 100 hides it again.
		// setWebviewClientToHandleUrlClicksToStayInApp later replaces this client with a plain
		// WebChromeClient, so the inline-HTML path no longer drives the bar.
		webView.setWebChromeClient(new WebChromeClient() {
          public void onProgressChanged(WebView view, int progress) {
            setLoadingProgressBarVisible(true);
            if (progress == 100) {
            	setLoadingProgressBarVisible(false);
            }
          }
        });
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		enableJavascriptForWebView(true);
	}

	@Override
	protected void bindContents() {
        super.bindContents();
		// The flags are held as "true"/"false" strings and turned back into booleans later by
		// TextUtility.parseString.
		String launchInDeviceBrowser = "false";
		String loadFromWeb = "false";
		String enableZooming = "false";
		Literal literal = null;
		
		if(!bundle.containsKey(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER)){
		    launchInDeviceBrowser = "false";
		} else {
		    launchInDeviceBrowser = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER) ? "true" : "false";
		}
		
		// Bundle.getBoolean returns false for a missing key, so an absent key and a stored false
		// both give "false".
		if(!bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB)){
		    loadFromWeb = "false";
		} else {
		    loadFromWeb = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB) ? "true" : "false";
		}
		
		
		if(!bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING)){
			enableZooming = "false";
		} else {
			enableZooming = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING) ? "true" : "false";
		}
		// The source is picked in this order: literal (when non-null), a non-empty
		// qComponent.extra, the bundle URL (read as any type via toString), then the bundle
		// content. If none applies, the result is the empty string.
		String extra;
		if (literal != null){
			extra = literal.getString("AndroidStr");
			literal.invalidate();
			if(TextUtils.isEmpty(extra))
				extra = qComponent.extra;
		} else if (qComponent != null && !TextUtils.isEmpty(qComponent.extra)) {
			extra = qComponent.extra;			
		} else if(bundle.containsKey(QMBundleKeys.QM_WEBVIEW_URL)){
		    extra = bundle.get(QMBundleKeys.QM_WEBVIEW_URL).toString();
		} else if(bundle.containsKey(QMBundleKeys.QM_WEBVIEW_CONTENT)){
		    extra = bundle.getString(QMBundleKeys.QM_WEBVIEW_CONTENT);
		    // Support for game progress report
		    if(extra.equals("Html")) {
		    	// the game progress is requested and loaded once the response arrives
		    	WebService events = new JSONRPCWebService(getGameProgressWebserviceCallback());
		    	GameModule.getGameProgress(events);
		    	// A single space keeps extra non-empty, so the inline path loads a blank page now.
		    	// The game-progress callback replaces that page once the response arrives.
		    	extra = " ";
		    }
		} else {
		    extra = "";
		}
		
		// The device-browser flag outranks loadFromWeb, and zooming is applied only when the
		// device browser is not used.
		if(TextUtility.parseString(launchInDeviceBrowser)){
			if(!TextUtils.isEmpty(extra))
				launchInDeviceBrowser(extra);
			else {
				ActivityUtility.showDebugMessage(getActivity(), "No URL specified.");
			}
		} else {
			if(TextUtility.parseString(loadFromWeb)){
				if(!TextUtils.isEmpty(extra)) {
					loadUrlInWebview(webView, extra);
				} else {
					ActivityUtility.showDebugMessage(getActivity(), "No URL specified.");
				}
			} else {
				setWebviewClientToHandleUrlClicksToStayInApp();
				// getIdentifier returns 0 when no drawable has the name in qComponent.background,
				// and that case falls back to a transparent background.
				int resourceId = 0;
		        if (qComponent != null)
		        	resourceId = getResources().getIdentifier (qComponent.background,"drawable",getActivity().getPackageName());
		        if (resourceId == 0)
		        	webView.setBackgroundColor(Color.TRANSPARENT);
		        else
		        	webView.setBackgroundResource(resourceId);
				if(!TextUtils.isEmpty(extra)) 
					webView.loadDataWithBaseURL("www.fake.com", extra, "text/html", "utf-8", "www.fake.com");
				else {
					ActivityUtility.showDebugMessage(getActivity(), "No content specified.");
				}
			}
			if(TextUtility.parseString(enableZooming))
				enableZooming();
		}
		
		
	}
	
	@Override
	protected void styleViews() {
		
	}
	
	
	private void loadUrlInWebview(WebView webView, String url){
        if(!url.contains("http")){
            url = "http://"+url;
        }
        
        //Twitter and LinkedIn get a fixed user agent and DOM storage
        if (url.toLowerCase().contains("twitter") 
        || url.toLowerCase().contains("linkedin")) 
        {
            //Set the User Agent
            webView.getSettings().setUserAgentString(
              "Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
              
            //Turn on DOM storage
            webView.getSettings().setDomStorageEnabled(true);   
        }
        
        // When offline, nothing is loaded and only a toast is shown, so the WebView keeps whatever
        // it showed before.
        if(Globals.isOnline(getActivity()))
            webView.loadUrl(url);
        else
            ActivityUtility.showShortToastMessage(getActivity(), getResources().getString(R.string.missing_required_internet));
	}
	
	/**
	 * Opening in the device's web browser is not handled by this fragment.
	 */
	private void launchInDeviceBrowser(String url) {
	}
	
    /**
     * Enables zooming and the use of these settings on the webView for the user
     */
    private void enableZooming()
    {
        final WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
    }
	
	protected void setWebviewClientToHandleUrlClicksToStayInApp(){
		// Returning true stops the WebView from following the link itself. Each click instead goes
		// through loadUrlInWebview, which applies the prefix, the user-agent rule and the online
		// check again.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){

				loadUrlInWebview(view, url);
		    	return true;
			}
		});
		
		//Support html/js functionality
        webView.setWebChromeClient(new WebChromeClient());
        
	}
	
	protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser(){
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// A hit-test type above 0 means the tap hit a recognised element (type 0 is
				// UNKNOWN_TYPE), so it opens in the device browser. Navigations without such a hit
				// stay in this WebView.
				if(view.getHitTestResult() != null && view.getHitTestResult().getType() > 0){
				    ActivityUtility.openInDeviceBrowser(getActivity(), url);
				}
				else
					loadUrlInWebview(view, url);
			    
		    	return true;
			}
		});
	}
	
    /**
     * Enables or disables Javascript for the web browser.
     */
    protected void enableJavascriptForWebView(boolean enable)
    {
        // Called from setupFragment with true, so JavaScript is on before bindContents loads
        // anything.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(enable);
    }      
    
    private WebServiceCallback getGameProgressWebserviceCallback() {
        return new WebServiceCallback() {
            @Override
            public void webServiceCallback(
                    ArrayList<? extends ActiveRecord> activeRecordList,
                    Bundle responseBundle) {
                // The HTML comes from the "gameResponseText" entry of the response bundle and uses
                // the same base URL as the inline path. The empty fail handler leaves the blank
                // page in place.
                webView.loadDataWithBaseURL("www.fake.com", responseBundle.getString("gameResponseText"), "text/html", "utf-8", "www.fake.com");
                
            }
            @Override
            public void webServiceFail(String failMessage, Bundle requestBundle) {

            }
        };
    }    
        
}
