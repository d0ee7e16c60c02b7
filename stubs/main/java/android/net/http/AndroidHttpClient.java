// Stand-in for android.net.http.AndroidHttpClient, which left the Android SDK (API 23) and is not
// in the android-all jar nor served by any registry: an Apache HttpClient (httpclient 4.5) with the
// given User-Agent, gzip helpers, optional curl-style request logging and HTTP date parsing.
package android.net.http;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient {

    /** Bodies shorter than this are sent uncompressed. */
    public static long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;

    private final DefaultHttpClient delegate;
    private volatile String curlTag;
    private volatile int curlLevel;

    private AndroidHttpClient(String userAgent) {
        delegate = new DefaultHttpClient();
        delegate.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        delegate.addRequestInterceptor((request, context) -> {
            String tag = curlTag;
            if (tag != null && Log.isLoggable(tag, curlLevel)) {
                Log.println(curlLevel, tag, toCurl(request));
            }
        });
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        return new AndroidHttpClient(userAgent);
    }

    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }

    public static long getMinGzipSize(ContentResolver resolver) {
        return DEFAULT_SYNC_MIN_GZIP_BYTES;
    }

    public static AbstractHttpEntity getCompressedEntity(byte[] data, ContentResolver resolver) {
        if (data.length < getMinGzipSize(resolver)) {
            return new ByteArrayEntity(data);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream zipper = new GZIPOutputStream(bytes)) {
            zipper.write(data);
        } catch (IOException e) {
            // Writing to memory does not fail.
            throw new IllegalStateException(e);
        }
        ByteArrayEntity entity = new ByteArrayEntity(bytes.toByteArray());
        entity.setContentEncoding("gzip");
        return entity;
    }

    public static long parseDate(String dateString) {
        Date date = DateUtils.parseDate(dateString);
        if (date == null) {
            throw new IllegalArgumentException("Cannot parse date: " + dateString);
        }
        return date.getTime();
    }

    public void enableCurlLogging(String name, int level) {
        curlTag = name;
        curlLevel = level;
    }

    public void disableCurlLogging() {
        curlTag = null;
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }

    @Override
    public HttpParams getParams() {
        return delegate.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return delegate.execute(request, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return delegate.execute(target, request);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return delegate.execute(target, request, context);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return delegate.execute(request, handler);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
            throws IOException {
        return delegate.execute(request, handler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler)
            throws IOException {
        return delegate.execute(target, request, handler);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
            HttpContext context) throws IOException {
        return delegate.execute(target, request, handler, context);
    }

    /** The request as a curl command line (headers, and the body when it can be read again). */
    private static String toCurl(HttpRequest request) throws IOException {
        StringBuilder builder = new StringBuilder("curl ");
        builder.append("-X ").append(request.getRequestLine().getMethod()).append(' ');
        for (Header header : request.getAllHeaders()) {
            builder.append("--header \"").append(header.toString().trim()).append("\" ");
        }
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.isRepeatable() && entity.getContentLength() < 1024) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                entity.writeTo(body);
                builder.append("--data-ascii \"").append(body.toString("UTF-8")).append("\" ");
            }
        }
        builder.append('"').append(request.getRequestLine().getUri()).append('"');
        return builder.toString();
    }
}
