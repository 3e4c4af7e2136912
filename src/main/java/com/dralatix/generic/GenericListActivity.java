/*
 * Shows the items configured for the current component as rows of icon and title, and opens the
 * activity named by a row's class name when it is tapped. onCreate reads the items from the
 * component, sets the click listener, runs the shared setup and hands the generic_row layout to
 * the parent class. bindListViewContents wraps the same items in GenericRowArrayAdapter. Taps go
 * through launchComponent, which first sends items that need a login to the LoginDetails
 * component; when that returns RESULT_OK, onActivityResult launches the remembered item again.
 */
package com.dralatix.generic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.configuration.QMListItem;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

public class GenericListActivity extends QMListActivity {

    private ArrayList<QMListItem> mItems;
    private GenericRowArrayAdapter mArrayAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        
        mItems = qComponent.listItems;
        // With no configured items the activity only shows a debug message and never builds its
        // listener, header or adapter, so the list stays empty.
        if (mItems == null) {
            ActivityUtility.showDebugMessage(GenericListActivity.this, "No listItems found in application.xml");
        } else {
            // bindListViewContents attaches whatever onListClick holds to the list, so the
            // listener has to be assigned before the list is bound.
            onListClick = new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                    launchComponent(position);
                }
                
            };
            
            setupActivity();
            setRowContentView(R.layout.generic_row);
        }
    }
    
    @Override
    protected void bindListViewContents(int resourceId) {
    	// The adapter gets the row layout id passed in and the same mItems list that getView reads
    	// by position.
    	mArrayAdapter = new GenericRowArrayAdapter(this, resourceId, mItems);
    	mListView.setAdapter(mArrayAdapter);
        mListView.setOnItemClickListener(onListClick);
    }

    @Override
    protected void bindContents() {
        
    }

    @Override
    protected void styleViews() {
        
    }
    
    /**
     * Inflates the row layout only when there is no view to reuse, then fills its generic_image
     * and generic_text views from the item at that position.
     */
    public class GenericRowArrayAdapter extends ArrayAdapter<QMListItem> {

        private int mLayout;
        
        public GenericRowArrayAdapter(Context context, int resource,
                List<QMListItem> objects) {
            super(context, resource, objects);
            mLayout = resource;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (view == null) {
                view = inflater.inflate(mLayout, parent, false);
            }

            QMListItem item = mItems.get(position);
            ImageView iv = (ImageView) view.findViewById(R.id.generic_image);
            TextView tv = (TextView) view.findViewById(R.id.generic_text);
            int id;
            // A class name containing Twitter wins, then a title containing Facebook, else the
            // item's own icon name. For example, an item whose className contains Twitter gets
            // icon_main_twitter even if its icon field names another drawable.
            if (item.className.contains("Twitter")) {
				id = getResources().getIdentifier("icon_main_twitter", "drawable", GenericListActivity.this.getPackageName());
            } else if (item.title.contains("Facebook")) {
				id = getResources().getIdentifier("icon_main_facebook", "drawable", GenericListActivity.this.getPackageName());
            } else {
            	id = getResources().getIdentifier(item.icon, "drawable", GenericListActivity.this.getPackageName());
            }
            
            // getIdentifier returns 0 when no drawable has that name, so the image is hidden.
            // VISIBLE is set again in the other branch because a reused row may still be hidden
            // from an earlier item. A NotFoundException is swallowed, which also skips that row's
            // title and colour.
            try {
                if (id != 0) {
                    iv.setImageResource(id);
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
                tv.setText(item.title);
                tv.setTextColor(QMDefaultStyleSheet.getTextRowTitleColor());
            } catch (Resources.NotFoundException nfe) {
                //do nothing
            }
            
            return view;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK for the request code used in launchComponent leads anywhere. The extra
        // holds the tapped position, so the same item is launched again, now past the login check.
        if (requestCode == 10914
                && resultCode == RESULT_OK) {

            Bundle extras = intent.getExtras();
            if (extras != null
                    && extras.containsKey("com.dralatix.genericListActivity.listItemIndex")) {
                int position = extras
                        .getInt("com.dralatix.genericListActivity.listItemIndex");
                this.launchComponent(position);
            }
        }
    }

    private void launchComponent(int position) {
        QMListItem item = mItems.get(position);

        // An item that needs a login while no user is logged in opens the LoginDetails component
        // for a result instead, with the position in the bundle.
        if (item.requireLogin && !User.getUserLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.dralatix.genericListActivity.listItemIndex", position);
            // request code checked in onActivityResult after login
            launchDetailsActivityForResult(GenericListActivity.this, bundle,
                    "LoginDetails", 10914);
        } else {
            try {
                // className must be a fully qualified class name. If it cannot be loaded, only a
                // debug message is shown and nothing starts.
                Intent intent = new Intent(GenericListActivity.this,
                    Class.forName(item.className));
                Bundle bundle = new Bundle();
                // These extras tell the started activity its component and list row, plus the
                // title that QMActivity.setTitle reads from activity_title.
                bundle.putInt("component_index", super.getComponentIndex());
                bundle.putInt("list_item_index", position);
                bundle.putString("activity_title", item.title);
                if (qComponent instanceof QMDetailComponent) {
                    bundle.putString("detail_key", qComponent.type);
                }
                intent.putExtras(bundle);

                startActivity(intent);
            } catch (ClassNotFoundException e) {
                ActivityUtility.showDebugMessage(GenericListActivity.this,
                        "Class not found exception: ");
            }
        }
    }
}
