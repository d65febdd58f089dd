/*
 * Lists and deletes directory contents. deleteDir takes a snapshot of a directory through
 * GenDirList and walks it. Each child directory is emptied recursively before the entry itself is
 * deleted, and a failure on one entry does not stop the rest. copyDir also lists the source, and
 * its result only reflects whether the source is a directory and the destination is or becomes
 * one.
 */
package com.allevan.base;

import java.io.File;
import java.util.ArrayList;

public class FileUtils
{
    /**
     * Snapshot of one directory entry: its bare name relative to the listed directory, a directory
     * flag, and the byte length for files (0 for directories).
     */
    private static class FileInfo {

        public Boolean isDir = false;
        public String  name  = "";
        public long    size  = 0L;

        public FileInfo() {}

        @Override
        public String toString() {

            // Debug text: a 12-byte file a.txt gives "a.txt -F len=12" and a folder sub gives "sub
            // -D".
            return this.isDir.booleanValue() ?
                this.name + " -D" :
                this.name + " -F len=" + this.size;
        }
    }


    /**
     * Deletes everything below root but leaves root itself in place.
     */
    public static void deleteDir(final File root) {

        final FileInfo[] infos = FileUtils.GenDirList(root);

        for(int index = 0; index < infos.length; ++index) {

            final FileInfo inf     = infos[index];
            final File     subFile = new File(root, inf.name);

            try {
                // Children are removed first because File.delete does not remove a non-empty
                // directory.
                if(subFile.isDirectory())
                    FileUtils.deleteDir(subFile);
                subFile.delete();
            }
            catch(final Exception ex) {

            }
        }
    }

    private static FileInfo[] GenDirList(final File f) {

        final ArrayList<FileInfo> result = new ArrayList<FileInfo>();
        final String[]            rs = f.list();
        // File.list returns null when f is not a directory or cannot be read, so such input yields
        // an empty array instead of an exception.
        final int                 count = rs == null ? 0 : rs.length;

        for(int index = 0; index < count; ++index) {
            final FileInfo info = new FileInfo();

            final String fileName = rs[index];
            info.name = fileName;
            info.isDir = false;
            final File ff = new File(f, fileName);

            try {
                if(ff.isDirectory()) {
                    info.isDir = true;
                    info.size = 0L;
                }
                else {
                    info.isDir = false;
                    info.size = ff.length();
                }
            }
            catch(final Exception ex) {}
            result.add(info);
        }

        final FileInfo[] resultA = new FileInfo[result.size()];
        result.toArray(resultA);
        return resultA;
    }

    /**
     * Returns true only when src is a directory and dest already is a directory or mkdir creates
     * it; mkdir makes a single level, so a missing parent of dest gives false.
     */
    public static boolean copyDir(final File src, final File dest) {
        boolean result = false;

        if(src.isDirectory())
            if(dest.exists() ?
                    dest.isDirectory() :
                    dest.mkdir()) {
                final FileInfo[] srcFiles = FileUtils.GenDirList(src);

                for(final FileInfo fi : srcFiles)
                    if(fi.isDir) {
                    }
                result = true;
            }
        return result;
    }
}
