/*
 * Submits a game action through GameModule over a JSON-RPC web service. On success, the response
 * bundle is sent as a message to a Handler. The default Handler shows the response text as a toast
 * when it passes several checks, and failure callbacks do nothing.
 */
package com.dralatix.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.GameModule;

import java.util.ArrayList;

public class GameSubmitUtility {
	
	/**
	 * Message codes for msg.what; only HANDLER_SUCCSS is sent or handled here.
	 */
	private static final int HANDLER_SUCCSS = 3;
	private static final int HANDLER_FAIL = 4;
	
	static public void submitGamePoint(final Handler handler, final Context context, String activityCode, String gameCode) {
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {
			
			@Override
			public void webServiceFail(String errorMessage, Bundle data) {
				
			}
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle data) {
				// With a null handler the response is dropped.
				if (handler != null) {
					final Message msg = handler.obtainMessage();
					msg.what = HANDLER_SUCCSS;
					msg.setData(data);
					msg.sendToTarget();
				}
			}
		});
		GameModule.submitGameAction(ws, activityCode, gameCode);
	}
	
	/**
	 * Convenience overload; the Handler is created on the calling thread, which therefore needs a
	 * Looper, such as the main thread.
	 */
	static public void submitGamePoint(final Context context, String activityCode, String gameCode) {
		submitGamePoint(getHandler(context), context, activityCode, gameCode);
	}
	
	static public Handler getHandler(final Context context) {
		return new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case HANDLER_SUCCSS:
					Bundle data = msg.getData();
					String text = data.getString("gameResponseText");
					String header = data.getString("gameResponseHeaderText");
					// Toasts only when the text is non-empty and not blank, the header is
					// non-empty, and the lowercased text does not contain "max".
					if(!(TextUtils.isEmpty(text)) && !text.toLowerCase().contains("max") && !(TextUtils.isEmpty(header)) && !TextUtils.isEmpty(text.trim())){
						ActivityUtility.showSmartToastMessage(context, text);
					}
					break;
				default:
					super.handleMessage(msg);
				}
			}
		};
	}

}
