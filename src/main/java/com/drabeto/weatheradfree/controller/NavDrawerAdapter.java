/*
 * Fills the navigation drawer rows from a string array. getView reuses the recycled row or
 * inflates the given layout, then sets it up by position. Rows 0 to 3 are menu items with a
 * theme-dependent icon and their label, and row 0 also shows a header titled with the weather
 * string. Rows 4 to 8 are header-only rows that use their array text as the title. Any other
 * position returns the row as inflated or recycled.
 */
package com.drabeto.weatheradfree.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

public class NavDrawerAdapter extends ArrayAdapter<String>{

	/**
	 * The Activity is kept to reach its LayoutInflater.
	 */
	private Activity _context=null;
	/**
	 * The same array is handed to the superclass; getView indexes it by position.
	 */
	private String[] _strings=null;
	private int _resource;

	public NavDrawerAdapter(Activity context, int resource, String[] objects) {
		super(context, resource, objects);
		this._context=context;
		this._resource=resource;
		this._strings=objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row may have been set up for another position, which is why each case sets
		// the header, spacer and sub-layout visibility explicitly.
		if (rowView == null) {
			LayoutInflater inflater = _context.getLayoutInflater();
			// With a null root the attach flag has no effect, and the inflated view itself is
			// returned without parent layout params.
			rowView = inflater.inflate(_resource, null, true);
		}

		TextView title = (TextView) rowView.findViewById(R.id.titleView);
		RelativeLayout rtv = (RelativeLayout) rowView.findViewById(R.id.header);
		View spr = (View) rowView.findViewById(R.id.spacer);
		TextView label = (TextView) rowView.findViewById(R.id.textView);
		ImageView icon = (ImageView) rowView.findViewById(R.id.itemIcon);
		RelativeLayout sub = (RelativeLayout) rowView.findViewById(R.id.subLayout);

		switch (position) {
			case 0:
				// Only the theme value "light" selects the plain icon; any other value gets the
				// white variant.
				if(AppSharedPreferences.getInstance().getAppTheme().equals("light")) icon.setImageResource(R.drawable.ic_action_cloud);
				else icon.setImageResource(R.drawable.ic_action_cloud_white);
				title.setText(getContext().getString(R.string.weather));
				label.setText(_strings[position]);
				rtv.setVisibility(View.VISIBLE);
				spr.setVisibility(View.VISIBLE);
				sub.setVisibility(View.VISIBLE);
				break;
			case 1:
				if(AppSharedPreferences.getInstance().getAppTheme().equals("light")) icon.setImageResource(R.drawable.ic_action_daily);
				else icon.setImageResource(R.drawable.ic_action_daily_white);
				label.setText(_strings[position]);
				rtv.setVisibility(View.GONE);
				spr.setVisibility(View.GONE);
				sub.setVisibility(View.VISIBLE);
				break;
			case 2:
				if(AppSharedPreferences.getInstance().getAppTheme().equals("light")) icon.setImageResource(R.drawable.ic_action_data_usage);
				else icon.setImageResource(R.drawable.ic_action_data_usage_white);
				label.setText(_strings[position]);
				rtv.setVisibility(View.GONE);
				spr.setVisibility(View.GONE);
				sub.setVisibility(View.VISIBLE);
				break;
			case 3:
				if(AppSharedPreferences.getInstance().getAppTheme().equals("light")) icon.setImageResource(R.drawable.ic_action_moon);
				else icon.setImageResource(R.drawable.ic_action_moon_white);
				label.setText(_strings[position]);
				rtv.setVisibility(View.GONE);
				spr.setVisibility(View.GONE);
				sub.setVisibility(View.VISIBLE);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// Header rows hide the item sub-layout and put their text in the title instead.
				title.setText(_strings[position]);
				rtv.setVisibility(View.VISIBLE);
				spr.setVisibility(View.VISIBLE);
				sub.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		return rowView;
	}
}
