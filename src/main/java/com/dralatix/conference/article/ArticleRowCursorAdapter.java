/*
 * Binds each row of an article cursor into a list row. newView inflates the layout id given to the
 * constructor. bindView wraps the cursor's current position in an Article, writes its title and
 * its pubDate (formatted as "MMM d, yyyy") into the row's two text views, then colours both from
 * the default style sheet.
 */
package com.dralatix.conference.article;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Article;
import com.dralatix.utility.TextUtility;

public class ArticleRowCursorAdapter extends CursorAdapter{

	private final LayoutInflater mInflater;
	private int layout;  
	/**
	 * These two fields are reassigned on every bindView call, so they only ever hold the views of
	 * the row bound most recently, not of any particular row.
	 */
	protected TextView qTitleTextView;
	protected TextView qSubtitleTextView;
	
	public ArticleRowCursorAdapter(Context context, Cursor c, int l) {
		super(context, c);
		mInflater = LayoutInflater.from(context);
		layout = l;
	}
	
	@Override
	public View newView(final Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list view itself adds the returned row to parent.
		View v = mInflater.inflate(layout, parent, false);
		return v;
	}

	@Override
	public void bindView(final View view, Context context, Cursor cursor) {
		Article article = new Article(cursor);
		
		qTitleTextView = (TextView)view.findViewById(R.id.listSubtitleRowTitle);
		qSubtitleTextView = (TextView)view.findViewById(R.id.listSubtitleRowSubtitle);
		
		String pubdate = article.getString("pubDate");
		String title = article.getString("title");
		
		TextUtility.setText(qTitleTextView, title);
		TextUtility.setText(qSubtitleTextView, DateTimeExtensions.formatDateString(pubdate, "MMM d, yyyy"));
		
		TextUtility.setTextColor(qSubtitleTextView, QMDefaultStyleSheet.getArticleRowSubtitleColor());
		TextUtility.setTextColor(qTitleTextView, QMDefaultStyleSheet.getArticleRowTitleColor());
	}

}
