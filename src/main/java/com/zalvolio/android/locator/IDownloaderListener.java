package com.zalvolio.android.locator;

/**
 * This class is the listener of the FileDownloader service.
 *
 */
interface IDownloaderListener {


	// call from service to update progress bar on the notification
	public void onDownloadedBytesChanged(int downloadedBytes);

	// call from service to print progress (percent) on the notification
	public void onExtractedChanged(int extractedBytes, int percent);
}
