/*
 * Admin menu screen. When attached to a window it builds a fixed list of menu items, each tagged
 * with a page ID from AdminPageGroup, and binds them to the layout's list. A click maps the row
 * position to that tag. Two tags run local copy actions that report through a dialog, and every
 * other tag is passed to the hosting CustomLayoutActivity to switch pages.
 */
package com.allevan.controls.admin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allevan.R;
import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.controls.customlayout.CustomLayoutActivity;
import com.allevan.controls.menu.MenuAdapter;
import com.allevan.controls.menu.MenuItem;
import com.allevan.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AdminView extends LinearLayout  {

	private ArrayList<MenuItem> menuItems;
	private ListView listItems;
	private MenuAdapter menuAdapter;
	
	public AdminView(Context context) {
		super(context);
	}
	public AdminView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Copies the whole app root directory to "zalvolio" on external storage. Either outcome ends
	 * in a dialog; only IOException is caught, so other failures propagate.
	 */
	protected void saveAllToSD()
	{
		try
		{
			// The target is a "zalvolio" folder directly under external storage, and the copy goes
			// into it from the root that GOinGlobalData reports.
			File sdPath = new File(Environment.getExternalStorageDirectory(), "zalvolio");
			FileHelper.copyDirectory(GOinGlobalData.getInstance().getRootDir(), sdPath);
			AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
			adb.setTitle("Export");
			adb.setMessage("OK!");
	        adb.setNegativeButton("OK", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){ dialog.dismiss(); }});
	        Dialog dlg = adb.create();
	        dlg.show();
		}
		catch(IOException ex)
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
			adb.setTitle("Error");
			adb.setMessage(ex.toString());
	        adb.setNegativeButton("OK", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){ dialog.dismiss(); }});
	        Dialog dlg = adb.create();
	        dlg.show();
		}
	}
	
	/**
	 * Imports from zalvolio/cms_cache on external storage into cms_cache/<active location ID>
	 * under the root directory, so the target depends on the location active at call time.
	 */
	protected void importCMSToCMSCache()
	{
		try
		{
			File sdPath = new File(Environment.getExternalStorageDirectory(), "zalvolio/cms_cache");
			// File joins the leading-slash child onto the parent, so active location 7 gives
			// <root>/cms_cache/7.
			File destDir = new File(GOinFileDirs.getInstance().getRootDir(),  "/cms_cache/" + GOinGlobalData.getInstance().getActiveLocationID());
			FileHelper.copyDirectory(sdPath, destDir);
			AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
			adb.setTitle("Import");
			adb.setMessage("OK!");
	        adb.setNegativeButton("OK", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){ dialog.dismiss(); }});
	        Dialog dlg = adb.create();
	        dlg.show();
		}
		catch(IOException ex)
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
			adb.setTitle("Error");
			adb.setMessage(ex.toString());
	        adb.setNegativeButton("OK", new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){ dialog.dismiss(); }});
	        Dialog dlg = adb.create();
	        dlg.show();
		}
	}

	/**
	 * IDs are compared ignoring case here, unlike AdminPageGroup's reference match. Any other ID
	 * requires the context to be a CustomLayoutActivity, or the cast throws ClassCastException.
	 */
	protected void showPageID(String pageID)
	{
		if(pageID.equalsIgnoreCase(AdminPageGroup.PageID_SaveToSD))
		{
			saveAllToSD();
		}
		else if(pageID.equalsIgnoreCase(AdminPageGroup.PageID_ImportCMSCache))
		{
			importCMSToCMSCache();
		}
		else
		{
			CustomLayoutActivity layoutActivity = (CustomLayoutActivity)getContext();
			layoutActivity.gmlElemSwitchPage(pageID, null);
		}
	}
	
	protected void onItemClicked(int pos) 
	{
		// The position indexes menuItems directly, which works because the adapter was built from
		// this same list in the same order.
		MenuItem menuItem = menuItems.get(pos);
		String pageID = (String)menuItem.getTag();
		showPageID(pageID);
	}
	
	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		// The list is rebuilt on every attach, so detaching and re-attaching gives a fresh list
		// and a new adapter rather than duplicated items.
		menuItems = new ArrayList<MenuItem>();
		menuItems.add(new MenuItem("Virtual Walks", -1, AdminPageGroup.PageID_VirtualWalks));
		menuItems.add(new MenuItem("Wifi Walks", -1, AdminPageGroup.PageID_VirtualWifiWalks));
		menuItems.add(new MenuItem("Wifi Scanner", -1, AdminPageGroup.PageID_WifiScanner));
		menuItems.add(new MenuItem("Area Result", -1, AdminPageGroup.PageID_AreaResults));
		menuItems.add(new MenuItem("Config params", -1, AdminPageGroup.PageID_AppConfigParams));
		menuItems.add(new MenuItem("BundleConfig", -1, AdminPageGroup.PageID_AppConfigBundles));
		menuItems.add(new MenuItem("Installed Bundles", -1, AdminPageGroup.PageID_InstalledBundles));
		menuItems.add(new MenuItem("Log", -1, AdminPageGroup.PageID_Log));
		menuItems.add(new MenuItem("GPS", -1, AdminPageGroup.PageID_ShowGps));
		menuItems.add(new MenuItem("File Explorer", -1, AdminPageGroup.PageID_FileExplorer));
		menuItems.add(new MenuItem("Save all to SD", -1, AdminPageGroup.PageID_SaveToSD));
		menuItems.add(new MenuItem("Import CMS Cache", -1, AdminPageGroup.PageID_ImportCMSCache));
		
		listItems = (ListView) findViewById(R.id.listItems);
		// If the layout has no listItems view, the menu is built but never shown, and clicks
		// cannot reach onItemClicked.
		if(listItems != null) {
			menuAdapter = new MenuAdapter(getContext(), menuItems);
			menuAdapter.setLayoutItemViewID(R.layout.zalvolio_admin_item);
			listItems.setAdapter(menuAdapter);
			listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					onItemClicked(pos);
				}
			});
		}		
	}
}
