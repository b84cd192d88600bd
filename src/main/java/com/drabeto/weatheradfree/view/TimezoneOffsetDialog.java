/*
 * A dialog for editing a location's timezone offset and daylight-saving amount. Both are stored as
 * strings in the current condition's hourPrecipitation (timezone) and uviDescription (DST) fields.
 * Auto and manual radio buttons are kept mutually exclusive, and only manual mode enables the
 * offset and DST inputs. The offset box shows the offset with DST added while DST is checked, and
 * saving subtracts it again before storing. Saving writes both strings through TimezoneHelper and
 * persists the location with AppDatasource.
 */
package com.drabeto.weatheradfree.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppDatasource;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.AppUtil;
import com.drabeto.weatheradfree.controller.TimezoneHelper;
import com.drabeto.weatheradfree.model.Location;

public class TimezoneOffsetDialog extends Dialog
{
	private String _timezone, _dst;
	private Location _location;
	private RadioButton auto, manual;
	private EditText editOffset, editDST;
	private CheckBox dst;
	private Button ok;
	private AppSharedPreferences pref = null;
	
	public TimezoneOffsetDialog(Context context, Location location) 
	{
	    super(context);
	    this._location = location;
	    // The location must carry a weather set with a current condition, because both saved
	    // strings are read from it here.
	    this._timezone = this._location.getWeatherSet().getCurrentCondition().getHourPrecipitation();
	    this._dst = this._location.getWeatherSet().getCurrentCondition().getUviDescription();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    if (this.pref == null)
	     	this.pref = AppSharedPreferences.getInstance();
	    AppUtil.setLang(this.pref.getAppLang());
	    
	    this.setContentView(R.layout.timezone_picker);
		this.setTitle(R.string.timezone_offset);
		
		if (this.ok == null)
			this.ok = (Button) this.findViewById(R.id.btnOK);
		
		if (this.auto == null)
			this.auto = (RadioButton) this.findViewById(R.id.radioAuto);
		
		if (this.manual == null)
			this.manual = (RadioButton) this.findViewById(R.id.radioManual);
		
		if (this.editOffset == null)
			this.editOffset = (EditText) this.findViewById(R.id.editOffset);
		
		if (this.dst == null)
			this.dst = (CheckBox) this.findViewById(R.id.checkDST);
		
		if (this.editDST == null)
			this.editDST = (EditText) this.findViewById(R.id.editDST);
		
		// The starting mode comes from the saved timezone string, and the manual inputs are
		// enabled only when it is not automatic.
		if (TimezoneHelper.CheckIsAutoTZ(this._timezone))
		{
			this.auto.setChecked(true);
			this.manual.setChecked(false);
			
			this.editOffset.setEnabled(false);
			this.dst.setEnabled(false);
			this.editDST.setEnabled(false);
		}
		else
		{
			this.auto.setChecked(false);
			this.manual.setChecked(true);
			
			this.editOffset.setEnabled(true);
			this.dst.setEnabled(true);
			this.editDST.setEnabled(true);
		}
		
		// Checking or unchecking DST shifts the displayed offset by the DST amount, so the box
		// always shows the effective offset.
		this.dst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				try
				{
					// Example: offset 2 and DST 1 gives 3.0 when checked; unchecking then gives
					// 2.0. If either box does not parse, the offset is left as is, but the DST box
					// is still enabled or disabled.
					float offset_c = Float.parseFloat(TimezoneOffsetDialog.this.editOffset.getText().toString());
					float dst_c = Float.parseFloat(TimezoneOffsetDialog.this.editDST.getText().toString());
					if (isChecked)
						TimezoneOffsetDialog.this.editOffset.setText(String.valueOf(offset_c + dst_c));
					else
						TimezoneOffsetDialog.this.editOffset.setText(String.valueOf(offset_c - dst_c));
				}
				catch (NumberFormatException e)
				{}
				
				if (isChecked)
					TimezoneOffsetDialog.this.editDST.setEnabled(true);
				else
					TimezoneOffsetDialog.this.editDST.setEnabled(false);
			}
			
		});
		
		// This setChecked runs after the listener is attached, so it can trigger that listener's
		// arithmetic on whatever the offset box holds at this point.
		boolean isDst = TimezoneHelper.CheckIsDst(this._dst);
		if (isDst)
		{
			this.dst.setChecked(true);
			this.editDST.setEnabled(true);
		}
		else
		{
			this.dst.setChecked(false);
			this.editDST.setEnabled(false);
		}
		
		try
		{
			// Example: a saved offset of 1 with DST of 1 and DST active shows 2.0. If either saved
			// value does not parse, the box keeps its current text.
			float offset_o = Float.parseFloat(TimezoneHelper.GetOffsetFromSavedTZ(this._timezone));
			float dst_o = Float.parseFloat(TimezoneHelper.GetDstFromSavedTZ(this._dst));
			if (isDst)
				this.editOffset.setText(String.valueOf(offset_o + dst_o));
			else
				this.editOffset.setText(String.valueOf(offset_o));
		}
		catch (NumberFormatException e)
		{}
		
		// The DST box is set to 1 whatever the saved DST amount was, after the displayed offset
		// has already been computed from the saved amount.
		this.editDST.setText("1");
		
		this.ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				TimezoneOffsetDialog.this.saveData();
			}
		});
		
		// The two radio listeners set each other to the opposite state. The cycle ends because
		// setChecked notifies only on an actual change.
		this.auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
			{
				if (isChecked)
				{
					TimezoneOffsetDialog.this.manual.setChecked(false);
					TimezoneOffsetDialog.this.editOffset.setEnabled(false);
					TimezoneOffsetDialog.this.dst.setEnabled(false);
					TimezoneOffsetDialog.this.editDST.setEnabled(false);
				}
				else
				{
					TimezoneOffsetDialog.this.manual.setChecked(true);
					TimezoneOffsetDialog.this.editOffset.setEnabled(true);
					TimezoneOffsetDialog.this.dst.setEnabled(true);
					TimezoneOffsetDialog.this.editDST.setEnabled(true);
				}
			}
		});
		
		this.manual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
			{
				if (isChecked)
				{
					TimezoneOffsetDialog.this.auto.setChecked(false);
					TimezoneOffsetDialog.this.editOffset.setEnabled(true);
					TimezoneOffsetDialog.this.dst.setEnabled(true);
					TimezoneOffsetDialog.this.editDST.setEnabled(true);
				}
				else 
				{
					TimezoneOffsetDialog.this.auto.setChecked(true);
					TimezoneOffsetDialog.this.editOffset.setEnabled(false);
					TimezoneOffsetDialog.this.dst.setEnabled(false);
					TimezoneOffsetDialog.this.editDST.setEnabled(false);
				}
			}
			
		});
		
		// Touching outside does not close the dialog; it closes only after a successful save or
		// with back.
		this.setCanceledOnTouchOutside(false);
	}	
	
	/**
	 * An empty offset, or an offset or DST box that does not parse, moves focus to the offset box
	 * and saves nothing.
	 */
	private void saveData()
	{		
		if (!this.editOffset.getText().toString().equals(""))
		{
			float offset_o, dst_o;
			try
			{
				offset_o = Float.parseFloat(this.editOffset.getText().toString());
				dst_o = Float.parseFloat(this.editDST.getText().toString());
			}
			catch (NumberFormatException e)
			{
				this.editOffset.requestFocus();
				return;
			}
			
			String offset;
			// With DST checked the stored offset excludes DST: a box showing 3 with DST 1 stores
			// "2.0". Without DST the raw text is stored.
			if (this.dst.isChecked())	
				offset = TimezoneHelper.GetSavedOffset(String.valueOf(offset_o - dst_o), this.auto.isChecked());
			else
				offset = TimezoneHelper.GetSavedOffset(this.editOffset.getText().toString(), this.auto.isChecked());
			// The location object is changed here, before the DST checks that can still return
			// early without persisting it.
			this._location.getWeatherSet().getCurrentCondition().setHourPrecipitation(offset);
			
			if (!this.editDST.getText().toString().equals(""))
			{
				float parseFloat;
				try
				{
					parseFloat = Float.parseFloat(this.editDST.getText().toString());
				}
				catch (NumberFormatException e)
				{
					if (this.editDST.getVisibility() == View.VISIBLE)
						this.editDST.requestFocus();
					return;
				}
				
				// The DST amount is stored together with the checkbox state. The location is then
				// written to the datasource, and a timezone change is flagged only in auto mode.
				String dstText = TimezoneHelper.GetSavedDst(String.valueOf(parseFloat), this.dst.isChecked());
				this._location.getWeatherSet().getCurrentCondition().setUviDescription(dstText);
				
				AppDatasource ds = new AppDatasource();
				ds.updateLocation(this._location);
				if (this.auto.isChecked())
					this.pref.setTimezoneChanged(true);
				this.dismiss();
			}
			else
			{
				if (this.editDST.getVisibility() == View.VISIBLE)
					this.editDST.requestFocus();
			}
		}
		else
		{
			this.editOffset.requestFocus();
		}
	}
}
