/*
 * Builds and submits a problem report in three network steps. It first writes a support text file,
 * then POSTs to the bug report URL to get a JSON "ChunkUri" upload target. Next it zips an
 * optional screenshot plus the top-level files of the given log directory into a uniquely named
 * temporary folder and uploads that archive as multipart form data. Finally it tells the broker
 * about the report, using the archive name's first eight characters as the bug id. The zip name is
 * built once and drives both the upload and the id, and the archive and folder are deleted whether
 * or not the upload succeeds.
 */
package com.seltaren.airtop.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import citrix.android.content.ContentResolver;
import citrix.java.net.URL;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.BrokerRestClient.ServiceException;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.ReportProblemModel;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.FileInfo;
import com.seltaren.airtop.utils.FileLogger;
import com.seltaren.airtop.utils.ServerConfig;
import com.seltaren.log.Log2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemReportTask extends BaseTask {

    private static String PROBLEM_DESCRIPTION_PREFIX = "Problem Description: ";
    private Uri imageUri;
    private String description;
    private String logDirectory;
    private Context context;
    private String contact;
    private String product;
    private static final String TAG = ProblemReportTask.class.getSimpleName();


    public ProblemReportTask(TaskListener caller,
             Context context,
             Uri imageUri,
             String contact,
             String description,
             String logUri,
             String product) {

        super(caller);

        this.imageUri = imageUri;
        this.description = description;
        // The logUri argument is kept as the directory whose files go into the zip; subdirectories
        // are not walked.
        this.logDirectory = logUri;
        this.context = context;
        this.contact = contact;
        this.product = product;

    }

    /**
     * Set during perform and removed in the upload's finally block.
     */
    File tempDir = null;
    @Override
    protected Object perform() throws ServiceException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, JSONException {

        // Failures here are logged, not thrown, so the report continues without the support file.
        writeSupportDataFile();


        // The POST has an empty body. The response must be JSON with a string "ChunkUri"; if that
        // key is missing, JSONObject.get throws JSONException and perform ends before any zip is
        // made.
        HttpURLConnection connection = (HttpURLConnection) URL.openConnection(URL.createObject(ServerConfig.getBugReportUploadUrl()));
        citrix.java.net.HttpURLConnection.setRequestMethod(connection, "POST");
        citrix.java.net.HttpURLConnection.connect(connection);

        InputStream in = citrix.java.net.HttpURLConnection.getInputStream(connection);
        InputStreamReader inputStreamReader = new InputStreamReader(in);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;

        StringBuilder builder = new StringBuilder();

        while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
        }
        bufferedReader.close();

        Log2.debug(TAG + citrix.java.net.HttpURLConnection.getResponseCode(connection) + " " + citrix.java.net.HttpURLConnection.getResponseMessage(connection));
        Log2.debug(TAG + "response = " + builder);
        citrix.java.net.HttpURLConnection.disconnect(connection);

        String response = builder.toString();
        JSONObject jsonObject = new JSONObject(response);
        String chunkUri = (String) jsonObject.get("ChunkUri");

        Log2.debug(TAG + "Chunk Uri = " + chunkUri);

        // The millisecond suffix keeps each run's folder name distinct from earlier ones.
        String parentDirName = GoToMyPCApplication.getInstance().getExternalStorageDir() + File.separator + "sc_" + System.currentTimeMillis();
        tempDir = new File(parentDirName);
        // The mkdir result is ignored; if the folder is not created, createNewFile below throws
        // IOException.
        tempDir.mkdir();

        String zipFileDir = tempDir.getAbsolutePath();
        String zipFileName = buildZipFileName();


        String fullPathFilename = zipFileDir + File.separator + zipFileName;
        File zipFile = new File(fullPathFilename);
        // Any existing file is removed so the archive starts empty before it is written.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        zipFile.createNewFile();


        ZipOutputStream zos = null;
        try {
            FileOutputStream fos = new FileOutputStream(zipFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            zos = new ZipOutputStream(bos);
            // One 2048-byte buffer is reused for the image and for every log file.
            final int BUFFER = 2048;
            byte data[] = new byte[BUFFER];





            // The screenshot is optional and is always stored as "image.jpeg", whatever its real
            // format.
            if (imageUri != null) {

                InputStream inputStream = ContentResolver.openInputStream(citrix.android.content.Context.getContentResolver(context), imageUri);
                BufferedInputStream origin = new BufferedInputStream(inputStream);
                try {
                zos.putNextEntry(new ZipEntry("image.jpeg"));
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    zos.write(data, 0, count);
                }

                } finally {
                    origin.close();
                }
            }



            // Logs are only added when external storage exists; the log directory itself is
            // checked separately below.
            File logUri = GoToMyPCApplication.getInstance().getExternalStorageDir();
            if(logUri.exists()) {

                String logDir = logDirectory;
                File logFileDir = new File(logDir);
                if (logFileDir.isDirectory()) {
                    if (logFileDir.exists()) {
                        File[] logFiles = logFileDir.listFiles();

                        // listFiles returns null on an I/O error, in which case no log entries are
                        // added. A subdirectory in the list makes FileInputStream throw, and the
                        // catch below logs it, leaving only the entries written so far.
                        if (logFiles != null)
                        for (File f : logFiles) {
                            String filePath = f.getAbsolutePath();
                            Log2.verbose("CompressAdding: " + filePath);
                            FileInputStream fi = new FileInputStream(filePath);
                            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
                            try {

                            // The entry name is the text after the last '/', so the archive is
                            // flat, for example "/x/logs/app.log" becomes "app.log".
                            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                            ZipEntry entry = new ZipEntry(fileName);
                            zos.putNextEntry(entry);
                            int count;
                            while ((count = origin.read(data, 0, BUFFER)) != -1) {
                                zos.write(data, 0, count);
                            }
                            } finally {
                                origin.close();
                            }
                        }
                    }
                }
            }

            // Closing here finishes the archive on success; the finally block closes it if an
            // exception skipped this line.
            zos.close();

        }  catch (Exception e) {
            Log2.error(TAG+"Exception: zip file creation failed");
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    Log2.error(TAG+"IOException: zip file close failed");
                }
            }
        }
        Log2.debug(TAG + "Zip File created");


        // An upload failure is rethrown, so no broker report is posted. The zip is deleted before
        // the folder because File.delete only removes an empty directory.
        try {
            uploadZipFile(chunkUri, zipFile);
        } catch (Exception e) {
            Log2.error(TAG + "Exception: zip file upload failed");
            throw e;
        } finally {
            zipFile.delete();
            tempDir.delete();
        }

        // The bug id is the random eight-character prefix of the zip name, for example
        // "3f9a1c2e_..." gives "3f9a1c2e", tying the broker record to the uploaded archive.
        String bugId = zipFileName.substring(0, 8);

        postProblemReport(bugId);

        return null;
    }

    /**
     * Overwrites Airtop/Template.txt under external storage with the prefix, the description, two
     * line separators and the collected report. Only IOException is caught, so a null description
     * throws out of perform.
     */
    private void writeSupportDataFile() {
        OutputStream fos = null;
        try {
            File parentDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
            if (parentDir.exists()) {


                File dir = new File(parentDir + FileLogger.fileSeparator + "Airtop");
                // b tracks whether creating the folder and the file succeeded; writing is skipped
                // if either creation returns false.
                boolean b = true;
                if (!dir.exists()) {
                    b = dir.mkdirs();
                }
                File file = new File(dir, "Template.txt");

                if ((!file.exists()) && b) {
                    b = file.createNewFile();
                }

                if (b && b) {
                    fos = new FileOutputStream(file);
                    fos.write(PROBLEM_DESCRIPTION_PREFIX.getBytes());
                    fos.write(description.getBytes());
                    fos.write(System.getProperty("line.separator").getBytes());
                    fos.write(System.getProperty("line.separator").getBytes());
                    fos.write(ReportProblemModel.getInstance().collectReport().getBytes());
                    fos.close();
                }
            }
        } catch (IOException e) {
            Log2.error(TAG+"IOException: support data file creation failed: " + ErrorMessages.getStackTraceString(e));
        }
    }

    /**
     * Post problem report message to broker API, retrying once with a fresh broker session.
     *
     * @param bugId The bug ID
     */
    private void postProblemReport(String bugId) throws ServiceException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {

        BrokerRestClient brokerRestClient = new BrokerRestClient(AppPreferences.getDefaultServer(),
                G2PController.getInstance().getKeyStore());

        // Credentials are fetched before the loop so that a re-login can use them after a failed
        // post.
        FileInfo fileInfo = AppPreferences.getShareFileCredentials();

        int msgTransRetry = 0;

        // The loop runs at most twice. On the first ServiceException the retry count goes from 0
        // to 1, the client logs in again and the post is retried. On a second failure the check 1
        // >= 1 holds, so the exception is rethrown.
        do {
            try {
                Log2.debug(TAG+"Posting problem report to broker....tries = " + msgTransRetry);
                String machineKey = ReportProblemModel.getInstance().getHostMachineKey();
                // Produces "<model> v<android release>".
                String device = GoToMyPCApplication.getInstance().getDeviceModel()
                        + " v" + android.os.Build.VERSION.RELEASE;
                // The session id is read from AirtopSettings on every attempt, so the retry uses
                // whatever is current after the re-login.
                brokerRestClient.reportIssue(AirtopSettings.getInstance().getBrokerSessionId(), bugId, device, machineKey, product, description, contact);
                break;
            } catch (ServiceException se) {
                Log2.error(TAG+"Posting problem report to broker failed....getting fresh broker session....");
                if (msgTransRetry++ >= 1) {
                    throw se;
                } else {
                    brokerRestClient.loginWithShareFile(fileInfo.getDownloadUrl(),
                            fileInfo.getOwnerEmail(), fileInfo.getFileId());
                }
            }
        } while (msgTransRetry <= 1);
    }

    /**
     * Sends the file as a single multipart part named File1 to the upload URI. The response body
     * is read fully, which completes the request, but it is only printed.
     */
    private void uploadZipFile(String uploadUri, File file) throws IOException {
        String uurl = null;
        HttpURLConnection connection = (HttpURLConnection) URL.openConnection(URL.createObject(uploadUri));

        // The boundary value itself starts with "--". The part delimiters add another "--" as
        // multipart requires, and the closing delimiter also ends with "--".
        String uuid = "--" + UUID.randomUUID().toString();
        citrix.java.net.HttpURLConnection.setDoOutput(connection, true);
        citrix.java.net.HttpURLConnection.setRequestProperty(connection, "Content-Type", "multipart/form-data; boundary=" + uuid);
        String fileName = file.getName();
        InputStream requestStream = new FileInputStream(file);
        try {
        OutputStream out = citrix.java.net.HttpURLConnection.getOutputStream(connection);
        StringBuffer header = new StringBuffer();
        header.append("--" + uuid + "\r\n");
        header.append("Content-Disposition: form-data; name=File1; filename=\"" + fileName + "\"\r\n");
        // No type may be known for ".zip", so the code falls back to a generic binary type.
        String contentType = citrix.java.net.HttpURLConnection.guessContentTypeFromName(fileName);

        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        header.append("Content-Type: " + contentType + "\r\n");
        header.append("\r\n");
        out.write(header.toString().getBytes());

        // The file is streamed in 1 MiB reads, so the whole archive is never held in memory; read
        // returns -1 at the end.
        int chunkSize = 1048576;
        byte[] buffer = new byte[chunkSize];
        int len;
        while ((len = requestStream.read(buffer, 0, buffer.length)) >= 0) {
            out.write(buffer, 0, len);
        }

        // The file bytes are flushed before the closing boundary is written.
        out.flush();
        out.write(("\r\n--" + uuid + "--\r\n").getBytes());
        InputStream input = citrix.java.net.HttpURLConnection.getInputStream(connection);

        InputStreamReader inputStreamReader = new InputStreamReader(input);
        BufferedReader reader = new BufferedReader(inputStreamReader);

        StringBuffer sb = new StringBuffer();
        String line = null;

        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }

        reader.close();

        uurl = sb.toString();

        System.out.println(uurl);
        out.close();
        } finally {
            // The file stream is closed and the connection dropped even when writing or reading
            // fails.
            requestStream.close();
            citrix.java.net.HttpURLConnection.disconnect(connection);
        }
    }

    /**
     * Produces "<8 hex chars>_yyyy-MM-dd_HH-mm-ss_GMT_ANDROID.zip". The first group of a UUID
     * string is exactly eight hex digits, which the bug id later relies on.
     */
    private String buildZipFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'_'HH-mm-ss");
        // Both the formatter and the calendar use GMT, so the timestamp matches the "GMT" label
        // whatever the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuffer fileName = new StringBuffer();
        fileName.append(UUID.randomUUID().toString().subSequence(0, 8));
        fileName.append("_");
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        fileName.append(sdf.format(cal.getTime()));
        fileName.append("_");
        fileName.append("GMT");
        fileName.append("_");
        fileName.append("ANDROID");
        fileName.append(".");
        fileName.append("zip");
        Log2.debug(TAG+"Zip file name = " + fileName.toString());
        return fileName.toString();
    }
}
