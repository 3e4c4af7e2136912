/*
 * Shows one document's details: its title, its HTML description in a WebView, and a Download
 * button that opens a document viewer for the document's URL. When the global view option is
 * download-now, the screen skips the details and goes straight to the viewer. A toolbar button
 * adds the document to, or removes it from, the user's favourites ("Briefcase") through
 * confirmation dialogs. The clicked listener stores the document id in the static DOCUMENT_TAG,
 * and the dialog handlers read it back. Each dialog outcome, and each onStart, calls
 * setAddOrRemoveIcon to rebuild the button from the stored favourite record.
 */
package com.dralatix.conference.document.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.myFavourites.MyFavouritesActivity;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Its views must be found in setupActivity before styleViews and bindContents run, because both
 * methods dereference them.
 */
public class DocumentDetailsActivity extends QMDetailsActivity {

	/**
	 * Dialog ids passed to showDialog by the toolbar listeners and switched on in onCreateDialog.
	 */
	public static final int DIALOG_ADD_DOCUMENT = 1;
	public static final int DIALOG_REMOVE_DOCUMENT = 2;
	/**
	 * Static, so it is shared by every instance; a listener sets it just before showDialog and the
	 * dialog's OK handler reads it.
	 */
	public static String DOCUMENT_TAG = "";
	
	// UI Components
	private TextView mTitleTextView = null;
	private TextView mDescriptionTextView = null;
	/**
	 * Shows the description as HTML instead of mDescriptionTextView, which bindContents hides.
	 */
	private WebView mSummaryBodyWebView = null;

	private Button mGoToDetailsButton = null;
	
	// Used to show/hide the document information rows
	private View mSizeLayout = null;
	/**
	 * Row containers for the size and last-modified rows; bindContents makes a row visible only
	 * when its value is non-empty.
	 */
	private View mModifiedLayout = null;
	
	// Labels for document information
	private TextView mSizeLabelTextView = null;
	private TextView mModifiedLabelTextView = null;
	
