/*
 * Loads the bundle configuration from the file BundleConfig in the app's root directory, falling
 * back to a raw resource. When the file is missing, the resource's content is written to it.
 * Parsing and writing are done by BundleConfigXmlReadWrite, and isBundleConfigFileAvailable also
 * lets other code check for the stored file.
 */
package com.allevan.xml;

import android.content.Context;

import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.bundles.BundleConfig;
import com.allevan.log.GOinLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BundleConfigPermanent {
	/**
	 * Prüft ob Datei "BundleConfig" existiert
	 * @return <code>true</code> wenn Datei existiert, sonst <code>false</code>
	 */
	public static boolean isBundleConfigFileAvailable() {
		File f = new File(GOinFileDirs.getInstance().getRootDir(), "BundleConfig");
		if(f.exists() == true) {
			return true;
		}
		return false;
	}
	
	private static boolean readBundleConfig(Context ct, BundleConfig bundleConfig, int rawId) {
        InputStream is = null;
        boolean readOk = false;
        File f;

		GOinGlobalData.getInstance();
        // A stored file that exists but fails to parse leaves readOk false, so the raw resource is
        // read next.
        if (isBundleConfigFileAvailable()) {
            try {
                f = new File(GOinFileDirs.getInstance().getRootDir(), "BundleConfig");
                is = new FileInputStream(f);
                if(BundleConfigXmlReadWrite.read(is, bundleConfig) == true) {
                    readOk = true;
                } else {
                    GOinLog.d("FraAppInitializer", "Error read BundleConfigFile");
                }
            }catch(IOException e) {
	           GOinLog.d("FraInitializer", "Error read BundleConfigFile");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                    is = null;
                }
            }
        }
		if (readOk == false){
		    // If the raw resource cannot be opened, is stays null, and the result of
		    // BundleConfigXmlReadWrite.read decides readOk.
		    try {
		        is = ct.getResources().openRawResource(rawId);
		    } catch (Exception e) {
		    }
	        readOk = BundleConfigXmlReadWrite.read(is, bundleConfig);
	        // Closing failures are ignored, since readOk already holds the parse result.
	        if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	            }
	        }
	        if(readOk == true) {
	            f = new File(GOinFileDirs.getInstance().getRootDir(), "BundleConfig");
	            try {
	                // The file is written only when it is absent, so a present file is never
	                // replaced here.
	                if(f.exists() == false) {
	                    FileOutputStream os = new FileOutputStream(f);
                        BundleConfigXmlReadWrite.write(os, bundleConfig);
	                }
	            } catch(IOException e) {
	                GOinLog.d("FraAppInitializer", "Error write BundleConfigFile");
	            }
	        }
		}
		return readOk;
	}
	
}
