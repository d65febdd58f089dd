/*
 * Opens page XML files stored under the active location's directory, in a subfolder named by
 * bundleName. getInputStream returns a FileInputStream for the page, or null when the file is
 * absent or opening fails. The caller owns the returned stream and must close it.
 */
package com.allevan.gml.views;

import com.allevan.base.GOinFileDirs;
import com.allevan.base.GOinGlobalData;
import com.allevan.interfaces.IGmlInputStreamSourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GmlFileInputStreamProvider implements IGmlInputStreamSourceProvider {

	private String bundleName;
	private File dirPages;

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}	
	
	@Override
	public InputStream getInputStream(String pageId) {
		File locationDir = GOinFileDirs.getInstance().getLocationDir(GOinGlobalData.getInstance().getActiveLocationID());
		InputStream stream = null;
		File f=null;
		try {
			if (dirPages == null) {
				File dirPages = new File(locationDir, bundleName);
				// For example, pageId "start" resolves to start.xml inside the bundle folder.
				f = new File(dirPages, pageId + ".xml");
				if (!f.exists()) 
					return null;
			}
			// Any exception while building the path or opening the file is swallowed, so the
			// method returns null.
			stream = new FileInputStream(f);
		} catch (Exception e) {
		}		
		return stream;
	}
}
