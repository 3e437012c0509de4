/*
 * Lists one column from a custom content-provider query for a choice dialog. The constructor runs
 * the query only when where is empty, passing the query string as the selection for
 * ChipBreakerNode.CONTENT_URI_CUSTOMQUERY with no projection, arguments or sort order. getCount,
 * getItem and getView then share that one cursor, moving it to the requested position before
 * reading colomnName.
 */
package com.syrezo.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrezo.activities.R;
import com.syrezo.controller.AppController;
import com.syrezo.data.ChipBreakerNode;

/**
 *
 * Adapter for custom queries.
 *
 */
public class CursorListAdapter extends BaseAdapter {
	
	private Activity activity;
	private Cursor cursor;
	private String where, sortBy, query, colomnName;
	
	/**
	 * Constructor for the adapter with cursor and sort By params.
	 * 
	 * @param activity
	 * @param where
	 * @param sortBy
	 * @param query
	 * @param colomnName
	 */
	public CursorListAdapter(Activity activity, String where, String sortBy, String query, String colomnName) {
		
		this.activity = activity;
		this.where = where;
		this.sortBy = sortBy;
		this.query = query;
		this.colomnName = colomnName;
		if (where.length() == 0) {
			cursor = activity.getContentResolver().query(
			ChipBreakerNode.CONTENT_URI_CUSTOMQUERY, null,
			query, null, null);
		}
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		
		cursor.moveToPosition(position);
		String val = cursor.getString(cursor.getColumnIndex(colomnName));
		// Work-area values go through AppController.getStringFromXML, so the item returned is the
		// display text rather than the stored value.
		if (colomnName.equalsIgnoreCase("workingarea")) {
			val = AppController.getInstance().getStringFromXML(val);
		}
		return val;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		cursor.moveToPosition(position);
		String rowValue = cursor.getString(cursor.getColumnIndex(colomnName));
		View view = null;
		try {

			// Reuses convertView when the list passes one and inflates dialog_item_row only for
			// new rows.
			if (convertView == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.dialog_item_row, parent, false);
			} else {
				view = convertView;
			}

			TextView textView = (TextView) view.findViewById(R.id.dialog_text);
			// The tag keeps the raw column value even when the text shown is the translated work
			// area.
			view.setTag(rowValue);
			if (colomnName.equalsIgnoreCase("workingarea")) {
				textView.setText(AppController.getInstance().getStringFromXML(rowValue));
				} else {
				textView.setText(rowValue);
				}
		
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CursorListAdapter", "getView :: Exception :: " + e.toString());
		}
		return view;
	}
}
