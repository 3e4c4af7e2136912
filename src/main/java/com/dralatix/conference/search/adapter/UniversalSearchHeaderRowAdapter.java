/*
 * Shows universal search results in a list that mixes section headers with events, speakers,
 * attendees, exhibitors, documents and sponsors. Each row view holds a header part and a generic
 * part. bindViews shows one part and hides the other, then fills the shown part based on the
 * runtime type of the item. The view fields are shared state: each bindViews call looks them up
 * again from the row it is given, and styleViews and every fill step then work on those views.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.ViewUtility;

import java.util.ArrayList;

public class UniversalSearchHeaderRowAdapter extends QMHeaderRowArrayAdapter {

    /**
     * Header part of the row, shown only when the item is a Header.
     */
    private View mHeaderRowLayout;
    private TextView mHeaderText;

    /**
     * Generic part of the row, which every non-Header item uses; its optional image and text views
     * are hidden again on each bind.
     */
    private View mGenericRowLayout;
    private ImageView mLeftImage;
    private ImageView mCenterImage;
    private TextView mCenterTextTop;
    private TextView mCenterTextCenter;
    private TextView mCenterTextBottom;
    /**
     * Image loader created once per adapter and reused for speaker, attendee and sponsor pictures.
     */
    private AQuery aq;

    public UniversalSearchHeaderRowAdapter(Context context, int boundRes, int headerRes,
                                    ArrayList<?> list, boolean rowSelectable,
                                    Class target, ListView lv) {
        super(context, boundRes, headerRes, list, rowSelectable, target, lv);
        aq = new AQuery(context);
    }
    
    /*
     * Hides all optional row views, then fills the row according to the
     * type of the item at the given position.
     */
    @Override
    protected void bindViews(View view, int position) {
        // The lookups must come first because styleViews and every branch below use these fields,
        // which still point at the previously bound row until they are reassigned.
        mHeaderRowLayout = view.findViewById(R.id.headerRelativeLayout);
        mHeaderText = (TextView) view.findViewById(R.id.rowTextHeader);
        mGenericRowLayout = view.findViewById(R.id.rowRelativeLayout);
        mLeftImage = (ImageView) view.findViewById(R.id.rowImageLeft);
        mCenterImage = (ImageView) view.findViewById(R.id.rowImageCenter);
        mCenterTextTop = (TextView) view.findViewById(R.id.rowTextTop);
        mCenterTextCenter = (TextView) view.findViewById(R.id.rowTextCenter);
        mCenterTextBottom = (TextView) view.findViewById(R.id.rowTextBottom);

        // Every optional view starts hidden so pictures and text from an earlier item do not stay
        // when the same view is bound again. A branch must turn on only what its type needs. An
        // item of a type not handled below shows just the empty generic part.
        TextUtility.setTextVisibility(mLeftImage, View.GONE);
        TextUtility.setTextVisibility(mCenterImage, View.GONE);
        TextUtility.setTextVisibility(mCenterTextTop, View.GONE);
        TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
        TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);

        // Default styles are applied before the type branches so that a branch such as Event can
        // override them for its own row.
        styleViews();

        Object qObj = qList.get(position);
        if (qObj instanceof Header) {
        	Header qHeader = (Header) qObj;
            mHeaderRowLayout.setVisibility(View.VISIBLE);
            mHeaderRowLayout.setBackgroundColor(QMDefaultStyleSheet.getRowHeaderBackgroundColor());
            TextUtility.setTextStyle(mHeaderText, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getRowHeaderTextColor(), Typeface.BOLD);
            TextUtility.setText(mHeaderText, qHeader.getTitle());

            // Header and generic parts exclude each other; each branch sets both so that a reused
            // view shows only one.
            mGenericRowLayout.setVisibility(View.GONE);
        } else {
            mHeaderRowLayout.setVisibility(View.GONE);
            mGenericRowLayout.setVisibility(View.VISIBLE);
            if (qObj instanceof Event) {
                // Event rows swap the default emphasis. The top line becomes plain secondary text,
                // and the centre line becomes bold primary text two sizes larger than the default,
                // because the title is shown in the centre.
                TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
                TextUtility.setTextStyle(mCenterTextCenter, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
            	Event qEvent = (Event) qObj;
            	TextUtility.setText(mCenterTextCenter, qEvent.getString("title"));
                String startTime = DateTimeExtensions.formatTime(qEvent.getLong("startTime"));
                String endTime = DateTimeExtensions.formatTime(qEvent.getLong("endTime"));
                String date = DateTimeExtensions.formatDateString(qEvent.getString("eventDate"), "EEEEE MMMMM dd");
                // The top text has two lines: the formatted date, then the time range, for example
                // a date line followed by a start time, " - " and an end time.
                TextUtility.setText(mCenterTextTop, date+"\n"+startTime + " - " + endTime);

                TextUtility.setText(mCenterTextBottom, Event.getEventLocationWithVenue(qEvent));
            } else if (qObj instanceof Speaker) {
            	Speaker qSpeaker = (Speaker) qObj;
            	String firstName = qSpeaker.getString("firstName");
            	String lastName = qSpeaker.getString("lastName");
            	String title = qSpeaker.getString("title");
            	String company = qSpeaker.getString("company");

                TextUtility.setText(mCenterTextTop, firstName + " " + lastName);
                TextUtility.setText(mCenterTextCenter, title);
                TextUtility.setText(mCenterTextBottom, company);

                String imageUrl = qSpeaker.getString("mediumImageUrl");
                // The layout params object is changed in place to force a 60 dip square for the
                // speaker photo.
                ViewGroup.LayoutParams layoutParam = mLeftImage.getLayoutParams();
                layoutParam.width = (int) ViewUtility.convertDipToPx(getContext(), 60);
                layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(), 60);
                mLeftImage.setVisibility(View.VISIBLE);
                // AQuery caches the image in memory and on file. A target width of 0 loads it
                // without downsampling, and the default speaker drawable is shown if loading
                // fails.
                aq.id(mLeftImage).image(imageUrl, true, true, 0, R.drawable.image_speaker_default);
            } else if (qObj instanceof Attendee) {
                Attendee qAttendee = (Attendee) qObj;
            	TextUtility.setText(mCenterTextTop, qAttendee.getFullName());
            	TextUtility.setText(mCenterTextCenter, qAttendee.getString("title"));
                TextUtility.setText(mCenterTextBottom, qAttendee.getString("company"));
                // When messaging is enabled, the left image becomes a send-message button with a
                // click listener for this attendee. Otherwise it shows the attendee photo with a
                // default fallback.
                if (!Globals.SETTINGS.MESSAGING_TYPE_OPTION.equals(Message.MESSAGING_TYPE.none)){
                    mLeftImage.setImageResource(R.drawable.button_mail_send_selector);
                    mLeftImage.setVisibility(View.VISIBLE);
                    ActivityUtility.setMessageButtonOnClickListener(getContext(), mLeftImage, qAttendee);
                } else {
                    mLeftImage.setVisibility(View.VISIBLE);
                    aq.id(mLeftImage).image(qAttendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default);
                }
            } else if (qObj instanceof Exhibitor) {
                Exhibitor qExhibitor = (Exhibitor) qObj;
                TextUtility.setText(mCenterTextTop, qExhibitor.getString("company"));
                // Exhibitors show only the company and a booth label; no image is shown.
                TextUtility.setText(mCenterTextCenter, "Booth number: " + qExhibitor.getString("boothNumber"));
            } else if (qObj instanceof Document) {
                Document qDocument = (Document) qObj;

                TextUtility.setText(mCenterTextTop, qDocument.getString("title"));

            } else if (qObj instanceof Sponsor) {
                Sponsor qSponsor = (Sponsor) qObj;
                TextUtility.setText(mCenterTextTop, qSponsor.getString("company"));

                // Only the height is fixed, at 100 dip; the width stays as the layout defines it.
                ViewGroup.LayoutParams layoutParam = mCenterImage.getLayoutParams();
                layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(), 100);
                String imagePath = qSponsor.getString("imageUrl");
                mCenterImage.setVisibility(View.VISIBLE);
                // The sponsor logo is downsampled to a third of the screen width; for example, a
                // width of 1080 gives a target of 360 pixels.
                aq.id(mCenterImage).image(imagePath, true, true, (Globals.CUSTOM.SCREEN_WIDTH / 3), R.drawable.image_sponsor_default);
                // Only the centred company name is kept under the logo.
                TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
                TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
                TextUtility.setTextGravity(mCenterTextTop, Gravity.CENTER);
            }
        }
    }

    /**
     * Applies the default look: bold header text, bold primary top line two sizes larger, and
     * plain secondary centre and bottom lines. It needs the view fields set first, which bindViews
     * does.
     */
    protected void styleViews() {
        TextUtility.setTextStyle(mHeaderText, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getRowHeaderTextColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mCenterTextCenter, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(mCenterTextBottom, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }
}
