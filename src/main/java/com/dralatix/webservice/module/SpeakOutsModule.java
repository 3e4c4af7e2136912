/*
 * Builds and parses the three speak-out web calls: fetching a page of speak-outs, submitting one
 * and deleting one. Each static entry point creates a module through a private constructor that
 * fills only the fields its call needs. It then hands the module to
 * WebService.requestAsynchronously with a method-type constant. getRequestParams later uses that
 * constant to pick the argument builder, and handleResponse sends the returned JSON either to the
 * failure callback or to a per-type success path. Only the fetch path turns the JSON into SpeakOut
 * objects, and it also reports the server's vintage timestamp through the options Bundle.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.SpeakOut;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakOutsModule extends WebServiceModule {
    /**
     * Bundle key under which handleGetSpeakoutsResponses stores the reply's vintage timestamp as a
     * long, so the callback can read it from the options it receives.
     */
    public static final String SPEAKOUT_VINTAGE = "VINTAGE";

    /**
     * Request fields; each constructor sets only its own call's subset and the rest stay null or
     * zero, and the param builders read them when the request arguments are built.
     */
    private String mTableName;
    private String mTableId;
    private String mContent;
    private String mSpeakOutId;
    private long mTimeStamp;
    private int mLimit;


    public static void deleteSpeakOut(WebService webservice, String speakOutId) {
        SpeakOutsModule module = new SpeakOutsModule(speakOutId);
        webservice.requestAsynchronously(METHOD_TYPES.DELETE_SPEAKOUT, module, true);
    }

    public static void submitSpeakOut(WebService webservice, String content, String tableName, String TableId) {
        SpeakOutsModule module = new SpeakOutsModule(content, tableName, TableId);
        webservice.requestAsynchronously(METHOD_TYPES.SUBMIT_SPEAKOUT, module, true);
    }

    public static void getSpeakOuts(WebService webservice, String tableName, String TableId, long timestamp, int limit) {
        // A negative limit means the default of 50, while zero or a positive limit is passed on
        // unchanged, so -1 gives 50 and 20 gives 20.
        int maxResults = limit < 0 ? 50 : limit;

        SpeakOutsModule module = new SpeakOutsModule(tableName, TableId, timestamp, maxResults);
        webservice.requestAsynchronously(METHOD_TYPES.GET_SPEAKOUTS, module, false);
    }

    private SpeakOutsModule(String speakOutId) {
        mSpeakOutId = speakOutId;
    }

    private SpeakOutsModule(String content, String tableName, String TableId) {
        mContent = content;
        mTableId = TableId;
        mTableName = tableName;
    }
    private SpeakOutsModule(String tableName, String TableId, long timestamp, int limit) {
        mTableId = TableId;
        mTableName = tableName;
        mTimeStamp = timestamp;
        mLimit = limit;
    }

    @Override
    public RequestBundle getRequestParams(int methodType) {
        // Stays null for any method type other than the three speak-out ones, so no request bundle
        // is produced for them.
        RequestBundle params = null;
        switch (methodType) {
            case METHOD_TYPES.DELETE_SPEAKOUT:
                params = getDeleteSpeakoutParams(methodType);
                break;
            case METHOD_TYPES.SUBMIT_SPEAKOUT:
                params = getSubmitSpeakoutParams(methodType);
                break;
            case METHOD_TYPES.GET_SPEAKOUTS:
                params = getGetSpeakoutsParams(methodType);
            default:
                break;
        }
        return params;
    }

    @Override
    public void handleResponse(int methodType, JSONObject jsonResults, WebServiceCallback serviceCallback, Bundle options) throws JSONException {
        // An isError key in the reply wins over the method type; its value becomes the failure
        // message, and on this path null is passed instead of the options bundle.
        if (jsonResults.has(IS_ERROR)) {
            serviceCallback.webServiceFail(jsonResults.get(IS_ERROR)
                    .toString(), null);
        } else {
            switch (methodType) {
                case METHOD_TYPES.DELETE_SPEAKOUT:
                    serviceCallback.webServiceCallback(null, options);
                    break;
                case METHOD_TYPES.SUBMIT_SPEAKOUT:
                    serviceCallback.webServiceCallback(null, options);
                    break;
                case METHOD_TYPES.GET_SPEAKOUTS:
                    handleGetSpeakoutsResponses(jsonResults, serviceCallback, options);
                    break;
                default:
                    // Unhandled responses simply have their success called with null.
                    serviceCallback.webServiceCallback(null, options);
                    break;
            }
        }
    }

    private RequestBundle getGetSpeakoutsParams(int methodType){
        // A table name with a null or empty table id is widened to the id "All". The change is
        // written back to the field, so later calls on the same module keep it. A null or empty
        // table name leaves the id as it is.
        if(!TextUtils.isEmpty(mTableName) && TextUtils.isEmpty(mTableId)){
            mTableId = "All";
        }
        // Arguments are positional: token, table name, table id, timestamp, limit and a trailing
        // null slot, so their order must match the remote getSpeakOuts signature.
        Object[] args = new Object[] { 
                User.getUserAuthenticationToken(), 
                mTableName,
                mTableId, 
                mTimeStamp,
                mLimit,
                null
        };
        RequestBundle getSpeakoutsRequestBundle = new RequestBundle(METHOD_NAMES.GET_SPEAKOUTS,methodType, "", args);
        return getSpeakoutsRequestBundle;
    }

    private RequestBundle getDeleteSpeakoutParams(int methodType){
        // Delete sends only the token and the speak-out id given to the one-argument constructor.
        Object[] args = new Object[] { 
                User.getUserAuthenticationToken(), 
                mSpeakOutId
        };
        RequestBundle deleteSpeakoutRequestBundle = new RequestBundle(METHOD_NAMES.DELETE_SPEAKOUT, methodType,  "", args);
        return deleteSpeakoutRequestBundle;
    }

    private RequestBundle getSubmitSpeakoutParams(int methodType){
        // Submit sends the token, content, table name, table id and the current context name from
        // DatabaseInfo, in that order.
        Object[] args = new Object[] { 
                User.getUserAuthenticationToken(), 
                mContent,
                mTableName,
                mTableId,
                DatabaseInfo.getCurrentContextName(null)
        };
        RequestBundle submitSpeakoutRequestBundle = new RequestBundle(METHOD_NAMES.SUBMIT_SPEAKOUT, methodType, "", args);
        return submitSpeakoutRequestBundle;
    }

    private void handleGetSpeakoutsResponses(JSONObject jsonResults, WebServiceCallback serviceCallback, Bundle options) throws JSONException{
        JSONArray speakOutsJSONArray = jsonResults.getJSONArray("SpeakOuts");
        ArrayList<SpeakOut> listOfSpeakOuts = new ArrayList<SpeakOut>();
        //Store the vintage timestamp of the response
        options.putLong(SPEAKOUT_VINTAGE, Long.parseLong(jsonResults.getString("vintageTimestamp")));
        for (int i = 0; i < speakOutsJSONArray.length(); i++) {
            JSONObject speakOutJSON = speakOutsJSONArray.getJSONObject(i);
            SpeakOut speakOut = new SpeakOut(speakOutJSON);
            listOfSpeakOuts.add(speakOut);
        }
        // The list keeps the array's order and is empty when the array is, in which case the
        // callback still fires with an empty list.
        serviceCallback.webServiceCallback(listOfSpeakOuts, options);
    }
}
