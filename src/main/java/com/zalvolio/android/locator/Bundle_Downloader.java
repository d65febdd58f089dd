/*
 * Downloads one URL into a temporary file under a root directory, then unpacks it either as a zip
 * archive or by gunzipping it into a single file named data. Zip entries are written under the
 * root. An entry named Container.dat is further split, through a Deserializer, into the files
 * listed inside it. Every output path is checked against the canonical root before writing.
 * Progress goes to an optional listener, and the class implements the listener interface itself so
 * its own steps can forward their callbacks.
 */
package com.zalvolio.android.locator;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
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

class Bundle_Downloader  implements IDownloaderListener
{
    /**
     * Fixed name of the download target inside rootDir, used by both extraction paths.
     */
    private static final String zipFileName = "temp.zip";

    private File       rootDir;
    private String urlName;
    private IDownloaderListener listener;

    public Bundle_Downloader(File rootDir, String urlName)
    {
        this.rootDir  = rootDir;
        this.urlName  = urlName;

    }

    public IDownloaderListener getDownloadListener()
    {
        return listener;
    }

    public void setDownloadListener(IDownloaderListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reads one entry from the container stream: a version int, a relative path, a length, then
     * that many bytes.
     */
    private boolean extractContainerFile(File rootDir, Deserializer theReader)
    {
        try
        {
            int iVersion = theReader.readInt();

            String embName = theReader.readString();

            if (embName.length() < 1)
                 return false;

            String[] path = embName.split("/");
            List<String> pathList = new ArrayList<String>();

            for (int i = 0; i < path.length - 1; i++)
            {
                pathList.add(path[i]);
            }

            int    datLen = theReader.readInt();

            File fNew= new File(rootDir, embName);

            // For a path that resolves outside rootDir no file is opened, but the data is still
            // read so the stream stays positioned at the next entry. The method then returns
            // false.
            boolean inside = isInsideDir(rootDir, fNew);

            if (inside)
                fNew.getParentFile().mkdirs();

            FileOutputStream fout = inside ? new FileOutputStream(fNew) : null;
            try
            {

            byte buffer[] = new byte[1024];
            // Reads in 1024-byte blocks plus a final block sized to the remainder; a length of
            // 2500 gives blocks of 1024, 1024 and 452.
            while (datLen > 0)
            {
                if (datLen > 1024)
                {
                    theReader.readBytes(buffer);

                    if (fout != null)
                        fout.write(buffer);
                    datLen -= 1024;
                }
                else
                {
                    buffer = new byte[datLen];

                    theReader.readBytes(buffer);

                    if (fout != null)
                        fout.write(buffer);
                    datLen = 0;
                }
            }
            if (fout == null)
                return false;

            fout.flush();
            }
            finally
            {
                if (fout != null)
                    fout.close();
            }

        }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolves ".." segments and links. The trailing separator
     * stops a sibling such as /data/root2 from passing as inside /data/root.
     */
    private static boolean isInsideDir(File dir, File f) throws IOException
    {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return f.getCanonicalPath().startsWith(base);
    }


    /**
     * The container starts with a version int and an entry count, and progress is reported before
     * each entry. The container file is deleted after all entries are processed and the streams
     * are closed.
     */
    private boolean extractContainerFiles(String zFileName)
    {
        try
        {
            File fileContainer = new File(rootDir, zFileName);

            FileInputStream fin = new FileInputStream(fileContainer);

            DataInputStream din = new DataInputStream(fin );

            Deserializer theReader = new Deserializer(din);
            try
            {

            int   iVersion  = theReader.readInt();

            int  embFilesCount  = theReader.readInt();

            for (int x = 0; x < embFilesCount; x++)
            {
                this.onExtractedChanged(x, embFilesCount);

                this.extractContainerFile(rootDir, theReader);
            }

            }
            finally
            {
            fin.close();
            din.close();
            theReader.close();
            }

            fileContainer.delete();

        }
        catch (Exception ex)
        {
            return false;
        }

        return true;

    }


    /**
     * Unpacks the temporary archive into rootDir, reporting progress as (0, 0) first. Directory
     * entries produce no output; their folders are created by mkdirs when file entries are
     * written.
     */
    private boolean extractZipFile()
    {
        onExtractedChanged(0,0);

        byte[] buffer = new byte[512];

        try
        {
            File fileZip = new File(rootDir, zipFileName);

            FileInputStream    fin = new FileInputStream(fileZip);
            ZipInputStream     zis = new ZipInputStream(fin);
            try
            {

            ZipEntry ze = null;

            while ((ze = zis.getNextEntry()) != null)
            {
                try
                {
                    String name = ze.getName();

                    if (ze.isDirectory() == false)
                    {
                        // Spaces in entry names become underscores, and the Container.dat test
                        // below uses this changed name.
                        name = name.replace(' ','_');

                        File f = new File(rootDir, name);

                        // Entries that resolve outside rootDir are skipped rather than failing the
                        // whole extraction.
                        if (!isInsideDir(rootDir, f))
                            continue;

                        f.getParentFile().mkdirs();
                        f.createNewFile();

                        FileOutputStream os = new FileOutputStream(f);
                        try
                        {
                        int bytesRead;
                         while((bytesRead = zis.read(buffer)) > 0)
                         {
                           os.write(buffer, 0, bytesRead);
                         }
                        }
                        finally
                        {
                            os.close();
                        }
                    }

                    // Only an entry whose full path is exactly Container.dat, at the archive root,
                    // is expanded, and only after it has been written to disk.
                    if (name.equals("Container.dat"))
                    {
                        // A failed container expansion returns false before the archive is
                        // deleted.
                        if (!this.extractContainerFiles(name))
                            return false;
                    }
            }
            catch (IOException ee)
            {
                ee.getMessage();
                return false;
            }
       }
            }
            finally
            {
                zis.close();
            }

       // Reached only when every entry succeeded, so the archive stays on disk after any failure.
       fileZip.delete();

    }
      catch (FileNotFoundException e)
      {
          e.getMessage();

          return false;
      }
      catch (IOException e)
        {
          e.getMessage();

          return false;
        }

        return true;
    }


    /**
     * Streams urlName into a freshly created temporary file in reads of up to 512 bytes.
     */
    private boolean loadFileFromServer()
    {
        try
        {
            URL myUrl = new URL(urlName);

            InputStream streamIn = myUrl.openStream();
            try
            {

            File fileZip = new File(rootDir, zipFileName);
            if (fileZip.exists())
            {
                fileZip.delete();
            }

            fileZip.createNewFile();


            FileOutputStream streamOut = new FileOutputStream(fileZip);
            try
            {

            byte[] bData = new byte[512];

            boolean bRead=true;
            int bytesRead = 0;

            while(bRead)
            {
                // Called before each read with the bytes written so far. The first report is
                // therefore 0, and the last equals the full size before end of stream is seen.
                this.onDownloadedBytesChanged(bytesRead);

                int  i;
                for (i=0;i<512;i++)
                {
                 bData[i]=0;
                }

               int readSize=0;

               try
               {
                 readSize = streamIn.read(bData);
               }
                catch (Exception ee)
                {
                   ee.getMessage();
                   throw ee;
                }

               if (readSize >= 0)
               {
                   bRead=true;
               }
                else bRead=false;

                bytesRead += readSize;

                // Both branches write exactly readSize bytes, since a full read fills all 512.
                if (readSize > 0)
                    if (readSize < 512)
                        streamOut.write(bData, 0, readSize);
                    else
                        streamOut.write(bData);

            }

            streamOut.flush();
            }
            finally
            {
                streamOut.close();
            }
            }
            finally
            {
                streamIn.close();
            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
            return false;
        }

        return true;
    }

    /**
     * Gunzips the temporary file into a file named data under rootDir, overwriting any existing
     * one, and leaves the temporary file in place. Any IOException, including one from closing a
     * stream, returns false.
     */
    private boolean extractFromZisFile()
    {
        boolean toReturn = false;
        File fileZip = new File(rootDir, zipFileName);
        FileInputStream fin;

        try
        {
            fin = new FileInputStream(fileZip);
            try
            {

            DataInputStream dis = new DataInputStream(fin);

            File fileOut = new File(rootDir, "data");

            FileOutputStream fout = new FileOutputStream(fileOut);
            try
            {

            GZIPInputStream zis = new GZIPInputStream( new BufferedInputStream(dis));
            try
            {

            byte[] buffer = new byte[1000];

            int bytesRead;

            while ((bytesRead = zis.read(buffer)) > 0)
            {
                fout.write(buffer, 0, bytesRead);
            }
            }
            finally
            {
                zis.close();
            }

            fout.flush();
            }
            finally
            {
                fout.close();
            }
            }
            finally
            {
                fin.close();
            }
            toReturn = true;
        }
        catch (IOException e)
        {

        }
        return toReturn;
    }

    /**
     * Performs the download followed by zip extraction, and returns false when either step fails.
     */
    public boolean downLoad()
    {
        if (loadFileFromServer())
            return extractZipFile();

        return false;

    }


    /**
     * Performs the same download step, then gunzips into the single data file.
     */
    public boolean downloadZisFileFromServer()
    {
        if (loadFileFromServer())
            return extractFromZisFile();

        return false;

    }

    /**
     * Forwards to the listener when one is set; otherwise the progress report is dropped.
     */
    @Override
    public void onDownloadedBytesChanged(int totalBytesDownloaded)
    {
        if (listener != null)
        {
            listener.onDownloadedBytesChanged(totalBytesDownloaded);
        }
    }

    @Override
    public void onExtractedChanged(int currentInd, int count)
    {
        if (listener != null)
        {
            listener.onExtractedChanged(currentInd, count);
        }
    }
}
