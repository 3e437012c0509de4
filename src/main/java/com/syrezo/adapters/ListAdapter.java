/*
 * Drives the selection list for either the chip-breaker flow or the grade flow. Each call picks
 * the flow by comparing SyrezoConstants.ADAPTER_TYPE with ADAPTER_TYPE_CHIPBREAKER, and any other
 * value uses the grade fields. In the chosen flow, rows 0 to 2 replace their value with a required
 * hint while their own choice is empty. Rows 1 to 3 are greyed and refuse clicks while the row
 * above has no choice. Because the type is read on every call, changing it and refreshing the list
 * switches the rules without a new adapter.
 */
package com.syrezo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrezo.activities.R;
import com.syrezo.data.ListItem;
import com.syrezo.utils.SyrezoConstants;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself rather than a copy, so the constructor replaces this empty
	 * list and later edits to the caller's list appear after notifyDataSetChanged.
	 */
	private ArrayList<ListItem> listArr = new ArrayList<ListItem>();
	private Context context;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param listArr
	 */
	public ListAdapter(Context context, final ArrayList<ListItem> listArr) {
		this.context = context;
		this.listArr = listArr;
	}

	@Override
	public int getCount() {
		return listArr.size();
	}

	@Override
	public Object getItem(int position) {
		return listArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			// A fresh row is inflated on every call and convertView is not reused, so no earlier
			// grey colour or hidden value carries over between rows.
			view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
			TextView title = (TextView) view.findViewById(R.id.item_title);
			TextView value = (TextView) view.findViewById(R.id.item_value);
			TextView hint = (TextView) view.findViewById(R.id.item_value_hint);
			ListItem listItem = listArr.get(position);
			title.setText(listItem.getTitle());
			value.setText(listItem.getValue());
			title.setGravity(Gravity.LEFT);
			if (listItem.getType() == SyrezoConstants.SHOW) {
				title.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			hint.setVisibility(View.GONE);
			value.setVisibility(View.VISIBLE);
			// Example in the chip-breaker flow with only brandChoosed set: row 0 shows its value,
			// row 1 shows the hint in normal colour, row 2 shows the hint in grey, and row 3 shows
			// its value in grey.
			if (SyrezoConstants.ADAPTER_TYPE == SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER) {
				if (position == 0 && SyrezoConstants.brandChoosed.length() == 0) {
					displayRequiredFields(value, hint);
				}
				if (position == 1 && SyrezoConstants.workAreaChoosed.length() == 0) {
					displayRequiredFields(value, hint);
				}
				if (position == 2 && SyrezoConstants.chipbreakerChoosed.length() == 0) {
					displayRequiredFields(value, hint);
				}
			} else {
				if (position == 0 && SyrezoConstants.gradeBrandChoosed.length() == 0) {
					displayRequiredFields(value, hint);
				}
				if (position == 1 && SyrezoConstants.gradeWorkAreaChoosed.length() == 0) {
					displayRequiredFields(value, hint);
				}
				if (position == 2 && SyrezoConstants.gradeChoosed.length() == 0) {
					displayRequiredFields(value, hint);
				}
			}
			
			if (SyrezoConstants.ADAPTER_TYPE == SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER) {
				if (position == 1 && SyrezoConstants.brandChoosed.length() == 0) {
					disableFields(title, value);
				}
				if (position == 2 && SyrezoConstants.workAreaChoosed.length() == 0) {
					disableFields(title, value);
				}
				if (position == 3 && SyrezoConstants.chipbreakerChoosed.length() == 0) {
					disableFields(title, value);
				}
			} else {
				if (position == 1 && SyrezoConstants.gradeBrandChoosed.length() == 0) {
					disableFields(title, value);
				}
				if (position == 2 && SyrezoConstants.gradeWorkAreaChoosed.length() == 0) {
					disableFields(title, value);
				}
				if (position == 3 && SyrezoConstants.gradeChoosed.length() == 0) {
					disableFields(title, value);
				}
			}
			
			view.setTag(listItem);

		} catch (Exception e) {
			// On any failure the error is only logged and the view built so far is returned, which
			// is null if inflation itself failed.
			Log.d("ListAdapter", "getView :: Exception :: " + e);
		}
		return view;
	}

	/**
	 * This method is to highlight/disable the row.
	 * @param title
	 * @param value
	 */
	private void disableFields(final TextView title, final TextView value) {
		title.setTextColor(context.getResources().getColor(R.color.grey));
		value.setTextColor(context.getResources().getColor(R.color.grey));
	}

	/**
	 * This method is to show the Required text in the row.
	 * @param value
	 * @param hint
	 */
	private void displayRequiredFields(final TextView value, final TextView hint) {
		hint.setVisibility(View.VISIBLE);
		value.setVisibility(View.GONE);
	}

	/**
	 * This method is to map the business logic .
	 */
	@Override
	public boolean isEnabled(int position) {
		// Matches the grey rules of getView for the same flow; position 0 and positions above 3
		// are always enabled.
		if (SyrezoConstants.ADAPTER_TYPE == SyrezoConstants.ADAPTER_TYPE_CHIPBREAKER) {		
			if ((position == 1 && SyrezoConstants.brandChoosed.length() == 0)
					|| (position == 2 && SyrezoConstants.workAreaChoosed.length() == 0)
					|| (position == 3 && SyrezoConstants.chipbreakerChoosed.length() == 0)) {
				return false;
			}
			return true;
		}else
		{
			if ((position == 1 && SyrezoConstants.gradeBrandChoosed.length() == 0)
					|| (position == 2 && SyrezoConstants.gradeWorkAreaChoosed.length() == 0)
					|| (position == 3 && SyrezoConstants.gradeChoosed.length() == 0)) {
				return false;
			}
			return true;
		}
	}
}
