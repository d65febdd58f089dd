/*
 * Maps a source name to a raw resource in the app's own package and opens it, returning null when
 * no resource has that name or the lookup throws.
 */
package com.allevan.gml.views;

import android.content.Context;
import android.content.res.Resources;

import com.allevan.interfaces.IGmlInputStreamSourceProvider;

import java.io.InputStream;

public class GmlRawInputStreamProvider implements IGmlInputStreamSourceProvider
{
	private Context context;

	public GmlRawInputStreamProvider(Context context)
	{
		this.context = context;
	}
	
	@Override
	public InputStream getInputStream(String source) {
		InputStream is = null;
		try {
			Resources myResources = context.getResources();
		    // getIdentifier returns 0 for an unknown name, so is stays null; an opened stream is
		    // left for the caller to close.
		    int resID = myResources.getIdentifier(source, "raw", context.getPackageName());
		    if (resID != 0) {
		    	is = myResources.openRawResource(resID);
		    }
		}
		catch (Exception e) {
			// todo: error-output
		}
		return is;
	}
}
