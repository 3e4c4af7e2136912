/*
 * Serves as the base for web-service modules, holding the shared constants that identify each
 * remote call, a default response handler and priority, and the RequestBundle that carries one
 * call's arguments. A subclass pairs a METHOD_TYPES integer with a METHOD_NAMES string when it
 * builds a RequestBundle. Its handleResponse receives the same integer to choose how to read the
 * reply. The isError key checked here is visible to subclasses in the package, so their handlers
 * apply the same failure rule.
 */
package com.dralatix.webservice.module;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebServiceModule implements WebServiceModuleInterface{
    /**
     * Levels for getPriority; this class always returns PRIORITY_MEDIUM unless a subclass
     * overrides it.
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_HIGH = 3;

    /**
     * Package-private JSON keys shared with subclasses in this package; a reply that contains
     * IS_ERROR is handled as a failure.
     */
    static final String IS_ERROR = "isError";
    static final String IS_OK = "isOk";

    /**
     * Integer codes that select the request builder and response handler inside a module; two
     * codes used in one switch can't be equal, since Java rejects duplicate case labels.
     */
    public interface METHOD_TYPES {
        int REGISTER_PUSH_NOTIFICATION = 1;
        int UNREGISTER_PUSH_NOTIFICATION = 2;
        int LOGIN = 16;
        int FORGET_PASSWORD = 17;
        int GET_DB_LIST = 65;
        int GET_APP_XML = 64;
        int GET_SETTINGS = 97;
        int SAVE_SETTINGS = 96;
        int GET_MESSAGES = 51;
        int SEND_EMAIL_MESSAGE = 52;
        int SEND_APP_MESSAGE = 53;
        int GET_MY_SCHEDULE = 80;
        int SYNC_MY_SCHEDULE = 81;
        int REMOVE_MY_SCHEDULE = 82;
        int ADD_MY_SCHEDULE = 83;
        int SUBMIT_SURVEY = 32;
        int GET_COMOPLETED_SURVEYS = 33;
        int SUBMIT_POST = 34;
        int CONTRIBUTE_PHOTO = 112;
        int MEETING_GET = 129;
        int MEETING_CREATE = 128;
        int MEETING_EDIT = 130;
        int MEETING_SEND_MEETING_RESPONSE = 131;
        int MEETING_OWNER_HAS_READ_MEETING = 132;
        int SNAP_GET_SNAP_SYNOPSIS = 273;
        int SNAP_GET_SNAP_EVENTS = 272;
        int GET_SPEAKOUTS = 146;
        int SUBMIT_SPEAKOUT = 145;
        int DELETE_SPEAKOUT = 144;
        int DATABASE_UPDATE_CHECK =256;
        int DATABASE_UPDATE = 257;
        int SEND_ATTENDEE_EXCHANGE = 147;
        int SESSION_ATTENDANCE_LOGIN = 148;
        int GET_EXHIBITOR = 289;
        int EXHIBITOR_CHECKIN = 288;
        int GET_GAME_PROGRESS = 281;


    }

    /**
     * Remote method names placed in a RequestBundle. Several entries may share one name, as
     * REMOVE_MY_SCHEDULE and ADD_MY_SCHEDULE both use AddRemoveMySchedule, so only the method type
     * and arguments differ between such calls.
     */
    public interface METHOD_NAMES {
        String DATABASE_UPDATE_CHECK = "checkDBUpdates";
        String DATABASE_UPDATE = "downloadDeltaDB";
        String PUSH_MESSAGE_REGISTER = "pushRegister";
        String PUSH_MESSAGE_UNREGISTER = "pushUnregister";
        String LOGIN = "login";
        String FORGET_PASSWORD = "forgetPassword";
        String GET_MY_CONTACT = "getMyContacts";
        String ADD_MY_CONTACT = "addMyContact";
        String REMOVE_MY_CONTACT = "removeMyContact";
        String GET_DB_LIST = "getDBList";
        String DATABASE_DOWNLOAD = "downloadDB";
        String GET_SETTINGS = "getSettings";
        String SAVE_SETTINGS = "saveSettings";
        String GET_MESSAGES = "getMessages";
        String SEND_EMAIL_MESSAGE = "sendEmailMessage";
        String SEND_APP_MESSAGE = "sendInAppMessage";
        String GET_MY_SCHEDULE = "getMySchedule";
        String REMOVE_MY_SCHEDULE = "AddRemoveMySchedule";
        String ADD_MY_SCHEDULE = "AddRemoveMySchedule";
        String SUBMIT_SURVEY = "submitSurvey";
        String GET_COMOPLETED_SURVEYS = "getCompletedSurveys";
        String SUBMIT_POST = "submitPost";
        String CONTRIBUTE_PHOTO = "contributePhoto";
        String MEETING_CREATE = "createMeeting";
        String MEETING_GET = "getMyMeetings";
        String MEETING_EDIT = "editMeeting";
        String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
        String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";
        String SNAP_GET_SNAP_SYNOPSIS = "getSnapEventSynopsis";
        String SNAP_GET_SNAP_EVENTS = "getSnapEvents";
        String GET_SPEAKOUTS = "getSpeakOuts";
        String SUBMIT_SPEAKOUT = "submitSpeakOut";
        String DELETE_SPEAKOUT = "deleteSpeakOut";
        String GET_GAME_PROGRESS = "getGameProgress";
        String SEND_ATTENDEE_EXCHANGE = "leadGeneration";
        String SESSION_ATTENDANCE_LOGIN = "attendeeCheckin";
        String GET_EXHIBITOR = "mySuggestedExhibitors";
        String EXHIBITOR_CHECKIN = "exhibitorCheckin";
    }

    @Override
    public void handleResponse(int methodType, JSONObject jsonResults, WebServiceCallback serviceCallback, Bundle options) throws JSONException {
        // The isError value is passed to webServiceFail as text together with the options bundle.
        if (jsonResults.has(IS_ERROR)) {
            serviceCallback.webServiceFail(jsonResults.get(IS_ERROR)
                    .toString(), options);
        } else {
            // Unhandled responses simply have their success called with null.
            serviceCallback.webServiceCallback(null, options);
        }
    }
    /**
     * Default priority is medium
     */
    @Override
    public int getPriority() {
        return PRIORITY_MEDIUM;
    }

    /**
     * Handles a response without options.
     */
    public void handleResponse(int methodType, JSONObject jsonResults, WebServiceCallback serviceCallback) throws JSONException{
        // Delegates with options set to null, so an override reached this way receives a null
        // bundle.
        handleResponse(methodType, jsonResults, serviceCallback, null);
    }

    /**
     * Inner, non-static class, so each instance is tied to the module that created it. It holds
     * the remote method name, the method-type code, a request string and the positional argument
     * array.
     */
    public class RequestBundle{
        private String mMethod;
        private int mMethodType;
        private String mRequest; 
        private Object[] mParams;

        /**
         * The params array is stored by reference, not copied, so later changes to it by the
         * caller show through getParams.
         */
        public RequestBundle(String method, int methodType, String request, Object[] params){
            this.mMethod = method;
            this.mMethodType = methodType;
            this.mRequest = request;
            this.mParams = params;
        }

        /**
         * Leaves every field at its default: null method, request and params, and method type 0.
         */
        public RequestBundle(Cursor cursor){

        }

        public String getMethod() {
            return mMethod;
        }
        public void setMethod(String mMethod) {
            this.mMethod = mMethod;
        }
        public int getMethodType() {
            return mMethodType;
        }
        public void setMethodType(int mMethodType) {
            this.mMethodType = mMethodType;
        }
        public String getRequest() {
            return mRequest;
        }
        public void setRequest(String mRequest) {
            this.mRequest = mRequest;
        }
        public void setParams(Object[] params){
            this.mParams = params;
        }
        public Object[] getParams(){
            return mParams;
        }
    }
}
