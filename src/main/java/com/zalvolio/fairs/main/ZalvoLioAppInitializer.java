/*
 * Static helpers for app start-up. createGlobData resets the global data singleton and points it
 * and the file-dirs singleton at the app's private files directory. The two read methods parse XML
 * raw resources into config objects the caller passes in. fillBundleUpdater queues the configured
 * bundles that still need installing, reading the bundle config and active location from the same
 * global data singleton that createGlobData resets.
 */
package com.zalvolio.fairs.main;

import android.content.Context;

import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.BundleConfig;
import com.allevan.bundles.BundleConfigEntry;
import com.allevan.bundles.BundleUpdater;
import com.allevan.bundles.InstalledBundle;
import com.allevan.data.AppConfig;
import com.allevan.webservices.BundleWebService;
import com.allevan.xml.AppConfigXmlReadWrite;
import com.allevan.xml.BundleConfigXmlReadWrite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ZalvoLioAppInitializer
{
	/**
	 * Empties the updater first. It then queues each config entry that needLoadForStart accepts
	 * for an admin at device level 3 with the given language filter, skipping entries whose name
	 * and version are among the installed bundles. It returns true in every case.
	 */
	public static boolean fillBundleUpdater(BundleUpdater bundleUpdater, String langFilter)
	{
		int locationID = GOinGlobalData.getInstance().getActiveLocationID();
		boolean isAdmin = true;
		int actDeviceLevel = 3;
		bundleUpdater.clear();
		InstalledBundle[] installedBundles = BundleUpdater.getInstalledBundles();
		BundleConfig bundleConfig = GOinGlobalData.getInstance().getBundleConfig();
		int bundleCount = bundleConfig.getBundleCount();
		for (int i = 0; i < bundleCount; i++)
		{
			BundleConfigEntry bc = bundleConfig.getBundleConfig(i);
			boolean alreadyInstalled = BundleUpdater.isBundleAlreadyInstalled(bc.getName(), bc.getVersion(), installedBundles);
			if (bc.needLoadForStart(isAdmin, actDeviceLevel, langFilter) && !alreadyInstalled)
				bundleUpdater.add(bc.getName(), bc.getVersion(), locationID);
		}
		return true;
	}

	public static void createGlobData(Context ct)
	{
		// configure the global GOin data
		GOinGlobalData gd = GOinGlobalData.getInstance();
		gd.resetInstance();
		File rootDir = ct.getFilesDir();
		gd.setRootDir(rootDir);
		GOinFileDirs.getInstance().setRootDir(rootDir);

		// create the bundle web service instance
		new BundleWebService();
	}

	public static boolean readAppConfig(Context ct, int resID, AppConfig appConfig)
	{
		InputStream stream = ct.getResources().openRawResource(resID);
		try
		{
			return AppConfigXmlReadWrite.read(stream, appConfig);
		}
		finally
		{
			// Runs even when parsing throws, so the raw resource stream is closed on both paths;
			// closeQuietly swallows a close failure so it cannot replace the parse result or
			// exception.
			closeQuietly(stream);
		}
	}

	private static void closeQuietly(InputStream stream)
	{
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			// nothing more to do
		}
	}

	public static boolean readBundleConfig(Context ct, int resID, BundleConfig bundleConfig)
	{
		InputStream stream = ct.getResources().openRawResource(resID);
		try
		{
			return BundleConfigXmlReadWrite.read(stream, bundleConfig);
		}
		finally
		{
			closeQuietly(stream);
		}
	}	
    
}
