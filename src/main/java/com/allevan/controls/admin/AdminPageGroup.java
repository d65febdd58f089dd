/*
 * Maps admin page IDs to inflated views and titles for the page switcher. getPage picks a layout
 * per ID and, for the wifi walks page only, passes in the active location ID before returning the
 * view. getPageTitle keeps a parallel chain of titles. The IDs are matched by reference with ==,
 * so callers must pass these constants themselves. A string with equal text that was built
 * elsewhere matches nothing, and both methods then return null.
 */
package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.R;
import com.allevan.base.GOinGlobalData;
import com.allevan.interfaces.IPageGroup;

public class AdminPageGroup implements IPageGroup
{
	public static final String PageID_Admin = "ADMIN.OVERVIEW"; 
	public static final String PageID_AppConfigParams = "ADMIN.APP_CONFIG_PARAMS";
	public static final String PageID_AppConfigEditParam = "ADMIN.CONFIG_EDIT_PARAM";
	public static final String PageID_AppConfigBundles = "ADMIN.CONFIG_BUNDLE";
	public static final String PageID_InstalledBundles = "ADMIN.INSTALLED_BUNDLES";
	public static final String PageID_VirtualWalks = "ADMIN.VIRTUALWALKS";
	public static final String PageID_VirtualWifiWalks = "ADMIN.VIRTUALWIFIWALKS";
	public static final String PageID_WifiScanner = "ADMIN.WIFISCANNER";
	public static final String PageID_AreaResults = "ADMIN.AREA_RESULT";
	public static final String PageID_Log = "ADMIN.LOG";
	public static final String PageID_ShowGps = "ADMIN.GPS";
	public static final String PageID_FileExplorer = "ADMIN.FILE_EXPLORER";
	/**
	 * SaveToSD and ImportCMSCache have no page or title here; AdminView runs them as actions
	 * instead of switching pages.
	 */
	public static final String PageID_SaveToSD = "ADMIN.SAVE_TO_SD";
	public static final String PageID_ImportCMSCache = "ADMIN.IMPORT_CMS";
	public static final String PageID_SaveCalibration = "ADMIN.SAVE_CALIBRATION";

	
	private Context context;
	private LayoutInflater inflater;
	
	public AdminPageGroup (Context ct){
		context = ct;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns null for any ID not listed, including SaveToSD and ImportCMSCache. The cast on each
	 * branch requires the layout's root element to be of that view class.
	 */
	@Override
	public View getPage(String pageID) {
		View childPage = null;
		if (pageID == PageID_VirtualWalks){
			VirtualWalksView view = (VirtualWalksView)inflater.inflate(R.layout.zalvolio_admin_virtual_walks, null);
			childPage = view;
		}
		else if (pageID == PageID_Admin){
			AdminView view = (AdminView)inflater.inflate(R.layout.zalvolio_admin, null);
			childPage= view;
		}
		else if (pageID == PageID_VirtualWifiWalks){
			VirtualWifiWalksView view = (VirtualWifiWalksView)inflater.inflate(R.layout.zalvolio_admin_virtual_wifi_walks, null);
			// The location is read once, at inflation, so a later change of active location is not
			// seen by this view instance.
			view.setLocationID(GOinGlobalData.getInstance().getActiveLocationID());
			childPage= view;
		}
		else if (pageID == PageID_WifiScanner){
			WifiScannerView view = (WifiScannerView)inflater.inflate(R.layout.zalvolio_admin_wifiscanner, null);
			childPage= view;
		}
		else if (pageID == PageID_AreaResults){
			AreaResultView view = (AreaResultView)inflater.inflate(R.layout.zalvolio_admin_area_result, null);
			childPage = view;
		}
		else if (pageID == PageID_AppConfigParams){
			AppConfigEntryView view = (AppConfigEntryView)inflater.inflate(R.layout.zalvolio_admin_config_params, null);
			childPage =view;
		}
		else if (pageID == PageID_AppConfigBundles){
			AppConfigBundleView view = (AppConfigBundleView)inflater.inflate(R.layout.zalvolio_admin_config_bundles, null);
			childPage =view;
		}	
		else if (pageID == PageID_InstalledBundles){
			BundleView view = (BundleView)inflater.inflate(R.layout.zalvolio_installed_bundles, null);
			childPage =view;
		}
		else if (pageID == PageID_Log){
			LogView view = (LogView)inflater.inflate(R.layout.zalvolio_admin_log_output, null);
			childPage = view;
		}			
		else if (pageID == PageID_ShowGps){
			ShowGpsView view = (ShowGpsView)inflater.inflate(R.layout.zalvolio_admin_gps, null);
			childPage = view;
		}			
		else if (pageID == PageID_FileExplorer){
			// File explorer and save calibration are returned as plain Views, with no cast and no
			// setup.
			childPage = inflater.inflate(R.layout.zalvolio_admin_file_explorer, null);
		}
		else if (pageID == PageID_SaveCalibration){
			childPage = inflater.inflate(R.layout.zalvolio_admin_save_calibration, null);
		}
		return childPage;
	}

	/**
	 * AppConfigBundles, Log and ShowGps have pages in getPage but no title here, so they yield
	 * null, like unknown IDs.
	 */
	@Override
	public String getPageTitle(String pageID) {
		return pageID == PageID_VirtualWalks ? "Virtual Walks" :
			   pageID == PageID_Admin ? "Admin" :
				   	pageID == PageID_VirtualWifiWalks ? "Virtual Wifi Walks" :
				   	pageID == PageID_WifiScanner ? "Wifi Scanner" :
				   	pageID == PageID_AreaResults ? "Area Results" :
				   	pageID == PageID_AppConfigParams ? "Config":
				   	pageID == PageID_InstalledBundles ? "Bundles":
				   	pageID == PageID_FileExplorer ? "File Explorer":
				   	pageID == PageID_SaveCalibration ? "Save Calibration":
				   			null;
	}
}
