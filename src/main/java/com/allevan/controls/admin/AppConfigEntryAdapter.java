/*
 * List adapter showing app config key/value pairs. The constructor copies every key and its value
 * from the global AppConfig into two parallel arrays. getView, getCount, getItem and getItemId
 * then read only those arrays, so later config changes appear only in a newly built adapter.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevan.R;
import com.allevan.base.GOinGlobalData;
import com.allevan.data.AppConfig;

public class AppConfigEntryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	String entryNames[] = null;
	Object objList[];
	public AppConfigEntryAdapter(Context context) 
	{
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        AppConfig ac = GOinGlobalData.getInstance().getAppConfig();
        // Index i of entryNames and of objList always refer to the same entry, because both arrays
        // are filled in one pass over the keys.
        entryNames = ac.getEntryKeys();
        objList = new Object[entryNames.length];
        for(int i=0; i<entryNames.length; i++)
        {
        	objList[i] = ac.getObject(entryNames[i]);
        }
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        if (convertView == null)
        	convertView = inflater.inflate(R.layout.zalvolio_admin_config_param_item, null);
        
        if (objList != null && position < objList.length)
        {
        	TextView textKey = (TextView)convertView.findViewById(R.id.textViewEntryKey);
        	textKey.setText(entryNames[position].toString());
        	TextView textVal = (TextView)convertView.findViewById(R.id.textViewEntryVal);
        	textVal.setText(objList[position].toString());
        }
        return convertView;
	}

	@Override
	public int getCount() {
		return objList.length;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null here and 0 from getItemId, instead of an exception.
		return (position >= 0 && position < objList.length) ? objList[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return (position >= 0 && position < objList.length) ? objList[position].hashCode() : 0;
	}

}