	// Used to display file specific information
	private TextView mSizeTextView = null;
	private TextView mModifiedTextView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_details);
		// Bundle.getLong returns 0 when "ID" is absent; getExtras() itself returns null if the
		// intent has no extras at all.
		long _id = getIntent().getExtras().getLong("ID");
		mDetailObject = new Document( _id );
		if(Globals.CUSTOM.DOCUMENT_VIEW_TYPE_OPTION.equals(Document.DOCUMENT_VIEW_TYPE.downloadNow)){
			// In download-now mode, setupActivity, styleViews and bindContents are never called,
			// so the view fields stay null.
			finish();
			downloadDocument();
		}else{
			setupActivity();
			styleViews();
			bindContents();
		}
	}
	@Override
	public void onStart(){
		super.onStart();	
		// Rebuilds the Document from the same intent id when none is held, so setAddOrRemoveIcon
		// below always has an object to read.
		if(mDetailObject == null){
			long _id = getIntent().getExtras().getLong("ID");
			mDetailObject = new Document( _id );
		}
		// Runs on every start, so favourite changes made on other screens show up when the user
		// returns here.
		setAddOrRemoveIcon();
	}
	/**
	 * Binds the properties of each view within the activities
	 * layout
	 */
	@Override
	protected void setupActivity(){
		
		super.setupActivity();
		
		mTitleTextView = (TextView) findViewById(R.id.summaryTitle);
		mDescriptionTextView = (TextView) findViewById(R.id.summaryBody);
		
		mSizeLabelTextView = (TextView) findViewById(R.id.summarySizeLabel);
		mSizeTextView = (TextView) findViewById(R.id.summarySize);
		mModifiedLabelTextView = (TextView) findViewById(R.id.summaryLastModifiedLabel);
		mModifiedTextView = (TextView) findViewById(R.id.summaryLastModified);
		
		mSizeLayout = findViewById(R.id.summarySizeLayout);
		mModifiedLayout = findViewById(R.id.summaryLastModfiedLayout);
		
		mSummaryBodyWebView = (WebView) findViewById(R.id.summaryWebView);
		
		
		mGoToDetailsButton = (Button) findViewById(R.id.summaryDetailsButton);
		
	}
	
	/**
	 * Final step to loading the activity containing all the views
	 * bound from setupActivity this function calls to populate 
	 * those views with their given expected contents
	 */
	@Override
	protected void bindContents(){
		
		// The plain TextView is hidden because the description is rendered in the WebView below.
		TextUtility.setTextVisibility(mDescriptionTextView, View.GONE);
		
		TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
		
		/**
		 * Setting up the summary body
		 */
		String contents = mDetailObject.getString("description").replace("\uFFFD", "&#39;");
		
		String htmlContent = TextUtility.getHTMLStringContentForWebView(contents, Globals.STYLE.QUATERNARY_RGB_COLOR);
		
		// A null base URL means relative links in the description have no base to resolve against.
		mSummaryBodyWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
		// Colour 0 is fully transparent, so the layout background shows through the WebView.
		mSummaryBodyWebView.setBackgroundColor(0);
		
		/**
		 * Document Size
		 */
		String documentSize = "";
		
		// With an empty string the row keeps whatever visibility the layout gives it.
		if(!TextUtils.isEmpty(documentSize)){
			mSizeLayout.setVisibility(View.VISIBLE);
			TextUtility.setText(mSizeTextView, documentSize);
		}
		
		/**
		 * Document last modfied date
		 */
		String documentLastModifiedDate = "";
		
		if(!TextUtils.isEmpty(documentLastModifiedDate)){
			mModifiedLayout.setVisibility(View.VISIBLE);
			TextUtility.setText(mModifiedTextView, documentLastModifiedDate);
		}
		
		/**
		 * Download button
		 */
		TextUtility.setText(mGoToDetailsButton, "Download");
		// The button opens the viewer on demand; the download-now path calls the same method
		// straight from onCreate.
		mGoToDetailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDocument();
			}
		});
	}
	
	/**
	 * Used to modify the text views text size, color
	 * and to adjust links color and style appropriately
	 */
	@Override
	protected void styleViews(){
		
		// Title Style
		TextUtility.setTextStyle(mTitleTextView,  (QMDefaultStyleSheet.getDefaultTextSize() + 2f), QMDefaultStyleSheet.getQuaternaryColor(), Typeface.BOLD);
		
		// Document Info Style
		TextUtility.setTextStyle(mSizeTextView,  QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getQuaternaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mSizeLabelTextView,  QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getQuaternaryColor(), Typeface.NORMAL);
		
		TextUtility.setTextStyle(mModifiedTextView,  QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getQuaternaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mModifiedLabelTextView,  QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getQuaternaryColor(), Typeface.NORMAL);
		
		TextUtility.setTextStyle(mGoToDetailsButton, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getButtonTextColor(), Typeface.BOLD);
	}

	@Override
	public String[] getAnalyticsParams() {
		// Analytics for this screen are keyed by the document's object id.
		return new String[] { mDetailObject.getObjectId() };
	}

	private void downloadDocument(){
		String url = mDetailObject.getString("documentUrl");
		
		// Analytics are reported only after the viewer is actually launched; an empty or missing
		// URL just shows a toast.
		if ((!TextUtils.isEmpty(url))) {
			Bundle b = new Bundle();
			b.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
			launchDetailsActivity(b, "DocumentViewer");
			reportAnalytics("DocumentDownload",
					mDetailObject.getObjectId());
		} else {
			ActivityUtility.showShortToastMessage(this, "No document url found");
		}
	}
	
	 @Override
	 protected void onResume(){
		 super.onResume();
			
			// The favourite button is made visible only when a MyFavourites component is
			// configured with FavouriteType "Document". Otherwise its visibility is left as the
			// base class set it; null components and empty types are skipped.
			if(Globals.componentsContain(MyFavouritesActivity.class)){
				ArrayList<QMComponent> comps = Globals.getComponentsWithClass(MyFavouritesActivity.class);
				if(comps != null){
					for(QMComponent cmp : comps){
						if(cmp != null){
							final String type = cmp.getArgument("FavouriteType");
							if(!TextUtils.isEmpty(type)){
								if(type.equals("Document")){
									rightMiddleBarButton.setVisibility(View.VISIBLE);
								}
							}
							
						}
					}
				}
			}
		}

	/**
	 * Swaps the button to the remove listener before the dialog opens. Both dialog buttons then
	 * call setAddOrRemoveIcon, which resets the listener from the stored state. v.getTag() must be
	 * non-null; setAddOrRemoveIcon sets the tag to the document id.
	 */
	private View.OnClickListener onClickAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rightMiddleBarButton = (Button) v;
            rightMiddleBarButton.setTag(v.getTag().toString());
            rightMiddleBarButton.setOnClickListener(onClickRemove);
            DOCUMENT_TAG = mDetailObject.getString("documentId");
            showDialog(DIALOG_ADD_DOCUMENT);
        }
    };
    /**
     * Mirror of onClickAdd: it swaps back to the add listener and opens the remove dialog for the
     * same document id.
     */
    private View.OnClickListener onClickRemove = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            rightMiddleBarButton = (Button) v;
            rightMiddleBarButton.setTag(v.getTag().toString());
            rightMiddleBarButton.setOnClickListener(onClickAdd);
            DOCUMENT_TAG = mDetailObject.getString("documentId");
            showDialog(DIALOG_REMOVE_DOCUMENT);
        }
    };

    /**
     * Chooses the add or remove look from whether a favourite record exists. An anonymous user
     * (not logged in, with login type none) is looked up with an empty attendee id and tested on
     * "objectId". Otherwise the lookup uses the attendee id and tests "attendeeId". An empty value
     * means no favourite, so the button shows add.
     */
    private void setAddOrRemoveIcon() {
        if(!User.getUserLoggedIn() && Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.none)){
            MyFavourite myFavourite = new MyFavourite(mDetailObject.getString("documentId"), "",
                    Document.class.getSimpleName());

            if (TextUtils.isEmpty(myFavourite.getString("objectId"))) {
                rightMiddleBarButton.setOnClickListener(onClickAdd);
                rightMiddleBarButton.setTag(mDetailObject.getString("documentId"));
                rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
                rightMiddleBarButton.setText(R.string.button_add);
            } else {
                rightMiddleBarButton.setOnClickListener(onClickRemove);
                rightMiddleBarButton.setTag(mDetailObject.getString("documentId"));
                rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
                rightMiddleBarButton.setText(R.string.button_remove);
            }
            // The lookup record is only read here, so it is invalidated once the state has been
            // decided.
            myFavourite.invalidate();
        }else{
            MyFavourite myFavourite = new MyFavourite(mDetailObject.getString("documentId"), User.getUserAttendeeId(),
                    Document.class.getSimpleName());

            if (TextUtils.isEmpty(myFavourite.getString("attendeeId"))) {
                rightMiddleBarButton.setOnClickListener(onClickAdd);
                rightMiddleBarButton.setTag(mDetailObject.getString("documentId"));
                rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
                rightMiddleBarButton.setText(R.string.button_add);
            } else {
                rightMiddleBarButton.setOnClickListener(onClickRemove);
                rightMiddleBarButton.setTag(mDetailObject.getString("documentId"));
                rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
                rightMiddleBarButton.setText(R.string.button_remove);
            }
            myFavourite.invalidate();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_ADD_DOCUMENT:
                dialog = ActivityUtility.getAlertDialogBuilder(this)
                        .setTitle("Add the document in your Briefcase")
                        .setMessage(
                                String.format(
                                        getString(R.string.MyFavourites_addToMyFavouritesMessage),
                                        " Briefcase"))
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyFavourite myFavourite = new MyFavourite(DOCUMENT_TAG,
                                                User.getUserAttendeeId(), Document.class
                                                .getSimpleName());
                                        // A record is created only when none exists for this
                                        // document and attendee, so pressing OK twice does not
                                        // store duplicates.
                                        if (TextUtils.isEmpty(myFavourite.getString("_id"))) {
                                            Document mDocument = new Document(DOCUMENT_TAG);
                                            // The favourite is built from a fresh Document for the
                                            // stored id rather than from mDetailObject.
                                            myFavourite = MyFavourite.create(mDocument, User.getUserAttendeeId());
                                            try {
                                                myFavourite.save();
                                                myFavourite.invalidate();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        setAddOrRemoveIcon();
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel must still refresh, because the click already
                                        // swapped the listener to remove.
                                        setAddOrRemoveIcon();
                                    }
                                }).show();
                break;
            case DIALOG_REMOVE_DOCUMENT:
                dialog = ActivityUtility.getAlertDialogBuilder(this)
                        .setTitle("Remove the document in your Briefcase")
                        .setMessage(
                                String.format(
                                        getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage),
                                        " Briefcase"))
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyFavourite myFavourite = new MyFavourite(DOCUMENT_TAG,
                                                User.getUserAttendeeId(), Document.class
                                                .getSimpleName());
                                        try{
                                            // Marks the existing record inactive instead of
                                            // deleting it; a failure is printed and the refresh
                                            // below still runs.
                                            myFavourite.inactivate();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                            setAddOrRemoveIcon();
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Restores the add/remove state that the click swapped
                                        // before the dialog opened.
                                        setAddOrRemoveIcon();
                                    }
                                }).show();
                break;
            default:
                // Ids not handled here fall through to the base class.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
