/*
 * Classifies files by the text after the last dot in their name and works on directory trees and
 * file contents. getFileExtension is the shared first step: isMediaFile looks its result up in
 * Android's MimeTypeMap and checks the top-level MIME type, while getFileType matches it against a
 * fixed list. clearDirectory and deleteRecursively delete plain files throughout a directory tree
 * and leave every folder in place, and copyFile copies one file through FileChannel. No state is
 * kept between calls.
 */
package com.seltaren.airtop.utils;

import android.webkit.MimeTypeMap;

import com.seltaren.log.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Result of getFileType; jpg and jpeg map to separate values, and FILE_UNKNOWN covers every
     * extension not in the list.
     */
    public enum FileType {
        FILE_UNKNOWN,
        FILE_PNG,
        FILE_BMP,
        FILE_JPG,
        FILE_WAV,
        FILE_WMV,
        FILE_AVI,
        FILE_MP4,
        FILE_MP3,
        FILE_JPEG,
        FILE_DOC,
        FILE_PPT,
        FILE_PDF,
        FILE_ZIP,
        FILE_XLS,
        FILE_RAR,
        FILE_TXT,
        FILE_RTF,
    }

    /**
     * Top-level MIME types, the part before the slash, that isMediaFile counts as media.
     */
    public static final String IMAGE_PREFIX  = "image";
    public static final String AUDIO_PREFIX  = "audio";
    public static final String VIDEO_PREFIX  = "video";

    /**
     * Check if the file is a media file
     * @param fileName
     * @return boolean
     */
    public static boolean isMediaFile(String fileName){
        boolean isMediaFile = false;

        // The type comes from the name only, not the contents: "clip.MP4" gives "mp4", then
        // "video/mp4", whose first part "video" makes the result true.
        String fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileName).toLowerCase());

        // MimeTypeMap returns null for an unknown extension, so such names are not media.
        if(fileMimeType != null){
            String[] mimes = fileMimeType.split("/");
            String mimeType = mimes[0];

            if(mimeType.equals(FileUtils.VIDEO_PREFIX) || mimeType.equals(FileUtils.AUDIO_PREFIX) || mimeType.equals(FileUtils.IMAGE_PREFIX)){
                isMediaFile = true;
            }
        }

        return isMediaFile;
    }

    /**
     * Get file extension
     * @param fileName - string file name
     * @return lower-case file extension
     */
    public static String getFileExtension(String fileName){
        // Without a dot lastIndexOf gives -1 and the substring starts at 0, so "README" returns
        // "readme"; a trailing dot returns "" and "a.tar.gz" returns "gz".
        int dotPlace = fileName.lastIndexOf( "." );
        return fileName.substring( dotPlace + 1, fileName.length() ).toLowerCase();
    }
    /**
     * Get file type
     * @param fileName - string file name
     * @return file type
     */
    public static FileType getFileType(String fileName) {
        FileType rc = FileType.FILE_UNKNOWN;
        // The first matching branch wins and no match leaves FILE_UNKNOWN; for example
        // "Report.DOCX" gives "docx" and FILE_DOC.
        String ext = getFileExtension(fileName);

        if (ext.equalsIgnoreCase("png"))
            rc = FileType.FILE_PNG;

        else if (ext.equalsIgnoreCase("bmp"))
            rc = FileType.FILE_BMP;

        else if (ext.equalsIgnoreCase("jpg"))
            rc = FileType.FILE_JPG;

        else if (ext.equalsIgnoreCase("wav"))
            rc = FileType.FILE_WAV;

        else if (ext.equalsIgnoreCase("wmv"))
            rc = FileType.FILE_WMV;

        else if (ext.equalsIgnoreCase("avi"))
            rc = FileType.FILE_AVI;

        else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx"))
            rc = FileType.FILE_DOC;

        else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx"))
            rc = FileType.FILE_PPT;

        else if (ext.equalsIgnoreCase("pdf"))
            rc = FileType.FILE_PDF;

        else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx"))
            rc = FileType.FILE_XLS;

        else if (ext.equalsIgnoreCase("mp3"))
            rc = FileType.FILE_MP3;

        else if (ext.equalsIgnoreCase("mp4"))
            rc = FileType.FILE_MP4;

        else if (ext.equalsIgnoreCase("zip"))
            rc = FileType.FILE_ZIP;

        else if (ext.equalsIgnoreCase("rar"))
            rc = FileType.FILE_RAR;

        else if (ext.equalsIgnoreCase("jpeg"))
            rc = FileType.FILE_JPEG;

        else if (ext.equalsIgnoreCase("txt"))
            rc = FileType.FILE_TXT;
 
        else if (ext.equalsIgnoreCase("rtf"))
            rc = FileType.FILE_RTF;

        return rc;
    }
    
    /**
     * Delete the files of a folder recursively.
     * Nested folders are emptied; the folders themselves are kept.
     * @param file
     * @return always true
     */
    public static boolean deleteRecursively(File file) {

        if(file.exists()){
            // listFiles returns null for a path that is not a readable directory, so passing a
            // plain file deletes nothing.
            File[] files = file.listFiles();

            if(files != null){
                for (int i = 0; i < files.length; i++) {

                    if (files[i].isDirectory()) {
                        // Recursion only empties the subfolder; the folder itself stays.
                        deleteRecursively(files[i]);
                    } else {
                        // The result of delete is ignored, so a file that can't be removed stays
                        // and true is still returned.
                        files[i].delete();
                    }
                }
            }
        }

        return true;
    }
    
    /**
     * Delete all the files in a directory path
     * @param file
     */
    public static void clearDirectory(File file) {

        // Same walk as deleteRecursively: only plain files are deleted, and the given directory
        // and all its subfolders remain.
        if(file.exists()){
            File[] files = file.listFiles();
            
            if (files != null) {
                for (int i = 0; i < files.length; i++) {

                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Copy a file from source path to destination directory
     * @param sourcePath - file to copy
     * @param destDir - destination directory path
     * @param destFileName - the name of the copied file
     */
    public static void copyFile(String sourcePath, String destDir, String destFileName) {

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourcePath);
            // An existing file at the joined path is overwritten; a missing destDir makes this
            // throw, and the catch below handles it.
            outputStream = new FileOutputStream(destDir + "/" + destFileName);

            FileChannel src = inputStream.getChannel();
            FileChannel dst = outputStream.getChannel();
            src.transferTo(0L, src.size(), dst);

            inputStream.close();
            outputStream.close();

        } catch (Exception e) {
            // Failures are only logged, so the caller can't tell whether the copy happened.
            Log2.error("Exception while copying photo file into the new folder: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception ignored) {
            }
        }
    }
    
}
