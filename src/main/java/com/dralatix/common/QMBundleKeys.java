/*
 * String constants that serve as Intent extra and Bundle keys, so the screen that sends a value
 * and the one that reads it agree on the name. The constants are sorted by name and grouped by the
 * screen their prefix names. Each value is the camelCase form of its constant, except
 * TWITTER_HASH_TAG, whose value is "hashtag". Changing a value changes the key on both sides at
 * once, but only for code that uses the constant rather than the literal string.
 */
package com.dralatix.common;

/**
 * Keys of the extras that the screens hand each other.
 */
public class QMBundleKeys {
	public static final String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";
	public static final String APPLICATION_START_REQUEST_FOR_LOGIN = "applicationStartRequestForLogin";
	/**
	 * DocumentViewer reads this as the URL to download, and the URL's last path segment becomes
	 * the saved file's name.
	 */
	public static final String DOCUMENT_VIEWER_DOC_URL = "documentViewerDocUrl";
	public static final String EVENT_ID = "eventId";
	public static final String EVENT_TAB_INDEX = "eventTabIndex";
	public static final String EVENT_TAB_TITLE = "eventTabTitle";
	public static final String EVENT_TRACKS_TRACK_ID = "eventTracksTrackId";
	public static final String FRAGMENT_NAME_TAG = "fragmentNameTag";
	public static final String MAIN_SCREEN_RETURN_HOME_IND = "mainScreenReturnHomeInd";
	/**
	 * PHOTO_BYTE_ARRAY and PHOTO_IMAGE_BYTES are separate keys with different values, so bytes put
	 * under one are not found under the other.
	 */
	public static final String PHOTO_BYTE_ARRAY = "photoByteArray";
	public static final String PHOTO_CAMERA = "photoCamera";
	public static final String PHOTO_COMMENTS = "photoComments";
	public static final String PHOTO_CONTRIBUTE_URL = "photoContributeUrl";
	public static final String PHOTO_IMAGE_BYTES = "photoImageBytes";
	public static final String PHOTO_IMAGE_PATH = "photoImagePath";
	public static final String PHOTO_ROTATION = "photoRotation";
	public static final String QM_WEBVIEW_CONTENT = "qmWebviewContent";
	public static final String QM_WEBVIEW_ENABLE_JAVASCRIPT = "qmWebviewEnableJavascript";
	public static final String QM_WEBVIEW_ENABLE_ZOOMING = "qmWebviewEnableZooming";
	public static final String QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER = "qmWebviewLaunchInDefaultBrowser";
	public static final String QM_WEBVIEW_LOAD_FROM_WEB = "qmWebviewLoadFromWeb";
	public static final String QM_WEBVIEW_URL = "qmWebviewUrl";
	public static final String SEARCH_INDEX = "searchIndex";
	public static final String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";
	public static final String SURVEY_ALLOW_MULTIPLE = "surveyAllowMultiple";
	public static final String SURVEY_ANSWER_CHOICES = "surveyAnswerChoices";
	public static final String SURVEY_OPEN_QUESTION_COMMENT = "surveyOpenQuestionComment";
	public static final String SURVEY_QUESTION_ID = "surveyQuestionId";
	public static final String SURVEY_QUESTION_IS_OPEN_ENDED = "surveyQuestionIsOpenEnded";
	public static final String SURVEY_QUESTION_POSITION = "surveyQuestionPosition";
	public static final String TABLE_FIELD = "tableField";
	public static final String TABLE_ID = "tableId";
	/** TwitterHashTagsActivity returns the chosen tag under "hashtag". */
	public static final String TWITTER_HASH_TAG = "hashtag";
	public static final String TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN = "twitterLoginComposeTweetAfterLogin";
	public static final String TWITTER_LOGIN_PASSWORD = "twitterLoginPassword";
	public static final String TWITTER_LOGIN_USER_NAME = "twitterLoginUserName";
	public static final String TWITTER_POST_TEXT = "twitterPostText";
	public static final String VIDEOS_SHOW_CONTROLS = "videosShowControls";
	public static final String VIDEOS_URI = "videosUri";
}
