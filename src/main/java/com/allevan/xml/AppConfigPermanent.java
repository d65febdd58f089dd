/*
 * Loads the application configuration from the file AppConfig in the app's root directory, falling
 * back to a raw resource. When the file does not exist yet, it is seeded from that resource.
 * Parsing and writing are done by AppConfigXmlReadWrite.
 */
package com.allevan.xml;

import android.content.Context;

import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.data.AppConfig;
import com.allevan.log.GOinLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppConfigPermanent {
	/**
	 * Prüft ob Datei "AppConfig" existiert
	 * @return <code>true</code> wenn Datei existiert, sonst <code>false</code>
	 */
	private static boolean isAppConfigFileAvailable() {
		File f = new File(GOinFileDirs.getInstance().getRootDir(), "AppConfig");
		if(f.exists() == true) {
			return true;
		}
		return false;
	}
	
	/**
	 * Liest die AppConfig aus der Datei "AppConfig". Gelingt das nicht, wird sie aus der
	 * Raw-Ressource gelesen und, falls die Datei noch nicht existiert, in diese geschrieben.
	 */
	private static boolean readAppConfig(Context ct, AppConfig appConfig, int rawId) {
        InputStream is = null;
        boolean readOk = false;
        File f;

		GOinGlobalData.getInstance();
        // The stored file takes precedence. If it exists but cannot be parsed, readOk stays false
        // and the raw resource is used instead.
        if (isAppConfigFileAvailable()) {
            try {
                f = new File(GOinFileDirs.getInstance().getRootDir(), "AppConfig");
                is = new FileInputStream(f);
                if(AppConfigXmlReadWrite.read(is, appConfig) == true) {
                    readOk = true;
                } else {
                    GOinLog.d("FraAppInitializer", "Error read AppConfigFile");
                }
            }catch(IOException e) {
	           GOinLog.d("FraAppInitializer", "Error read AppConfigFile");
            } finally {
                closeQuietly(is);
                is = null;
            }
        }
		if (readOk == false){
		    // If the resource cannot be opened, is stays null. The read below then reports the
		    // failure through its return value, since read catches every exception.
		    try {
		        is = ct.getResources().openRawResource(rawId);
		    } catch (Exception e) {
		    }
	        readOk = AppConfigXmlReadWrite.read(is, appConfig);
	        closeQuietly(is);
	        if(readOk == true) {
	            f = new File(GOinFileDirs.getInstance().getRootDir(), "AppConfig");
	            try {
	                // An existing file is never overwritten, even when it failed to parse. write
	                // closes the output stream itself.
	                if(f.exists() == false) {
	                    FileOutputStream os = new FileOutputStream(f);
	                    AppConfigXmlReadWrite.write(os, appConfig);
	                }
	            } catch(IOException e) {
	                GOinLog.d("FraAppInitializer", "Error write AppConfigFile");
	            }
	        }
		}
		return readOk;
	}

	/**
	 * Ignores a null stream and any failure while closing.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

}
