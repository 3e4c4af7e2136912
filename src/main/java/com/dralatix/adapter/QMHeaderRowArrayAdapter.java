package com.dralatix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ArrayAdapter that mixes Header items with data rows; headers are shown but cannot be clicked.
 */
public abstract class QMHeaderRowArrayAdapter<T> extends ArrayAdapter {

    private static String TAG = QMHeaderRowArrayAdapter.class.getSimpleName();

    protected ArrayList<?> qList = null;
    protected boolean qDisplayHeader;
    protected ListView qListView;
    protected Class qObjectClass;
    private int qLayout;
    private int qRowHeaderLayout;
    private Filter arrayRowFilter;
    protected RelativeLayout mRowRelativeLayout;
    protected RelativeLayout mHeaderRelativeLayout;


    /**
     * This constructor keeps the caller's list as qList, and the base adapter shows that same
     * list.
     */
    public QMHeaderRowArrayAdapter(Context context, int rowResourceId,
            int rowHeaderResourceId, ArrayList<?> list, boolean displayHeader,
            Class className, ListView lv) {
        super(context, rowResourceId, list);
        this.qList = list;
        this.qDisplayHeader = displayHeader;
        this.qListView = lv;
        this.qObjectClass = className;
        this.qRowHeaderLayout = rowHeaderResourceId;
        this.qLayout = rowResourceId;
    }

    /**
     * Builds the items from a table of titles to lists; qList stays null with this constructor.
     */
    public QMHeaderRowArrayAdapter(Context context, int rowResourceId,
            int rowHeaderResourceId, Hashtable<String, Object> contents,
            boolean displayHeader, ListView lv) {
        super(context, rowResourceId);
        this.qDisplayHeader = displayHeader;
        this.qListView = lv;
        this.qRowHeaderLayout = rowHeaderResourceId;
        this.qLayout = rowResourceId;
        addMapContentsToArrayAdapter(contents);
    }

    /**
     * Each non-empty list is added as a "primary" Header titled with its key, followed by its
     * items. Hashtable order is undefined, so section order is not fixed. Every value must be an
     * ArrayList.
     */
    public void addMapContentsToArrayAdapter(
            Hashtable<String, Object> contents) {
        Enumeration<?> keys = contents.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            @SuppressWarnings("unchecked")
            ArrayList<Object> values = (ArrayList<Object>) contents.get(key);
            if (values.size() > 0) {
                Header header = new Header();
                header.setType("primary");
                header.setTitle(key);
                
                add((T)header);
                for (int i = 0; i < values.size(); i++) {
                    add((T)values.get(i));
                }
            }
        }
    }
 
    @Override
    public View getView(int position, View row, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // With a header layout set, a fresh view is inflated every time, because a recycled view
        // may be the wrong kind of row.
        if(this.qRowHeaderLayout!=0){
            if (isHeader(position)) {
                row = inflater.inflate(this.qRowHeaderLayout, parent, false);
            } else {
                row = inflater.inflate(this.qLayout, parent, false);
            }
        } else {
            // With no header layout, one layout is reused for both kinds, and bindViews is
            // expected to show one of the two sections.
            if (row == null) {
                row = inflater.inflate(this.qLayout, parent, false);
            }
            mRowRelativeLayout = (RelativeLayout) row
                    .findViewById(R.id.rowRelativeLayout);
            mHeaderRelativeLayout = (RelativeLayout) row
                    .findViewById(R.id.headerRelativeLayout);

        }
        bindViews(row, position);
        return row;
    }
    
    @Override
    public int getCount() {

        return super.getCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled so the list does not treat them as clickable.
        return !isHeader(position);
    }

    /**
     * An item is a header if it is a Header, or if it has a public boolean field isHeader that is
     * true. Without such a field it counts as a row. A null item would throw.
     */
    protected boolean isHeader(int position) {
        Object obj = getItem(position);
        Field f;
        boolean isHeader = false;
        if(obj instanceof Header){
            isHeader = true;
        } else {
            try {
                f = obj.getClass().getField("isHeader");
                isHeader = f.getBoolean(obj);
            } catch (SecurityException e) {
                Log.d(TAG, e.getMessage());
            } catch (NoSuchFieldException e) {
                Log.d(TAG,
                        obj.getClass().getSimpleName()
                        + "does not have field: isHeader");
            } catch (IllegalArgumentException e) {
                Log.d(TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return isHeader;
    }

    /**
     * Headers and failed lookups give id 0. A non-header item that is not an ActiveRecord throws
     * ClassCastException, which is not caught.
     */
    @Override
    public long getItemId(int position) {
        long mydbId = 0;
        try {
            if (!isHeader(position)) {
                Object obj = super.getItem(position);
                ActiveRecord ar = (ActiveRecord) obj;
                mydbId = ar.getLong("_id");
            } else {
                Log.d(TAG, "Header should not be clickable");
            }
        } catch (SecurityException e) {
            Log.d(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.getMessage());
        }
        return mydbId;
    }

    public ArrayList<?> getList() {
        return qList;
    }

    /**
     * Only the stored reference changes; the items the base adapter displays stay as they were.
     */
    public void setList(ArrayList<?> list) {
        this.qList = list;
        notifyDataSetChanged();
    }

    protected abstract void bindViews(View v, int position);


    public void setFilter(Filter qFilter) {
        arrayRowFilter = qFilter;
    }

    /**
     * A filter set through setFilter takes precedence over the ArrayAdapter default.
     */
    @Override
    public Filter getFilter() {
        if (arrayRowFilter != null) {
            return arrayRowFilter;
        } else {
            return super.getFilter();
        }
    }
}
