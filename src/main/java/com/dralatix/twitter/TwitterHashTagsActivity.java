/*
 * Lists the hashtags from the global settings and returns the one the user taps to the calling
 * activity. The result is set with RESULT_OK and a "hashtag" extra, and then the screen finishes.
 * If there are no tags, a non-selectable header row is shown above an empty list.
 */
package com.dralatix.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

public class TwitterHashTagsActivity extends QMListActivity {

    private TwitterHashTagAdapter adapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        setupActivity();
        styleViews();
        bindContents();

        // This must follow setupActivity, which finds the ListView this step fills.
        bindListViewContents(R.layout.list_subtitle_row);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        mListView = (ListView) findViewById(R.id.listView);

        View headerView = findViewById(R.id.headerBarLayout);
        // The header bar is hidden here, so this screen shows only the list.
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindListViewContents(int layout) {

        adapter = new TwitterHashTagAdapter(this, layout, Globals.SETTINGS.TWITTER_hashTags != null
                ? Globals.SETTINGS.TWITTER_hashTags : new ArrayList<String>());

        // With no tags, a non-selectable header row explains the empty state. The adapter is
        // created before this check, with an empty list standing in for a null one.
        if (Globals.SETTINGS.TWITTER_hashTags == null || Globals.SETTINGS.TWITTER_hashTags.isEmpty()) {

            ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_empty_header, null);
            TextView mEmptyHeaderDescription = (TextView) v.findViewById(R.id.emptyDescriptionIndicator);
            mEmptyHeaderDescription.setText("No Hash Tags available");
            // The header is added before setAdapter, which older ListView versions require;
            // passing false makes it non-selectable.
            mListView.addHeaderView(v, null, false);
        }
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(onListClick);
    }

    @Override
    protected void styleViews() {
    }

    public class TwitterHashTagAdapter extends ArrayAdapter<String> {

        private int layout;
        private ArrayList<String> tags;

        public TwitterHashTagAdapter(Context context, int layout, ArrayList<String> objects) {

            super(context, layout, objects);
            this.layout = layout;
            this.tags = objects;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {

            // A new row is inflated on every call and the recycled view is ignored, so each row is
            // always built from scratch.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(layout, parent, false);
            bindViews(view, position);

            return view;
        }

        protected void bindViews(View view, int position) {

            String tag = tags.get(position);
            TextView listSubtitleRowTitle = (TextView) view.findViewById(R.id.listSubtitleRowTitle);

            TextView listSubtitleRowSubtitle = (TextView) view.findViewById(R.id.listSubtitleRowSubtitle);
            // Only the title is used, so the subtitle line is hidden.
            listSubtitleRowSubtitle.setVisibility(View.GONE);
            listSubtitleRowTitle.setText(tag);
        }
    }

    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the settings list directly, because the adapter shows that same
            // list in the same order whenever it is non-null.
            String tag = Globals.SETTINGS.TWITTER_hashTags.get(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("hashtag", tag);
            intent.putExtras(bundle);
            // The tag goes back to the caller's onActivityResult, and the screen closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
