/*
 * Callback receiving byte counts for download and extraction progress.
 */
package com.allevan.interfaces;

public interface IDownloaderListener{
	void onDownloadedBytesChanged (int bytes);
	void onExtractedChanged (int bytes, int extracted);	
}
