/*
 * Fetches and unpacks route data into one directory. downloadZip saves the URL's content as
 * temp.zip, then extractZip unpacks that file and deletes it, so extractZip must run after
 * downloadZip. When a zip entry named Container.dat is written, it is parsed as a further archive
 * of length-prefixed files and deleted on success. Progress is passed on to an optional listener.
 */
package routedefault;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class RouteArchiveLoader implements ProgressListener {
   /**
    * May be null; both reportProgress methods check it before forwarding.
    */
   ProgressListener listener;
   private File directory;
   private String url;

   public RouteArchiveLoader(File directory, String url) {
      this.directory = directory;
      this.url = url;
   }

   // Keeps archive entries from being written outside the target directory.
   private boolean isInsideDirectory(File file) throws IOException {
      // The appended separator stops a sibling like "/data/maps2" from passing a prefix check for
      // "/data/maps".
      String base = this.directory.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
   }

   /**
    * Container layout: an int that is skipped, an entry count, then that many entries. Progress
    * (i, count) is reported before each entry, and a failed entry does not stop the loop. The
    * container file is deleted only when every read completes; any exception returns false and
    * leaves it in place.
    */
   private boolean extractContainer(String filename) {
      boolean result = false;

      try {
         File containerFile = new File(this.directory, filename);
         FileInputStream fileStream = new FileInputStream(containerFile);
         DataInputStream dataStream = new DataInputStream(fileStream);
         BinaryReader reader = new BinaryReader(dataStream);
         reader.readInt();
         int entryCount = reader.readInt();

         for(int i = 0; i < entryCount; ++i) {
            this.reportProgress(i, entryCount);
            this.extractEntry(reader);
         }

         fileStream.close();
         dataStream.close();
         reader.close();
         containerFile.delete();
         result = true;
      } catch (Exception e) {
      }

      return result;
   }

   private boolean extractEntry(BinaryReader reader) {
      boolean result = false;

      try {
         // Entry layout: an int that is skipped, a path string, a byte length, then that many
         // payload bytes. An empty path returns false before the length is read.
         reader.readInt();
         String entryPath = reader.readString();
         if(entryPath.length() > 0) {
            String[] pathParts = entryPath.split("/");
            List directories = new ArrayList();

            for(int i = 0; i < pathParts.length - 1; ++i) {
               directories.add(pathParts[i]);
            }

            int remaining = reader.readInt();
            File outputFile = new File(this.directory, entryPath);
            // A rejected path, or a file that cannot be opened, still has its payload read, so the
            // next entry starts in step.
            if(!this.isInsideDirectory(outputFile)) {
               reader.readFully(new byte[remaining]);
               return false;
            }

            outputFile.getParentFile().mkdirs();
            FileOutputStream fileStream;
            try {
               fileStream = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
               reader.readFully(new byte[remaining]);
               return false;
            }
            byte[] buffer = new byte[1024];

            // Copies in 1024-byte chunks. Example: 2500 bytes gives two full chunks and then a
            // final 452-byte buffer.
            while(remaining > 0) {
               if(remaining > 1024) {
                  reader.readFully(buffer);
                  fileStream.write(buffer);
                  remaining -= 1024;
               } else {
                  buffer = new byte[remaining];
                  reader.readFully(buffer);
                  fileStream.write(buffer);
                  remaining = 0;
               }
            }

            fileStream.flush();
            fileStream.close();
            result = true;
         }
      } catch (Exception e) {
         result = false;
      }

      return result;
   }

   public final void reportProgress(int progress) {
      if(this.listener != null) {
         this.listener.reportProgress(progress);
      }

   }

   public final void reportProgress(int currentProgress, int maxProgress) {
      if(this.listener != null) {
         this.listener.reportProgress(currentProgress, maxProgress);
      }

   }

   /**
    * Reads temp.zip entry by entry and returns true only after the last entry has been reached, at
    * which point the zip is deleted. An IOException inside one entry is swallowed and the next
    * entry follows. Opening or stepping through the zip failing returns false.
    */
   boolean extractZip() {
      boolean result = false;
      this.reportProgress(0, 0);
      byte[] buffer = new byte[512];

      try {
         File zipFile = new File(this.directory, "temp.zip");
         FileInputStream fileStream = new FileInputStream(zipFile);
         ZipInputStream zipStream = new ZipInputStream(fileStream);

         while(true) {
            ZipEntry entry = zipStream.getNextEntry();
            if(entry == null) {
               zipStream.close();
               zipFile.delete();
               result = true;
               break;
            }

            try {
               String entryName = entry.getName();
               if(!entry.isDirectory()) {
                  // Spaces become underscores before the path is built, so "My File.dat" is
                  // written as "My_File.dat".
                  entryName = entryName.replace(' ', '_');
                  File outputFile = new File(this.directory, entryName);
                  if(!this.isInsideDirectory(outputFile)) {
                     continue;
                  }

                  outputFile.getParentFile().mkdirs();
                  outputFile.createNewFile();
                  FileOutputStream fileStream2 = new FileOutputStream(outputFile);

                  // Copies until the zip stream reports the end of the current entry.
                  while(true) {
                     int bytesRead = zipStream.read(buffer);
                     if(bytesRead <= 0) {
                        break;
                     }

                     fileStream2.write(buffer, 0, bytesRead);
                  }

                  fileStream2.close();
               }

               // Compares against the full entry name, so only a Container.dat at the top level of
               // the zip is unpacked.
               if(entryName.equals("Container.dat")) {
                  this.extractContainer(entryName);
               }
            } catch (IOException e) {
               e.getMessage();
            }
         }
      } catch (FileNotFoundException e) {
         e.getMessage();
         result = false;
      } catch (IOException e) {
         e.getMessage();
         result = false;
      }

      return result;
   }

   /**
    * Replaces any earlier temp.zip and reports the running byte count before each read. Any
    * exception, a failed read included, returns false.
    */
   boolean downloadZip() {
      boolean result = true;

      try {
         URL url = new URL(this.url);
         InputStream inputStream = url.openStream();
         File zipFile = new File(this.directory, "temp.zip");
         if(zipFile.exists()) {
            zipFile.delete();
         }

         zipFile.createNewFile();
         FileOutputStream fileStream = new FileOutputStream(zipFile);
         byte[] buffer = new byte[512];
         boolean continueDownload = true;
         int totalBytesRead = 0;

         // Stops only when read returns -1. A read of 0 bytes just loops again.
         while(continueDownload) {
            this.reportProgress(totalBytesRead);
            
            for(int i = 0; i < 512; ++i) {
               buffer[i] = 0;
            }

            int bytesRead = 0;

            try {
               // A read that throws ends the download as a failure.
               bytesRead = inputStream.read(buffer);
            } catch (Exception e) {
               e.getMessage();
               throw e;
            }

            if(bytesRead < 0) {
               continueDownload = false;
            } else {
               continueDownload = true;
            }

            totalBytesRead += bytesRead;
            if(bytesRead > 0) {
               // A short read writes only the bytes received.
               if(bytesRead < 512) {
                  fileStream.write(buffer, 0, bytesRead);
               } else {
                  fileStream.write(buffer);
               }
            }
         }

         inputStream.close();
         fileStream.flush();
         fileStream.close();
      } catch (Exception e) {
         e.getMessage();
         result = false;
      }

      return result;
   }
}
