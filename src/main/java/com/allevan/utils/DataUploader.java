package com.allevan.utils;

import com.allevan.base.GOinError;
import com.allevan.base.GOinEvent;
import com.allevan.base.GOinGlobalData;
import com.allevan.interfaces.IAsyncWorker;
import com.allevan.webservices.UploadWebService;

import java.io.File;
import java.io.FileInputStream;

/**
 * Uploads one file's bytes for a location, data name and version on a background thread, then
 * fires "done" on resultEvent, or a GOinError when the file can't be read or the upload throws.
 */
public class DataUploader implements IAsyncWorker {
	
	private Runnable uploadTask = new Runnable() {
		@Override
		public void run() {
			uploadData();
		}
	};
	private final GOinEvent resultEvent;
	private final int locationID;
	private final String dataName;
	private final int version; 
	private final File uploadFile;
	
	public DataUploader(GOinEvent resultEvent, int locationID, String dataName, int version, File uploadFile) {
		this.resultEvent = resultEvent;
		this.locationID = locationID;
		this.dataName = dataName;
		this.version = version;
		this.uploadFile = uploadFile;
	}

	@Override
	public void startAsync() {
		// start upload in background
		Thread t = new Thread(uploadTask);
		t.setName("DataUploader");
		// Each call starts another thread that runs the same upload.
		t.start();
	}

	@Override
	public GOinEvent getResultEvent() {
		return resultEvent;
	}
	
	private boolean uploadData() {
		@SuppressWarnings("unused")
		GOinGlobalData gogData = GOinGlobalData.getInstance();
		UploadWebService uploadService = new UploadWebService();

		try (FileInputStream fin = new FileInputStream(this.uploadFile)) {

			// available() sizes the buffer, so the whole file is read in one go; an empty file
			// uploads nothing.
			int count = fin.available();

			if (count > 0) {
				byte[] buffer = new byte[count];
				@SuppressWarnings("unused")
				int read = fin.read(buffer);
				
				uploadService.uploadData(this.locationID, this.dataName, this.version, buffer);
			}
		} catch (Exception e) {
			resultEvent.fireEvent(this, new GOinError("ErrUpload", this.uploadFile.getName()));
			return false;
		}

		// Fired on the upload thread.
		resultEvent.fireEvent(this, "done");
		return true;
	}
}
