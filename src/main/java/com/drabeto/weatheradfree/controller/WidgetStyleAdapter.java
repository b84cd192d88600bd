/*
 * Fills a picker list of widget styles, one row per style name with a preview image chosen by the
 * row's position. Rows are reused when the list passes back an old view, so each call only sets
 * the text and image.
 */
package com.drabeto.weatheradfree.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

public class WidgetStyleAdapter extends ArrayAdapter<String> {
 
	private Activity _context;
	private int _resource;
	private String[] _styles;
	
	public WidgetStyleAdapter(Activity context, int resource,String[] objects) {
        super(context, resource, objects);
        this._context = context;
        this._resource = resource;
        this._styles = objects;
    }
	
	 @Override
	 public View getView(int position, View con, ViewGroup parent) {
		 View rowView = con;
		 if(rowView==null){
			 LayoutInflater inflater = _context.getLayoutInflater();	
			 // Inflates with no parent, so the root view's layout parameters from the XML are not
			 // applied.
			 rowView = inflater.inflate(_resource, null, true);	
		 }
		 ImageView img_style = (ImageView) rowView.findViewById(R.id.img_style);
		 TextView txt_style = (TextView) rowView.findViewById(R.id.style_name);
		 txt_style.setText(_styles[position]);
		 // Positions 0-5 each have a preview image; a higher position sets none, so a reused row
		 // keeps the image it showed before.
		 switch(position){
		 case 0:
			 img_style.setImageResource(R.drawable.style_trans);
			 break;
		 case 1:
			 img_style.setImageResource(R.drawable.style1);
			 break;
		 case 2:
			 img_style.setImageResource(R.drawable.style2);
			 break;
		 case 3:
			 img_style.setImageResource(R.drawable.style3);
			 break;
		 case 4:
			 img_style.setImageResource(R.drawable.style4);
			 break;
		 case 5:
			 img_style.setImageResource(R.drawable.style5);
			 break;
		 }
		 return rowView;
	}  
}
