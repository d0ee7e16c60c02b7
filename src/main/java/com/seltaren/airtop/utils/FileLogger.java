/*
 * A Log2 sink that writes timestamped lines to a log file in an Airtop folder under the app's
 * external storage directory. The constructor registers it with Log2, but nothing is written until
 * openLog succeeds, because writable starts false. log reopens the file when it has been deleted.
 * rotateLog runs on every open and moves a file of 2 MiB or more to the rollover name before
 * starting an empty file. All writing is skipped while the application reports it is not enabled.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;
import com.seltaren.log.LogSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileLogger implements LogSink {
    /**
     * Defaults to 0, so until setLevel is called every level of 0 or more passes.
     */
    private int level;
    private FileOutputStream output;
    private File logDir;
    private File logFile;
    /**
     * The limit is 2,097,152 bytes. It is checked only in rotateLog, which runs from openLog, so
     * the file can grow past it during one open session.
     */
    private long maxFileSize = 2 * 1024 * 1024;
    private final int logVersion = 16;
    private final String rolloverLogName = "ShareConnect2.log";

    /**
     * Gates all writing. It is set only by openLog, which takes rotateLog's result, and cleared by
     * closeLog.
     */
    private boolean writable = false;

    public static String fileSeparator = System.getProperty("file.separator");
    public static final String APP_DIR_NAME = "Airtop";
    public static final String LOG_FILE_NAME = "ShareConnect.log";
    private String logDirPath;

    public FileLogger() {
        this.registerSelf();
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public boolean isEnabled(int level) {
        return (level >= this.level);
    }

    @Override
    public void log(int level, String message) {
        String nl;
        if (null != message) {
            // A message is written only if it meets the level, the app is enabled, and the file is
            // open.
            if ((level >= this.level) && GoToMyPCApplication.getInstance().isEnabled() && this.writable) {
                try {
                    // Check if the log file has been deleted. If so, reopen.
                    if (!this.logFile.exists()) {
                        // A deleted file leaves the stream pointing at nothing visible. The stream
                        // is therefore closed and the file rebuilt through openLog, and the
                        // message is dropped if the reopen fails.
                        if (this.output != null) {
                            try {
                                this.output.close();
                            } catch (IOException closeError) {
                            }
                        }
                        output = null;
                        logDir = null;
                        openLog();
                        if (!this.writable) {
                            return;
                        }
                    }
                    // Each entry is written as Date.toString(), then " : ", then the message and a
                    // line separator, and is flushed at once. Write errors are swallowed.
                    this.output.write(new Date().toString().getBytes());
                    this.output.write(" : ".getBytes());
                    this.output.write(message.getBytes());
                    nl = System.getProperty("line.separator");
                    this.output.write(nl.getBytes());
                    this.output.flush();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public void openLog() {
        boolean isLogFileExists = true;

        // Cleared first so that any early return or exception leaves the logger unwritable.
        this.writable = false;
        if (!GoToMyPCApplication.getInstance().isEnabled()) {
            return;
        }
        try {
            // Get the external storage directory (may not yet exist).
            File appDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
            if (appDir.exists()) {
                logDir = new File(appDir + fileSeparator + APP_DIR_NAME);
                boolean isDirectoryCreated = true;

                // Create the app directory if it doesn't exist.
                if (!logDir.exists()) {
                    // If mkdirs fails, isDirectoryCreated becomes false, so no file is created and
                    // writable stays false.
                    isDirectoryCreated = logDir.mkdirs();
                }

                // Create the log file if it doesn't exist.
                logFile = new File(logDir, LOG_FILE_NAME);
                if (!logFile.exists() && isDirectoryCreated) {
                    isLogFileExists = logFile.createNewFile();
                    // Media scan the new log file.
                    String[] paths = new String[] {logFile.getPath()};
                    // The newly created file is handed to the media scanner so it gets indexed.
                    citrix.android.media.MediaScannerConnection.scanFile(citrix.android.app.Application.getApplicationContext(GoToMyPCApplication.getInstance()),
                            paths, null, null);
                }

                // Indicate whether the log file is available for writing.
                if (isDirectoryCreated && isLogFileExists) {
                    // This constructor opens the file for append, so earlier entries are kept
                    // and the stream starts at the end of the file.
                    this.output = new FileOutputStream(this.logFile, true);
                    // rotateLog returns true when no rotation was needed or when rotation
                    // succeeded, and false on an IO error.
                    this.writable = rotateLog();
                } else {
                    this.writable = false;
                }
            } else {
                this.writable = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After closing, log writes nothing until openLog is called again.
     */
    public void closeLog() {

        if (!GoToMyPCApplication.getInstance().isEnabled()) {
            return;
        }
        if (this.writable && this.logFile != null) {
            try {
                this.output.flush();
                this.output.close();
                this.writable = false;
            } catch (IOException e) {
            }
        }
    }

    /**
     * Example: a file of 2,100,000 bytes is at least 2,097,152, so the stream is flushed and
     * closed and any old ShareConnect2.log is deleted. The current file is then renamed to
     * ShareConnect2.log, and a new ShareConnect.log is opened without append. Both paths are
     * passed to the media scanner. A file under the limit is left untouched, and the method
     * returns true.
     */
    public boolean rotateLog() {

        File tempLog = null;
        boolean open = true;
        try {
            this.logFile.exists();
            double size = this.logFile.length();
            if (this.logFile.length() >= this.maxFileSize) {
                this.output.flush();
                this.output.close();
                tempLog = new File(this.logDir, this.rolloverLogName);
                if (tempLog.exists()) {
                    boolean del = tempLog.delete();
                }
                this.logFile.renameTo(tempLog);
                logFile = null;
                logFile = new File(this.logDir, LOG_FILE_NAME);
                if (!logFile.exists()) {
                    boolean create = this.logFile.createNewFile();
                }
                this.output = new FileOutputStream(this.logFile);
                String[] paths = new String[] {logFile.getPath(), tempLog.getPath()};
                citrix.android.media.MediaScannerConnection.scanFile(citrix.android.app.Application.getApplicationContext(GoToMyPCApplication.getInstance()),
                        paths, null, null);
            }
        } catch (IOException ioe) {
            // Any IO error returns false, so openLog leaves writable false.
            open = false;
        }
        return open;
    }

    private void registerSelf() {
        Log2.addSink(this);
    }



    /**
     * Get the log file directory.
     * @return  Absolute path to the log directory, or an empty string if the
     *          external storage directory does not exist.
     */
    public static String getLogDirectory() {
        String externalLogDirPath;

        // Get the external storage directory.
        File extDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
        if (extDir.exists()) {
            externalLogDirPath = new File(extDir + fileSeparator + APP_DIR_NAME).getAbsolutePath();
            return externalLogDirPath;
        }
        else {
            return "";
        }
    }
}
