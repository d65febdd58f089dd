/*
 * Fetches a file from a URL into rootDir as temp.zip and unpacks it there in one of two ways.
 * downLoad treats it as a zip archive, while downloadZisFileFromServer treats it as a single gzip
 * stream written to rootDir/data. Zip entries, and the files inside an embedded Container.dat, are
 * written only if their canonical path lies under rootDir. Progress goes to the optional listener:
 * byte counts while downloading, and entry index and count while extracting. Both public entry
 * points return false on failure, and the caught exception is either logged or dropped.
 */
package com.allevan.bundles;

import com.allevan.data.Deserializer;
import com.allevan.interfaces.IDownloaderListener;
import com.allevan.log.GOinLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Downloader implements IDownloaderListener {
	private static final String LOG_TAG = "DataDownLoader";
	private static final String zipFileName = "temp.zip";
	private File rootDir;
	private IDownloaderListener listener;
	private String urlName;

	public Downloader(File rootDir, String urlName) {
		this.rootDir = rootDir;
		this.urlName = urlName;
	}

	public IDownloaderListener getDownloadListener() {
		return listener;
	}

	public void setDownloadListener(IDownloaderListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads one record from the container stream: an ignored int, the relative file name with "/"
	 * separators, the data length and then that many bytes. For example, a length of 2500 is
	 * copied as two full 1024-byte chunks and a final 452-byte one. Returns false for an empty
	 * name, a path outside rootDir, or any read or write error.
	 */
	private boolean extractContainerFile(File dir, Deserializer theReader) {
		try {
			theReader.readInt();// <- Die Länge
			String fileName = theReader.readString();

			if (fileName.length() < 1)
				return false;

			String[] path = fileName.split("/");
			List<String> pathList = new ArrayList<String>();

			for (int i = 0; i < (path.length - 1); i++) {
				pathList.add(path[i]);
			}

			// Length of <Data>
			int datLen = theReader.readInt();
			File fNew = new File(rootDir, fileName);

			if (!isInsideRootDir(fNew))
				return false;

			fNew.getParentFile().mkdirs();
			FileOutputStream fout = new FileOutputStream(fNew);
			try {
			byte[] buffer = new byte[1024];

			while (datLen > 0) {
				if (datLen > 1024) {
					theReader.readBytes(buffer);
					fout.write(buffer);
					datLen -= 1024;
				} else {
					buffer = new byte[datLen];
					theReader.readBytes(buffer);
					fout.write(buffer);
					datLen = 0; //das war's
				}
			}
			
			fout.flush();
			} finally {
				fout.close();
			}
			Long.valueOf(fNew.length());

		} catch (Exception ex) {
			GOinLog.d(LOG_TAG, "ExtractFile", ex);

			return false;
		}

		return true;
	}

	/**
	 * The separator is appended so that a rootDir of /r/x does not accept /r/xy/file. A name like
	 * "../y/z" resolves to /r/y/z and is refused.
	 */
	private boolean isInsideRootDir(File file) throws IOException {
		String base = rootDir.getCanonicalPath();
		String path = file.getCanonicalPath();

		if (!base.endsWith(File.separator))
			base = base + File.separator;

		return path.startsWith(base);
	}

	/**
	 * The container starts with an ignored int followed by the record count. Progress is reported
	 * before each record, so it runs from 0 of count up to count-1 of count. The container file is
	 * deleted only after all records were written.
	 */
	private boolean extractContainerFiles(String fileName) {
		try {
			File file = new File(rootDir, fileName);
			FileInputStream fin = new FileInputStream(file);
			try {
			DataInputStream din = new DataInputStream(fin);
			Deserializer theReader = new Deserializer(din);
			theReader.readInt(); // <- Die Länge
			int count = theReader.readInt(); // <- Anzahl
			
			for (int i = 0; i < count; i++) {
				onExtractedChanged(i, count);
				if (!extractContainerFile(rootDir, theReader))
					return false;
			}
			
			fin.close();
			din.close();
			theReader.close();
			} finally {
				fin.close();
			}
			file.delete();
		} catch (Exception ex) {
			GOinLog.d(LOG_TAG, "ExtractFiles", ex);

			return false;
		}

		return true;
	}

	/**
	 * The call with count 0 announces the start of extraction before any entry count is known.
	 */
	private boolean extractZipFile() {
		onExtractedChanged(0, 0);
		byte[] buffer = new byte[512];

		try {
			File fileZip = new File(rootDir, zipFileName);
			FileInputStream fin = new FileInputStream(fileZip);
			ZipInputStream zis = new ZipInputStream(fin);
			ZipEntry zipEntry;

			try {
			while ((zipEntry = zis.getNextEntry()) != null) {
				try {
					String name = zipEntry.getName();
					if (!zipEntry.isDirectory()) {
						// Spaces in file entry names become underscores before the path check, and
						// the Container.dat test below uses this changed name.
						name = name.replace(' ', '_');
						File f = new File(rootDir, name);

						// Entries resolving outside rootDir are skipped, not treated as failures.
						if (!isInsideRootDir(f))
							continue;

						f.getParentFile().mkdirs();
						f.createNewFile();
						FileOutputStream os = new FileOutputStream(f);
						int bytesRead;
						
						// Bis es leer ist
						while ((bytesRead = zis.read(buffer)) > 0)
							os.write(buffer, 0, bytesRead);

						os.close();
					} 
					else { 
						new File(rootDir, name);
					}
					
					// A root-level entry named exactly Container.dat is unpacked right after it is
					// written, and its records also go into rootDir.
					if (name.equals("Container.dat")) {
						if (!extractContainerFiles(name))
							return false;
					}
				} catch (IOException ee) {
					ee.getMessage();
					return false;
				}
			}
			} finally {
				zis.close();
			}

			// temp.zip is removed only when every entry was processed without an IOException.
			fileZip.delete();
			
			return true;
		}
		catch (FileNotFoundException fe) {
			fe.getMessage();
		} catch (IOException fe) {
			fe.getMessage();
		}

		return false;
	}

	/**
	 * Streams the URL body into rootDir/temp.zip, reading up to 512 bytes at a time and first
	 * deleting any earlier copy.
	 */
	private boolean loadFileFromServer() {
		try {
			URL myUrl = new URL(urlName);
			InputStream streamIn = myUrl.openStream();
			FileOutputStream streamOut = null;
			try {
			File file = new File(rootDir, zipFileName);

			if (file.exists()) 
				file.delete();
			
			file.createNewFile();

			streamOut = new FileOutputStream(file);
			byte[] bData = new byte[512]; // Maximal zu ladende länge
			int bytesRead = 0;
			boolean doRead = true;

			while (doRead) {
				// Reports the running total before each read, starting at 0. The last value
				// reported is the total before the read that reaches end of stream.
				onDownloadedBytesChanged(bytesRead);
				
				for (int i = 0; i < 512; i++) 
					bData[i] = 0;
				
				int readSize = 0;
				
				try {
					readSize = streamIn.read(bData);
				} catch (Exception ee) {
					ee.getMessage();
					throw ee;
				}
				
				// A return of -1 ends the loop after this pass. That -1 is also added to the
				// total, but the loop ends before the total is reported again.
				if (readSize >= 0) 
					doRead = true;
				else
					doRead = false;
				
				//für die Anzeige (ProgressBar)
				bytesRead += readSize;
				// Only the bytes actually read are written, and a full 512-byte read writes the
				// whole buffer.
				if (readSize > 0) 
					if (readSize < 512) { // das Rest schreeben
						streamOut.write(bData, 0, readSize);
					} else {
						streamOut.write(bData);
					}						
			}

			streamOut.flush();
			} finally {
				streamIn.close();
				if (streamOut != null)
					streamOut.close();
			}
		} catch (Exception ee) {
			ee.getMessage();

			return false;
		}

		return true;
	}

	/**
	 * Decompresses temp.zip as gzip into rootDir/data. An IOException leaves the result false.
	 */
	private boolean extractFromZisFile() {
		boolean ret = false;
		File fileZip = new File(rootDir, zipFileName);

		try {
			FileInputStream fin = new FileInputStream(fileZip);
			FileOutputStream fout = null;
			GZIPInputStream zis = null;
			try {
			DataInputStream dis = new DataInputStream(fin);
			File fileOut = new File(rootDir, "data");
			fout = new FileOutputStream(fileOut);
			new DataOutputStream(fout);
			zis = new GZIPInputStream(
					new BufferedInputStream(dis));
			int bytesRead;
			byte[] buffer = new byte[1000];
			
			while (true) {
				bytesRead = zis.read(buffer);
				if (bytesRead > 0) { //leer?				
					fout.write(buffer, 0, bytesRead);				
				} else {
					break;
				}
			}

			fout.flush();
			fout.close();			
			ret = true;
			} finally {
				if (zis != null)
					zis.close();
				fin.close();
				if (fout != null)
					fout.close();
			}
		}
		catch (IOException ioe) {
			
		}

		return ret;
	}

	/**
	 * Runs the download and then zip extraction; extraction is not tried if the download failed.
	 */
	public boolean downLoad() {
		boolean ret = false;
		boolean loadedFromServer = loadFileFromServer();
		
		if (loadedFromServer) {
			GOinLog.d("Download", "download file done");
			ret = extractZipFile();
		}

		return ret;
	}

	public boolean downloadZisFileFromServer() {
		boolean loadedFromServer = loadFileFromServer();
		boolean extracted = false;

		if (loadedFromServer)
			extracted = extractFromZisFile();

		return extracted;
	}

	/**
	 * Passes Downloader's own progress calls on to the registered listener, and does nothing when
	 * none is set.
	 */
	@Override
	public void onDownloadedBytesChanged(int totalBytesDownloaded) {
		if (listener != null)
			listener.onDownloadedBytesChanged(totalBytesDownloaded);
	}

	@Override
	public void onExtractedChanged(int currentInd, int count) {
		if (listener != null)
			listener.onExtractedChanged(currentInd, count);
	}
}
