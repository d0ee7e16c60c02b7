/*
 * Stateless static helpers: a truncated MD5 hex string, URL spans redrawn without underline, a
 * numbered copy name for a file, dp-to-pixel rounding, a tel/mailto prefix test and a FileProvider
 * content URI. No method calls another, and the only shared field is the log tag used for one
 * warning.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.seltaren.log.Log2;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
    static String LOG_TAG = "CommonUtils:" ;

    /**
     * Hashes the UTF-8 bytes of input and returns the first offsetLength hex characters. Each byte
     * is written without zero padding, so 0x0a becomes "a" and the full string is 16 to 32
     * characters long; an offsetLength above that length makes substring throw.
     */
    public static String md5Hex(String input, int offsetLength) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Log2.warn(LOG_TAG + "generateHash: NoSuchAlgorithmException");
        }

        md.update(input.getBytes(Charset.forName("UTF8")));
        byte[] md5Array = md.digest();

        StringBuffer stringMD5 = new StringBuffer();
        for (int i = 0; i < md5Array.length; ++i) {
            stringMD5.append(Integer.toHexString(md5Array[i] & 0xff));
        }
        return stringMD5.toString().substring(0, offsetLength);
    }

    /**
     * Replaces every URLSpan in the view's text with a URLSpanNoUnderline over the same start and
     * end, keeping each URL. The text must already be a Spannable or the cast throws; the final
     * setText makes the view pick up the new spans.
     */
    public static void replaceUrlSpansWithNoUnderline(TextView view) {
        Spannable spannable = (Spannable) view.getText();
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        view.setText(spannable);
    }

    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so the rest of the link styling still applies, and clearing the
            // underline afterwards overrides what super set.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Puts a number in parentheses before the extension. With newName false, "report.pdf" gives
     * "report(1).pdf"; with newName true, an existing "(n)" becomes n+1, so "report(2).pdf" gives
     * "report(3).pdf", and a non-numeric "a(b).txt" gives "a(1).txt". The name must contain a '.',
     * since otherwise lastIndexOf returns -1 and substring(0, -1) throws.
     */
    public static String buildNumberedFileName(String fileName, boolean newName) {
        int number = 1;
        String fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
        String newFileName = fileName.substring(0, fileName.lastIndexOf('.'));
        StringBuffer nameBuf = new StringBuffer();

        if(newName) {
            int startingBraceIndex = newFileName.lastIndexOf('(');
            // Index 0 is excluded, so a name that starts with '(' keeps it and gets a new suffix:
            // "(2).txt" becomes "(2)(1).txt".
            if (startingBraceIndex > 0) {
                String numberString = newFileName.substring(startingBraceIndex + 1, newFileName.lastIndexOf(')'));
                try {
                    number = Integer.parseInt(numberString) + 1;

                    nameBuf.append(newFileName.subSequence(0, startingBraceIndex));
                } catch (Exception e) {
                    nameBuf.append(newFileName.subSequence(0, startingBraceIndex));
                }
            } else{
                nameBuf.append(newFileName);
            }
        } else {
            nameBuf.append(newFileName);
        }

        newFileName = nameBuf.append("(")
                             .append(number)
                             .append(")")
                             .append(".")
                             .append(fileExtension)
                             .toString();

        return newFileName;
    }

    public static int dpToPx (final Context context, final float dp){
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * citrix.android.content.Context.getResources(context).getDisplayMetrics().density + 0.5f);
    }

    public static boolean isTelOrMailLink (String link){
        return  (link.startsWith("tel:") || link.startsWith("mailto:"));
    }

    public static Uri getFileUri(Context context, File file){
        // The authority must match a provider declared in the app manifest and the file must lie
        // under one of its configured paths, or FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(context,
                "com.seltaren.worxdesktop.provider", file);
    }
}
