package com.dralatix.qmactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.ActivityUtility;

public class QMWebActivity extends QMActivity {
	
	private boolean mLaunchedFromDeviceBrowser = false;
	protected Button goHome;
	private String title = "";
	protected WebView webView;
	private Bundle bundle;
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getIntent().getExtras();
		setContentView(R.layout.qmwebview);
		
	}
	
    @Override
    protected void onStart(){
        super.onStart();
        // setupActivity runs before bindContents on every start. Each return to the activity finds
        // the views again, replaces the WebView clients and reloads the content. bindContents
        // needs webView to be set first.
        setupActivity();
        bindContents();
    }
    
    /**
     * Enables or disables Javascript for the web browser.
     */
    private void enableJavascriptForWebView(boolean enable)
    {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(enable);
    } 
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		goHome = (Button) findViewById(R.id.leftBarButton);
		webView = (WebView) findViewById(R.id.qmWebViewWebView);
        progressBar = (ProgressBar)findViewById(R.id.progressDownload);
		webView.setWebChromeClient(new WebChromeClient() {
          // The bar is shown on every progress update and hidden only when progress reaches 100.
          public void onProgressChanged(WebView view, int progress) {
            progressBar.setVisibility(View.VISIBLE);
            setProgressBarVisible(true);
            if (progress == 100) {
            	setProgressBarVisible(false);
            	progressBar.setVisibility(View.GONE);
            }
          }
        });
		
		setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		enableJavascriptForWebView(true);
	}

	@Override
	protected void bindContents() {
		
	    QuickAnalytics.getInstance().reportEvent(getAnalyticsEvent());
		
        //override title if one was passed to this activity
        if(bundle.containsKey("activity_title")){
            // Title precedence is the bundle's "activity_title", then the component title, then
            // the default setTitle().
            title = bundle.getString("activity_title");
            setTitle(title);
        }else if(qComponent != null && qComponent.title != null){
            title = qComponent.title;
            setTitle(title);
        }else{
        	setTitle();
        }
		
		// Each flag takes the component argument when it is true and otherwise the bundle key. A
		// bundle can therefore turn on a flag the component leaves off, but never turn one off.
		// Without a component, only the bundle is read.
		boolean launchInDeviceBrowser = false;
		boolean loadFromWeb = false;
		boolean enableZooming = false;
		String literalStr = null;
		
		//Is there a qcomponent to get configuration from?
		if(qComponent != null){
			//Is LaunchDeviceBrowser set to true in the argument?
			if(qComponent.getArgumentBoolean("LaunchDeviceBrowser",false))
				launchInDeviceBrowser = true;
			else
				//Maybe it was passed into the bundle.
				launchInDeviceBrowser = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER,false);
			
			//Is LoadFromWeb set to true in the argument?
			if(qComponent.getArgumentBoolean("LoadFromWeb", false))
				loadFromWeb = true;
			else
				//Maybe it was passed into the bundle.
				loadFromWeb = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB,false);
			
			//Is Zooming set to true in the argument?
			if(qComponent.getArgumentBoolean("Zooming", false))
				enableZooming = true;
			else
				//Maybe it was passed into the bundle.
				enableZooming = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
			
			//Was a literal key set in the component argument
			literalStr = Literal.getLiteralStringByKey(qComponent.getArgument("SettingKey"));
			// The literal is looked up by the component's "SettingKey" argument. An empty result
			// falls back to the component extra.
			if(TextUtils.isEmpty(literalStr)){
			    //if literal has not set see if we have an extra
			    literalStr = qComponent.extra;
			}
		}else{
			//There was no qcomponent to configure the activity from so check the bundle.
			launchInDeviceBrowser = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER,false);
			loadFromWeb = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB,false);
			enableZooming = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
		}
		// Source precedence is the literal, then the component extra, then the bundle URL (any
		// type, via toString), then the bundle content. If none is present the value stays empty
		// and the branches below finish the activity.
		String urlOrContent = "";
		if(!TextUtils.isEmpty(literalStr)){
			//see if literalStr is a url 
			urlOrContent = literalStr;
			
			//if the literal was empty check if there was an extra 
			if(TextUtils.isEmpty(urlOrContent))
			    urlOrContent = qComponent.extra;
			
			if(urlOrContent.matches("((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)")){
			    loadFromWeb = true;
			    if(urlOrContent.contains("youtube"))
			        launchInDeviceBrowser = true;
			}
			
		}else if(qComponent != null && !TextUtils.isEmpty(qComponent.extra)){
		    //no key but we have an extra
		    urlOrContent = qComponent.extra;
		}else if(bundle.containsKey(QMBundleKeys.QM_WEBVIEW_URL)){
		    //no key and no extra so lastly see if there was a url in the bundle
		    urlOrContent = bundle.get(QMBundleKeys.QM_WEBVIEW_URL).toString();
		}else if(bundle.containsKey(QMBundleKeys.QM_WEBVIEW_CONTENT)){
		    //no key and no extra so lastly see if there was content in the bundle
		    urlOrContent = bundle.getString(QMBundleKeys.QM_WEBVIEW_CONTENT);
		}
		
		//test the contents of urlOrContent to see if it matches a urls
		//no matter what
		if(urlOrContent.matches("((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)")){
	        loadFromWeb = true;
	        if(urlOrContent.contains("youtube"))
	            launchInDeviceBrowser = true;
		}
		
		// The device browser takes precedence over loadFromWeb. Zooming is applied only on the
		// in-app paths below.
		if(launchInDeviceBrowser){
		    if(!TextUtils.isEmpty(urlOrContent))
		        launchInDeviceBrowser(urlOrContent);
		    else{
		        finish();
		        ActivityUtility.showDebugMessage(this, "No URL specified.");
		    }
		}else{
		    if(loadFromWeb){
		    	if(!TextUtils.isEmpty(urlOrContent)) {
		            loadUrlInWebview(webView, urlOrContent);
		    	} else {
		            finish();
		            ActivityUtility.showDebugMessage(this, "No URL specified.");
		    	}
		    }else{
		        // This is set before loading so that links clicked in the HTML load inside this
		        // WebView through loadUrlInWebview. It replaces the device-browser client set in
		        // setupActivity.
		        setWebviewClientToHandleUrlClicksToStayInApp();
		        int resourceId;
		        // When there is no component, or getIdentifier finds no drawable of that name, the
		        // result is 0 and the background stays transparent.
		        resourceId = qComponent == null ? 0 : getResources().getIdentifier (qComponent.background,"drawable",getPackageName());
		        if (resourceId == 0)
		        	webView.setBackgroundColor(Color.TRANSPARENT);
		        else
		        	webView.setBackgroundResource(resourceId);
		        if(!TextUtils.isEmpty(urlOrContent)){
	                // The string is rendered as HTML with a fixed base URL. The progress bar is
	                // hidden right away because no network load is started.
	                webView.loadDataWithBaseURL("www.fake.com", urlOrContent, "text/html", "utf-8", "www.fake.com");
	                setProgressBarVisible(false);
		        }
		        else { 
		        	finish();
		            ActivityUtility.showDebugMessage(this, "No content specified.");
		        }
		    }
		    if(enableZooming)
		        enableZooming();
		}
	}
	
	@Override
	protected void styleViews() {
		
	}
	
	private void loadUrlInWebview(WebView webView, String url){
        if(!url.contains("http")){
            url = "http://" + url;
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
        // When offline, the activity finishes and shows a toast instead of leaving an empty page.
        if(Globals.isOnline(this))
            webView.loadUrl(url);
        else{
            finish();
            ActivityUtility.showShortToastMessage(this, getResources().getString(R.string.missing_required_internet_prefix) + " load this page");
        }
	}
	
	/**
	 * Launch the device's web browser and open the specified URL.
	 */
	private void launchInDeviceBrowser(String url) {
		mLaunchedFromDeviceBrowser = true;
		// URLs ending in "pdf" go to DocumentViewer with the URL in the bundle. The activity
		// finishes in both branches, so it does not remain behind the opened page.
		if(url.endsWith("pdf")){
			//pdf files are opened in the native DocumentViewer instead
			finish();
			Bundle b = new Bundle();
			b.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
			launchDetailsActivity(b,"DocumentViewer");
		}
		else{
			finish();
			ActivityUtility.openInDeviceBrowser(this, url);
		}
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
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){

				loadUrlInWebview(view, url);
		    	return true;
			}
		});
	}
	
	protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser(){
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// A hit-test type above 0 means the navigation came from a touched element, which
				// opens in the device browser. Navigations without a hit load in place. Returning
				// true in both cases keeps the WebView from loading the URL by itself.
				if(view.getHitTestResult() != null && view.getHitTestResult().getType() > 0)
				{
				    ActivityUtility.openInDeviceBrowser(QMWebActivity.this, url);
				}
				else
					loadUrlInWebview(view, url);
			    
		    	return true;
			}
		});
	}
	
	/**
	 * Builds the bundle of settings for this web view.
	 */
    public static Bundle setBundleForQMWebActivity(boolean launchInDeviceBrowser,
                                            boolean loadFromWeb,
                                            boolean enableZooming,
                                            boolean enableJavaScript,
                                            String title,
                                            String url,
                                            String content){
		// The booleans are always stored. Strings are stored only when non-empty, so an empty url
		// lets bindContents fall through to the content key.
		Bundle bundle = new Bundle();
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, launchInDeviceBrowser);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, enableJavaScript);
		if(!TextUtils.isEmpty(title)){
			bundle.putString("activity_title", title);
		}
		if(!TextUtils.isEmpty(url)){
			bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);
		}
		if(!TextUtils.isEmpty(content)){
			bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT, content);
		}

		return bundle;
	}
	
    @Override
    public boolean shouldReportAnalytics(){
        // This activity reports its own event from bindContents.
        return false;
    }
    
    /**
     * Titles "About" and "Facebook" map to fixed event names. Otherwise the event name comes from
     * Globals.analytics by component type, and it is empty when there is no bundle.
     */
    private String getAnalyticsEvent(){
        String _arg = "";
        if(bundle != null){
            String title = bundle.getString("activity_title");
            if(!TextUtils.isEmpty(title)){
                if(title.equals("About"))
                    _arg = "InfoPageView";
                else if(title.equals("Facebook"))
                    _arg = "FacebookView";
            }
            
            if(TextUtils.isEmpty(_arg) && qComponent != null){
                _arg = Globals.analytics.get(qComponent.type);
            }

        }
        return _arg;
    }
    
    @Override
    protected void onStop(){
        super.onStop();
    }

        
        
}
