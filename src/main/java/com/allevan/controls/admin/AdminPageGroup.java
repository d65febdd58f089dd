package com.allevan.controls.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.allevan.R;
import com.allevan.base.GOinGlobalData;
import com.allevan.interfaces.IPageGroup;

/**
 * Maps page IDs to inflated admin views and titles. IDs are compared by value, so an ID read from a
 * page file (a GML link) opens its page too.
 */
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
	 * Returns null for any ID not listed here, including PageID_SaveToSD, PageID_ImportCMSCache
	 * and PageID_AppConfigEditParam. AdminView handles the first two itself.
	 */
	@Override
	public View getPage(String pageID) {
		View childPage = null;
		// Each cast needs the root element of the layout to be that view class, or a
		// ClassCastException is thrown. Inflating with a null parent drops the root's layout_*
		// attributes.
		if (PageID_VirtualWalks.equals(pageID)){
			VirtualWalksView view = (VirtualWalksView)inflater.inflate(R.layout.zalvolio_admin_virtual_walks, null);
			childPage = view;
		}
		else if (PageID_Admin.equals(pageID)){
			AdminView view = (AdminView)inflater.inflate(R.layout.zalvolio_admin, null);
			childPage= view;
		}
		else if (PageID_VirtualWifiWalks.equals(pageID)){
			VirtualWifiWalksView view = (VirtualWifiWalksView)inflater.inflate(R.layout.zalvolio_admin_virtual_wifi_walks, null);
			// The location is read once, when the page is inflated; later changes to the active
			// location do not reach this view.
			view.setLocationID(GOinGlobalData.getInstance().getActiveLocationID());
			childPage= view;
		}
		else if (PageID_WifiScanner.equals(pageID)){
			WifiScannerView view = (WifiScannerView)inflater.inflate(R.layout.zalvolio_admin_wifiscanner, null);
			childPage= view;
		}
		else if (PageID_AreaResults.equals(pageID)){
			AreaResultView view = (AreaResultView)inflater.inflate(R.layout.zalvolio_admin_area_result, null);
			childPage = view;
		}
		else if (PageID_AppConfigParams.equals(pageID)){
			AppConfigEntryView view = (AppConfigEntryView)inflater.inflate(R.layout.zalvolio_admin_config_params, null);
			childPage =view;
		}
		else if (PageID_AppConfigBundles.equals(pageID)){
			AppConfigBundleView view = (AppConfigBundleView)inflater.inflate(R.layout.zalvolio_admin_config_bundles, null);
			childPage =view;
		}	
		else if (PageID_InstalledBundles.equals(pageID)){
			BundleView view = (BundleView)inflater.inflate(R.layout.zalvolio_installed_bundles, null);
			childPage =view;
		}
		else if (PageID_Log.equals(pageID)){
			LogView view = (LogView)inflater.inflate(R.layout.zalvolio_admin_log_output, null);
			childPage = view;
		}			
		else if (PageID_ShowGps.equals(pageID)){
			ShowGpsView view = (ShowGpsView)inflater.inflate(R.layout.zalvolio_admin_gps, null);
			childPage = view;
		}			
		else if (PageID_FileExplorer.equals(pageID)){
			childPage = inflater.inflate(R.layout.zalvolio_admin_file_explorer, null);
		}
		else if (PageID_SaveCalibration.equals(pageID)){
			childPage = inflater.inflate(R.layout.zalvolio_admin_save_calibration, null);
		}
		return childPage;
	}

	/**
	 * Pages without a title entry here, such as AppConfigBundles, Log and ShowGps, get a null
	 * title.
	 */
	@Override
	public String getPageTitle(String pageID) {
		return PageID_VirtualWalks.equals(pageID) ? "Virtual Walks" :
			   PageID_Admin.equals(pageID) ? "Admin" :
				   	PageID_VirtualWifiWalks.equals(pageID) ? "Virtual Wifi Walks" :
				   	PageID_WifiScanner.equals(pageID) ? "Wifi Scanner" :
				   	PageID_AreaResults.equals(pageID) ? "Area Results" :
				   	PageID_AppConfigParams.equals(pageID) ? "Config":
				   	PageID_InstalledBundles.equals(pageID) ? "Bundles":
				   	PageID_FileExplorer.equals(pageID) ? "File Explorer":
				   	PageID_SaveCalibration.equals(pageID) ? "Save Calibration":
				   			null;
	}
}
