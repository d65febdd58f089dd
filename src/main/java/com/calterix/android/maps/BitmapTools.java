/*
 * Fetches a bitmap through a disk cache under the app's cache directory, with one "Rev"
 * subdirectory per revision and each file named by HashTools.GetHash of the URL. getCachedBitmap
 * downloads only when that file is absent, then decodes from the file. getZalvoLioImage prefixes a
 * fixed host, uses revision 0 and falls back to a 1x1 bitmap, so its callers never receive null.
 */
package com.calterix.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalvolio.android.ar.HashTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

class BitmapTools {
    private static boolean testDirOk(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory())
            return true;
        else
            return false;
    }

    protected static Bitmap getCachedBitmap(Context context, int revision, String fullURL) {
        Bitmap loadedBitmap = null;
        try {
            // Because the revision is part of the directory name, a call with a new revision
            // number never reads files cached under an older one.
            String dirName = context.getCacheDir() + "/Rev" + revision;
            String fileName = dirName + "/" + HashTools.GetHash(fullURL);
            File testFileImage = new File(fileName);
            if (!testFileImage.exists()) // file doesn't exist => must be loaded from server
            {
                File dir = new File(dirName); // does the revision dir exist?
                if (!testDirOk(dir)) // no
                {
                    dir.mkdir();
                }

                // Load et write bitmap
                long ts=System.currentTimeMillis();

                BufferedInputStream sin = new BufferedInputStream(new URL(fullURL).openStream());
                try {

                    if(sin == null)
                        return null;

                    FileOutputStream sout = new FileOutputStream(testFileImage);
                    try {
                        byte[] buffer = new byte[100*1024];
                        while(true)
                        {
                            int count = sin.read(buffer);
                            if(count < 0)
                                break;
                            sout.write(buffer, 0, count);
                        }
                        sout.flush();
                    } finally {
                        sout.close();
                    }
                } catch (Exception e) {
                    // The partial file is removed because the existence check above is the only
                    // test for a cached entry; a truncated file left behind would be decoded on
                    // every later call instead of being downloaded again.
                    testFileImage.delete();
                    throw e;
                } finally {
                    sin.close();
                }

                long diff = System.currentTimeMillis() - ts;
                Log.d("TIME", diff + "mseconds getCachedBitmap for loading " + fullURL);
            }
            // Both the fresh-download and the cache-hit paths decode from the same file.
            FileInputStream IS = new FileInputStream(testFileImage);
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inTempStorage = new byte[16 * 1024];
                loadedBitmap = BitmapFactory.decodeStream(IS, null, opt);
            } finally {
                IS.close();
            }
        } catch (Exception ex) {
        }
        // Any exception during download or decode ends here with loadedBitmap still null, as does
        // data that decodeStream cannot decode.
        return loadedBitmap;
    }

    public static Bitmap getZalvoLioImage(Context context, String remoteURL){
        Bitmap bitmap = getCachedBitmap(context, 0, "http://images.maps.example/"+remoteURL);
        if(bitmap == null)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
}
