package com.seltaren.airtop.tasks;

import com.seltaren.airtop.ApiException;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.FileInfo;
import com.seltaren.airtop.utils.ServerConfig;
import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.log.Log2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of the file-sharing sign-in (LoginFlow.login): exchanges the code from the web
 * sign-in page, or the saved token, for access and refresh tokens at the token URL, and saves
 * them as the file-sharing credentials that LoginTask then presents to the broker.
 */
public class LoginTask2 extends BaseTask {
    private static final String TAG = LoginTask2.class.getSimpleName();

    private final String tokenUrl;
    private final String grantToken;

    public LoginTask2(TaskListener listener, HomePageListener view, String tokenUrl, String grantToken) {
        super(listener, view);
        this.tokenUrl = tokenUrl;
        this.grantToken = grantToken;
    }

    @Override
    protected Object perform() throws ApiException, IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, JSONException {
        // A saved access token is renewed with the saved refresh token; anything else is a code
        // from the sign-in page.
        String refreshToken = AppPreferences.getShareFileRefreshToken();
        boolean refresh = grantToken != null && grantToken.equals(AppPreferences.getShareFileAccessToken())
                && refreshToken != null && !refreshToken.isEmpty();
        String body;
        if (refresh) {
            body = "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8");
        } else {
            body = "grant_type=authorization_code&code=" + URLEncoder.encode(grantToken == null ? "" : grantToken, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(ServerConfig.getSharefileRedirectUrl(), "UTF-8");
        }
        body += "&client_id=" + URLEncoder.encode(ServerConfig.getSharefileClientId(), "UTF-8")
                + "&client_secret=" + URLEncoder.encode(ServerConfig.getSharefileClientSecret(), "UTF-8");

        HttpsURLConnection conn = (HttpsURLConnection) new URL(tokenUrl).openConnection();
        KeyStore keyStore = G2PController.getInstance().getKeyStore();
        if (keyStore != null) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Accept", "application/json");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();

        int status = conn.getResponseCode();
        InputStream in = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        if (status != HttpsURLConnection.HTTP_OK) {
            Log2.error(TAG + " token request refused: " + status);
            throw new ApiException(1010, "");
        }

        JSONObject json = new JSONObject(buffer.toString("UTF-8"));
        FileInfo credentials = new FileInfo();
        credentials.setFileId(json.getString("access_token"));
        credentials.setFileName(json.optString("refresh_token", refreshToken));
        credentials.setDownloadUrl(json.optString("appcp", AppPreferences.getShareFileAppCp()));
        credentials.setMimeType(json.optString("apicp", AppPreferences.getApiCp()));
        credentials.setOwnerEmail(json.optString("subdomain", AppPreferences.getShareFileSubdomain()));
        credentials.setPath(json.optString("expires_in", ""));
        credentials.setSizeBytes(System.currentTimeMillis());
        AppPreferences.saveShareFileCredentials(credentials);
        return credentials;
    }
}
