/*
 * Reads and writes the app's user settings in one private SharedPreferences file named o2prefs:
 * the track-changes author, paragraph mark and ruler visibility, search options, recently used
 * fonts, default paper size and autosave interval. Each getter opens the preferences and returns
 * the stored value or a default; each setter edits one key and saves with apply, which updates
 * memory at once and writes to disk in the background. Recent fonts are kept as one
 * newline-separated string, newest first.
 */
package com.valroro.o2.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public class O2Settings {

    /**
     * Caps the list built by addRecentFont, the new font included.
     */
    private static final int MAX_RECENT_FONTS = 5; // number of recent fonts to track

    private static final String TRACK_CHANGES_AUTHOR = "TrackChangesAuthor";

    private static final String SHOW_PARAGRAPH_MARKS = "ShowParagraphMarks";
    private static final String SHOW_RULER = "ShowRuler";
    private static final String SEARCH_CASE_SENSITIVITY = "SearchCaseSensitivity";
    private static final String SEARCH_TYPE = "SearchType";
    private static final String SEARCH_LOCATION = "SearchLocation";
    private static final String RECENT_FONTS = "RecentFonts";
    private static final String DEFAULT_PAPER_SIZE = "DefaultPaperSize";
    private static final String AUTO_SAVE_INTERVAL_SECS = "AutoSaveIntervalSecs";

    /**
     * Every getter and setter goes through here, so all keys live in the same o2prefs file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return citrix.android.content.Context.getSharedPreferences(context, "o2prefs", Context.MODE_PRIVATE);
    }

    public static String getAuthor(Context context, String default_value) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString(TRACK_CHANGES_AUTHOR, default_value);
    }

    public static void setAuthor(Context context, String author) {
        getPreferences(context).edit().putString(TRACK_CHANGES_AUTHOR, author).apply();
    }

    public static boolean getShowParagraphMarks(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean(SHOW_PARAGRAPH_MARKS, false);
    }

    public static void setShowParagraphMarks(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOW_PARAGRAPH_MARKS, value).apply();
    }

    public static boolean getShowRuler(Context context) {

        // default ruler visibility is based on size
        int screenSize = citrix.android.content.Context.getResources(context).getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only large and extra-large screens show the ruler by default; a value stored by
        // setShowRuler overrides this.
        boolean defaultVisibility = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);

        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean(SHOW_RULER, defaultVisibility);
    }

    public static void setShowRuler(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(SHOW_RULER, value).apply();
    }

    public static boolean getSearchOptionsStringcase(Context context, boolean default_value)  {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean(SEARCH_CASE_SENSITIVITY, default_value);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setSearchOptionsStringcase(Context context, Boolean b) {
        getPreferences(context).edit().putBoolean(SEARCH_CASE_SENSITIVITY, b).apply();
    }

    public static int getSearchOptionsType(Context context, int default_value)  {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(SEARCH_TYPE, default_value);
    }

    public static void setSearchOptionsType(Context context, int i) {
        getPreferences(context).edit().putInt(SEARCH_TYPE, i).apply();
    }


    public static int getSearchOptionsLocation(Context context, int default_value)  {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(SEARCH_LOCATION, default_value);
    }

    public static void setSearchOptionsLocation(Context context, int i) {
        getPreferences(context).edit().putInt(SEARCH_LOCATION, i).apply();
    }

    public static String[] getRecentFonts(Context context) {

        SharedPreferences prefs = getPreferences(context);

        String stored_fonts = prefs.getString(RECENT_FONTS, "");

        // filter zero length string

        String[] results = stored_fonts.split("\n");

        // Splitting an empty string yields one empty element, so no stored fonts gives an empty
        // array; a stored Arial, newline, Serif gives Arial then Serif.
        if (results.length == 1 && results[0].isEmpty()) {
            return new String[0];
        }

        return results;
    }

    public static void addRecentFont(Context context, String font_to_add) {

        String[] fonts = getRecentFonts(context);

        // The new font always leads the list, so it becomes the most recent; font_to_add must not
        // be null.
        StringBuilder new_recents_string = new StringBuilder(font_to_add);

        int remaining = MAX_RECENT_FONTS - 1; // subtract one for new font

        // Copies older fonts in order, skipping any equal to the new one so it is not listed
        // twice, until the four remaining slots are filled. With A,B,C,D,E stored, adding C stores
        // C,A,B,D,E and adding F stores F,A,B,C,D, dropping E.
        for (int i = 0; i < fonts.length && remaining > 0; i++) {
            if (!font_to_add.equals(fonts[i])) {
                new_recents_string.append('\n').append(fonts[i]);
                remaining--;
            }
        }

        // Overwrites the whole stored list with the rebuilt string.
        getPreferences(context).edit().putString(RECENT_FONTS, new_recents_string.toString()).apply();
    }

    public static String getDefaultPaperSize(Context context, String default_value) {

        SharedPreferences prefs = getPreferences(context);
        return prefs.getString(DEFAULT_PAPER_SIZE, default_value);
    }

    public static void setDefaultPaperSize(Context context, String sz) {
        getPreferences(context).edit().putString(DEFAULT_PAPER_SIZE, sz).apply();
    }

    /**
     * No range is checked; whatever int was last stored is returned.
     */
    public static int getAutoSaveIntervalSecs(Context context, int default_value) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(AUTO_SAVE_INTERVAL_SECS, default_value);
    }

    public static void setAutoSaveIntervalSecs(Context context, int secs) {
        getPreferences(context).edit().putInt(AUTO_SAVE_INTERVAL_SECS, secs).apply();
    }
}
