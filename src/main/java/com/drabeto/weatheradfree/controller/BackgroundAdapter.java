/*
 * Supplies list rows for choosing a background: each row shows the name at its position, and the
 * first three positions also show a fixed preview drawable.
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

public class BackgroundAdapter extends ArrayAdapter<String> {

    private Activity _context;
    private String[] _names;
    private int _resource;

    public BackgroundAdapter(Activity context, int resourceId, String[] objects) {
        super(context, resourceId, objects);
        this._context = context;
        this._resource = resourceId;
        this._names = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its text and image are reset; a new row is
        // inflated from the resource without a parent.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = _context.getLayoutInflater();
            rowView = inflater.inflate(this._resource, null, true);
        }

        ImageView img_style = (ImageView) rowView.findViewById(R.id.img_background);
        TextView txt_style = (TextView) rowView.findViewById(R.id.background_name);
        txt_style.setText(_names[position]);

        // Positions 0 to 2 map to their preview drawables; any later position sets no image, so a
        // recycled row keeps the preview it last showed.
        switch (position) {
            case 0:
                img_style.setBackgroundResource(R.drawable.bg_s);
                break;
            case 1:
                img_style.setBackgroundResource(R.drawable.bg_s1);
                break;
            case 2:
                img_style.setBackgroundResource(R.drawable.bg_s2);
                break;
            default:
                break;
        }

        return rowView;
    }
}
