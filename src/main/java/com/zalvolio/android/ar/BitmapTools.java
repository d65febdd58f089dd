package com.zalvolio.android.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Downloads an image URL into the app cache directory under a file named by HashTools.GetHash of
 * the URL, then decodes the bitmap from that file. Later calls for the same URL read the cached
 * file without using the network. getCachedBitmap returns null on any failure, and
 * getZalvoLioImage replaces null with a placeholder.
 */
class BitmapTools {

	protected static Bitmap getCachedBitmap(Context ctx, String url) {
		Bitmap bm = null;
		try {
			String fileName = ctx.getCacheDir() + "/" + HashTools.GetHash(url);
			File file = new File(fileName);

			// The download happens only when no cached file exists yet.
			if (!file.exists()) {
				BufferedInputStream sin = new BufferedInputStream(new URL(url)
						.openStream());
				int cBufferLength = 100 * 1024;

				if (sin == null) {
					return null;
				}
				try {
					FileOutputStream sout = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[cBufferLength];
						while (true) {
							int count = sin.read(buffer);
							if (count < 0) {
								break;
							}
							sout.write(buffer, 0, count);
						}
						sout.flush();
					} finally {
						sout.close();
					}
				} catch (Exception e) {
					// A partly written file is deleted so that the next call downloads again
					// instead of decoding truncated data.
					file.delete();
					throw e;
				} finally {
					sin.close();
				}
			}

			FileInputStream in = new FileInputStream(file);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Gives the decoder a 16 KB scratch buffer.
				options.inTempStorage = new byte[16 * 1024];
				bm = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Every error, whether network, file or decode, is swallowed and leads to a null
			// return.
			;
		}
		return bm;
	}

	/**
	 * Builds a full URL by putting a fixed host in front of localUrl, and never returns null.
	 */
	public static Bitmap getZalvoLioImage(Context ctx, String localUrl) {
		Bitmap bm = getCachedBitmap(ctx, "http://images.arviewer.example/"
				+ localUrl);
		if (bm == null) {
			// A 1x1 ARGB_8888 bitmap stands in when loading fails, so callers need no null check.
			bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return bm;
	}
}
