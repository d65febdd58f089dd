/*
 * Backs the admin list of virtual Wi-Fi walk files and turns check box changes into calls on the
 * location service. The constructor makes sure the storage folders exist and lists the matching
 * file names once; the list is not rescanned afterwards. Checking a row calls
 * setCurrentVirtualWifiWalk, which records the name and has setVirtualWalk read the file as UTF-8
 * text and pass it to the service. Unchecking the current row passes null, which stops the walk,
 * and notifyDataSetChanged then rebinds the rows against the recorded name.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allevan.R;
import com.allevan.location.service.GOinLocationServiceWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Lists the .xml files in zalvolio/LOC_<locationID> on external storage; checking one starts it as
 * a virtual Wi-Fi walk through the service, unchecking stops it.
 */
public class VirtualWifiWalksAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] fileNames;
	/**
	 * Name of the checked file: "" before any selection, and null after the current one is
	 * unchecked.
	 */
	private String actWifiWalk = "";
	private int locationID = 0;
	private MyFileNameFilter filenamefilter = new MyFileNameFilter();
	private GOinLocationServiceWrapper service;

	public VirtualWifiWalksAdapter(Context context, int locationID, GOinLocationServiceWrapper service)
	{
		this.service = service;
		this.locationID = locationID;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Creates zalvolio and the location subfolder if absent, e.g. locationID 12 gives
		// zalvolio/LOC_12.
		File pathSD = Environment.getExternalStorageDirectory();
		File dir = new File(pathSD, "zalvolio");
		if (dir.exists() == false)
			dir.mkdir();

		String strLocDir = "LOC_" + new Integer(locationID).toString();
		File fLoc = new File(dir, strLocDir);
		if (fLoc.exists() == false)
			fLoc.mkdir();

		// Suche alle Dateien
		String[] names = fLoc.list(filenamefilter);
		// File.list yields null if the folder cannot be listed; getCount and getItem then behave
		// as for an empty folder.
		fileNames = names;
	}

	private String getCurrentVirtualWifiWalk() {
		return actWifiWalk;
	}

	private boolean setVirtualWalk(String fileName)
	{
		// False when the folder or file is missing or cannot be opened, true once the service has
		// been called; setCurrentVirtualWifiWalk ignores this result.
		boolean ret;
		// Wenn kein dateiname, dann
		// VirtualWalk löschen
		if (fileName == null || fileName.length() == 0) {
			service.serviceStopVirtualWifiWalk();
			ret = true;
		}else{
			// Datei laden
			File pathSD = Environment.getExternalStorageDirectory();
			File dir = new File(pathSD, "zalvolio");
			String strLocDir = "LOC_" + new Integer(locationID).toString();
			File fLoc = new File(dir, strLocDir);
			if (fLoc.exists() == false){
				ret = false;
			} else {
				File file = new File(fLoc, fileName);
				if (file.exists() == false)
					ret = false;
				else
				{
					// datei laden
					InputStream ips = null;
					try {
						ips=new FileInputStream(file); 
					} catch (FileNotFoundException e){
						return false;
					}

					InputStreamReader ipr = null;
					try{
						ipr = new InputStreamReader(ips,"UTF-8");
					}
					catch (UnsupportedEncodingException e) {
						return false;
					}

					String xmlStr = null;

					// get Inputstream as string
					try {
						StringBuilder strBuilder = new StringBuilder();
						// read xml file
						try{
							String str;
							BufferedReader in = new BufferedReader(ipr);
							// readLine drops line endings, so each line is followed by a
							// newline before being passed on.
							while ((str = in.readLine()) != null) {
								strBuilder.append(str).append('\n');
							}
							in.close();
						}catch (IOException e){
						}

						// An IOException while reading ends the loop, and the lines read up to
						// then are still sent; a file with no content stops the walk instead of
						// starting one.
						xmlStr = strBuilder.toString();

						if (xmlStr == null || xmlStr.length() == 0)
							service.serviceStopVirtualWifiWalk();
						else
							service.serviceStartVirtualWifiWalk(1.0, xmlStr);
						ret = true;
					} catch (Exception e) {
						e.getMessage();
						ret = false;
					}
				}
			}
		} 
		return ret;
	}

	public synchronized void setCurrentVirtualWifiWalk(String actWifiWalk) {
		// The name is stored before loading, so a file that fails to load still shows as checked.
		this.actWifiWalk = actWifiWalk;
		setVirtualWalk(actWifiWalk);
		return;
	}

	public synchronized int getCount() {
		return fileNames == null?0:fileNames.length;
	}

	public synchronized String getItem(int position) {
		// A missing listing or a position past the end gives "" instead of throwing.
		return fileNames==null?"":(position<fileNames.length?fileNames[position]:"");
	}

	public synchronized long getItemId(int position) {
		return position;
	}

	protected synchronized String getSafeString(String str) {
		String ret = str;
		if (str == null)
			ret = "";
		else if (str.equals("-"))
			ret = "";
		return ret;
	}

	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		String file = getItem(position);
		if (v == null) {
			v = inflater.inflate(R.layout.zalvolio_admin_virtual_wifi_walk_item, null);
		}

		CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkActive);
		checkBox.setText(file);
		checkBox.setTag(file);
		// Compares references; a name stored by the listener is the same String object as this
		// row's tag, both taken from fileNames.
		if (getCurrentVirtualWifiWalk() == file) {
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String actFile = (String)buttonView.getTag();
				// Checking a box other than the current one makes it current; unchecking the
				// current one clears it. Any other change returns without rebinding the list.
				if (isChecked == true && actFile != getCurrentVirtualWifiWalk()){
					setCurrentVirtualWifiWalk(actFile);
				}else if (isChecked == false && actFile == getCurrentVirtualWifiWalk()){
					setCurrentVirtualWifiWalk(null);
				}
				else return;
				// The rebind unchecks the previously current row, so only the row holding the
				// stored name stays checked.
				notifyDataSetChanged();
			}
		});
		return v;
	}
	
	// FileNameFilter Inner Class
	private class MyFileNameFilter implements FilenameFilter{

	  /**
	   * Matching is case sensitive, so walk.xml is listed and walk.XML is not.
	   */
	  public boolean accept(File dir, String name) {

	    // find all file ends with .xml
	    return name.endsWith(".xml");

	  }
	}
}
