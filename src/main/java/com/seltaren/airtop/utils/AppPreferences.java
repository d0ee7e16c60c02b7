/*
 * Stores the app's settings and saved credentials in one private SharedPreferences file. Static
 * getters and setters do the work; each setter opens an editor, writes one or a few keys and
 * commits. init must run first, because it binds the shared preferences and context fields that
 * every other method uses. On its first run it also pulls values from a one-time XML settings file
 * through the nested importer, which writes them through the same setters and then deletes the
 * file. Flags are kept as the strings True and False, logged-in accounts as a set of strings
 * encrypted with keys from CryptoHelper, and membership ids as a set of decimal strings.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.UserAccountItem;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppPreferences {
    
    private final static String LOG_TAG = "G2pSharedPreferences: ";

    /**
     * Stays null until init runs, so calling any accessor before init fails with a
     * NullPointerException.
     */
    private static SharedPreferences preferences = null;
    /**
     * Kept by init for the resource lookups in getDefaultServer and for the importer's file
     * access.
     */
    private static Context appContext;
    
    private final static String PREFERENCES_NAME = "G2PPreferences";

    private static final String EMPTY_STRING = "";        
    /**
     * Flags are stored as these two strings, not with putBoolean. Each getter then decides how a
     * missing or unexpected value is read.
     */
    private static final String TRUE_VALUE = "True";        
    private static final String FALSE_VALUE = "False";        

    private static final String DEFAULT_SERVER = "DEFAULT_SERVER";
    private static final String USER_EMAIL_KEY = "USER_EMAIL";
    private static final String USER_PASSWORD_KEY = "USER_PASSWORD";
    private static final String DEBUG_PASSWORD_KEY = "DEBUG_PASSWORD";
    private static final String HOST_USERNAME_KEY = "HOST_USERNAME";
    private static final String HOST_PASSWORD_KEY = "HOST_PASSWORD";
    private static final String IS_PASSWORD_SAVED = "IS_PASSWORD_SAVED";
    private static final String SHOW_GESTURE_HELP = "SHOW_GESTURE_HELP";
    private static final String FEEDBACK_SESSION_ID = "FEEDBACK_SESSION_ID";
    private static final String PROMPTED_FOR_PASSWORD_SAVE = "PROMPTED_FOR_PASSWORD_SAVE";
    private static final String USER_LOCALE = "USER_LOCALE";
    private static final String USER_SHOW_MOUSE = "USER_SHOW_MOUSE";
    private static final String SHOW_WELCOME_SCREEN = "SHOW_WELCOME_SCREEN";
    private static final String SHAREFILE_REFRESH_TOKEN = "SHAREFILE_REFRESHTOKEN";
    private static final String SHAREFILE_APPCP = "SHAREFILE_APPCP";
    private static final String SHAREFILE_SUBDOMAIN = "SHAREFILE_SUBDOMAIN";
    private static final String IS_SHAREFILE_LOGIN = "IS_SHAREFILE_LOGIN";
    private static final String IS_SHAREFILE_REFRESH_TOKEN = "IS_SHAREFILE_REFRESHTOKEN";
    private static final String SHAREFILE_ACCESS_TOKEN = "SHAREFILE_ACCESS_TOKEN";
    private static final String APICP = "apicp";
    private static final String EXPIRY = "expiry";
    private static final String LOGIN_TIME_STAMP = "login_time_stamp";
    /**
     * Holds a string set, not a single string. Each element is one account, encrypted separately.
     */
    private static final String USER_ACCOUNTS_KEY = "USERACCOUNT_LOGGEDINDATA";
    private static final String MEMBERSHIP_ID_KEY = "MEMBERSHIP_ID";
    private static final String SESSION_VISIT_COUNT_KEY = "SESSION_VISIT_CNT";
    private static final String LOGGED_IN_USERNAME_KEY = "LOGGED_IN_USERNAME";
    private static final String PROBLEM_REPORT_DATA_KEY = "PROBLEM_REPORT_DATA";
    
    /**
     * Removes every key in this file, including credentials, accounts and the login time stamp.
     * commit writes to disk synchronously before returning.
     */
    public static void clearAll() {
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
    
    /**
     * Only the first call has any effect. Later calls keep the context and preferences from that
     * first call, even if they pass a different context.
     */
    public static void init(Context context) {
        if (preferences == null) {
               appContext = context;
               preferences = citrix.android.content.Context.getSharedPreferences(context, AppPreferences.PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);            
               // The import must come after both fields are assigned, because the importer writes
               // through the public setters and uses appContext to open and delete its file.
               if (SettingsImporter.hasSettingsFile()) {
                   SettingsImporter.importSettings();
               }
        }        
    }
    
    public static long getLoginTimeStamp() {
        // Returns -1 when no time stamp has been stored.
        return preferences.getLong(LOGIN_TIME_STAMP, -1);
    }
    
    /**
     * Reuses the FileInfo fields as carriers: fileId holds the access token, mimeType the apicp
     * value, downloadUrl the appcp value, ownerEmail the subdomain, fileName the refresh token,
     * path the expiry and sizeBytes the login time stamp. getShareFileCredentials reads them back
     * with the same mapping.
     */
    public static void saveShareFileCredentials(FileInfo credentials) {
        Editor editor = preferences.edit();
        editor.putString(SHAREFILE_ACCESS_TOKEN, credentials.getFileId());
        editor.putString(APICP, credentials.getMimeType());        
        editor.putString(SHAREFILE_APPCP, credentials.getDownloadUrl());
        editor.putString(SHAREFILE_SUBDOMAIN, credentials.getOwnerEmail());
        editor.putString(SHAREFILE_REFRESH_TOKEN, credentials.getFileName());
        editor.putString(EXPIRY, credentials.getPath());        
        editor.putLong(LOGIN_TIME_STAMP, credentials.getSizeBytes());
        editor.commit();
    }
    
    public static FileInfo getShareFileCredentials() {
        // Keys that are absent come back as empty strings, and the size field as -1 through
        // getLoginTimeStamp.
        FileInfo credentials = new FileInfo(); 
        credentials.setFileId(getShareFileAccessToken());
        credentials.setFileName(getShareFileRefreshToken());
        credentials.setDownloadUrl(getShareFileAppCp());
        credentials.setMimeType(getApiCp());
        credentials.setOwnerEmail(getShareFileSubdomain());
        credentials.setPath(getExpiry());        
        credentials.setSizeBytes(getLoginTimeStamp());         
        return credentials;
    }
    
    /**
     * Removes the two login flags as well as the token fields. Afterwards both flag getters report
     * false.
     */
    public static void clearShareFileCredentials() {
        Editor editor = preferences.edit();
        editor.remove(SHAREFILE_REFRESH_TOKEN);
        editor.remove(SHAREFILE_APPCP);
        editor.remove(SHAREFILE_SUBDOMAIN);
        editor.remove(IS_SHAREFILE_LOGIN);
        editor.remove(IS_SHAREFILE_REFRESH_TOKEN);
        editor.remove(SHAREFILE_ACCESS_TOKEN);
        editor.remove(APICP);
        editor.remove(EXPIRY);        
        editor.remove(LOGIN_TIME_STAMP);
        editor.commit();
    }
    
    // Default Server

    public static String getDefaultServer() {

        // A stored value always wins. Only when the key is absent does the fallback resource
        // depend on the application's initialized state: the main URL resource when it is
        // initialized, the test URL resource otherwise.
        if (GoToMyPCApplication.getInstance().isInitialized()) {
            return preferences.getString(DEFAULT_SERVER, citrix.android.content.Context.getString(appContext, R.string.g2P_URL));
        } else {
            return preferences.getString(DEFAULT_SERVER, citrix.android.content.Context.getString(appContext, R.string.g2P_URL_test));
        }
    }

    /**
     * Storing an empty string hides the resource fallback in getDefaultServer.
     */
    public static void setDefaultServer(String defaultServer) {
        Editor editor = preferences.edit();
        editor.putString(DEFAULT_SERVER, defaultServer);
        editor.commit();
    }
    
    // User email
        
    public static String getUserEmail() {
        // Like the other string getters here, returns an empty string when the key was never
        // written.
        return preferences.getString(USER_EMAIL_KEY, EMPTY_STRING);
    }
    
    public static void setUserEmail(String userEmail) {
        Editor editor = preferences.edit();
        editor.putString(USER_EMAIL_KEY, userEmail);
        editor.commit();
    }
    
    // Debug password
    
    public static String getDebugPassword() {
        return preferences.getString(DEBUG_PASSWORD_KEY, EMPTY_STRING);
    }
    
    public static void setDebugPassword(String userPassword) {
        Editor editor = preferences.edit();
        editor.putString(DEBUG_PASSWORD_KEY, userPassword);
        editor.commit();
    }    
    
    
    // User password
    
    public static String getUserPassword() {
        return preferences.getString(USER_PASSWORD_KEY, EMPTY_STRING);
    }
    
    public static void setUserPassword(String userPassword) {
        Editor editor = preferences.edit();
        editor.putString(USER_PASSWORD_KEY, userPassword);
        editor.commit();
    }
    
    // Host login
    
    public static String getHostUsername() {
        return preferences.getString(HOST_USERNAME_KEY, EMPTY_STRING);
    }

    public static void setHostUsername(String hostUsername) {
        Editor editor = preferences.edit();
        editor.putString(HOST_USERNAME_KEY, hostUsername);
        editor.commit();
    }

    public static String getHostPassword() {
        return preferences.getString(HOST_PASSWORD_KEY, EMPTY_STRING);
    }

    public static void setHostPassword(String hostPassword) {
        Editor editor = preferences.edit();
        editor.putString(HOST_PASSWORD_KEY, hostPassword);
        editor.commit();
    }
    
    public static boolean isPasswordSaved() {
        // Only the exact string True counts as saved. A missing key or any other value reads as
        // false.
        return preferences.getString(IS_PASSWORD_SAVED, FALSE_VALUE).equals(TRUE_VALUE)?  true : false;
    }    

    public static void setPasswordSaved(boolean isPasswordSaved) {
        Editor editor = preferences.edit();
        if (isPasswordSaved) {
            editor.putString(IS_PASSWORD_SAVED, TRUE_VALUE);
        } else {
            editor.putString(IS_PASSWORD_SAVED, FALSE_VALUE);
        }
        editor.commit();
    }    
    
    // Gesture help
    
    public static boolean isShowGestureHelp() {
        // Inverted default: only the exact string False hides the help, so a missing key or any
        // other value reads as true.
        return preferences.getString(SHOW_GESTURE_HELP, TRUE_VALUE).equals(FALSE_VALUE)?  false : true;
    }

    public static void setShowGestureHelp(boolean showGestureHelp) {
        Editor editor = preferences.edit();
        if (showGestureHelp) {
            editor.putString(SHOW_GESTURE_HELP, TRUE_VALUE);
        } else {
            editor.putString(SHOW_GESTURE_HELP, FALSE_VALUE);            
        }        
        editor.commit();
    }
    
    // Feedback session
    
    public static String getFeedbackSessionId() {
        return preferences.getString(FEEDBACK_SESSION_ID, EMPTY_STRING);
    }
    
    public static void setFeedbackSessionId(String sessionId) {
        Editor editor = preferences.edit();
        editor.putString(FEEDBACK_SESSION_ID, sessionId);
        editor.commit();
    }   

    // Password save prompt

    public static boolean isPromptedForPasswordSave() {
        // Reads false until the prompt flag has been written as True.
        return preferences.getString(PROMPTED_FOR_PASSWORD_SAVE, FALSE_VALUE).equals(TRUE_VALUE)?  true : false;
    }    

    public static void setPromptedForPasswordSave(boolean isPromptedForPasswordSave) {
        Editor editor = preferences.edit();
        if (isPromptedForPasswordSave) {
            editor.putString(PROMPTED_FOR_PASSWORD_SAVE, TRUE_VALUE);
        } else {
            editor.putString(PROMPTED_FOR_PASSWORD_SAVE, FALSE_VALUE);
        }
        editor.commit();
    }    
    
    // Localization
    
    private static Locale toLocale(String localeName) {
        // Only the exact name ja_JP maps to Japan; every other name maps to Locale.US. For
        // example, fr_FR gives Locale.US.
        Locale currentLocale = Locale.US;
        
        if (localeName.equals("ja_JP")) {
            currentLocale = Locale.JAPAN;
        }    
        
        return currentLocale;
    }

    public static void setUserLocale(String userLocale) {
        Editor editor = preferences.edit();
        // A null locale is stored as an empty string, which hasUserLocale treats as no preference.
        if (userLocale != null) {
            editor.putString(USER_LOCALE, userLocale);
        } else {
            editor.putString(USER_LOCALE, EMPTY_STRING);
        }        
        editor.commit();
    }
    
    public static Locale getUserLocale() {
        String preferredLocale = preferences.getString(USER_LOCALE, EMPTY_STRING);
        // Whether or not this branch is taken, toLocale maps an empty or unknown name to
        // Locale.US, so the result for an empty value is Locale.US.
        if (preferredLocale == EMPTY_STRING) {
            preferredLocale = Locale.US.toString();
        }
        return toLocale(preferredLocale);
    }
        
    public static boolean hasUserLocale() {
        // True only for a non-empty stored value. An empty string written by clearUserLocale or by
        // a null setUserLocale counts as unset.
        return !preferences.getString(USER_LOCALE, EMPTY_STRING).isEmpty();
    }
    
    public static void clearUserLocale() {
        Editor editor = preferences.edit();
        // Writes an empty string instead of removing the key. This has the same effect on
        // hasUserLocale and getUserLocale.
        editor.putString(USER_LOCALE, EMPTY_STRING);
        editor.commit();
    }
    
    // Mouse icon visibility

    public static boolean isShowMouse() {
        // Same inverted default as gesture help: the cursor is shown unless the value is exactly
        // False.
        return preferences.getString(USER_SHOW_MOUSE, TRUE_VALUE).equals(FALSE_VALUE)?  false : true;
    }

    public static void setShowMouse(boolean showMouse) {
        Editor editor = preferences.edit();
        if (showMouse) {
            editor.putString(USER_SHOW_MOUSE, TRUE_VALUE);
        } else {
            editor.putString(USER_SHOW_MOUSE, FALSE_VALUE);            
        }        
        editor.commit();
    }
    
    // Welcome screen

    public static boolean isShowWelcomeScreen() {
        // Shown unless it has been explicitly stored as False.
        return preferences.getString(SHOW_WELCOME_SCREEN, TRUE_VALUE).equals(FALSE_VALUE)?  false : true;
    }

    public static void setShowWelcomeScreen(boolean showWelcomeScreen) {
        Editor editor = preferences.edit();
        if (showWelcomeScreen) {
            editor.putString(SHOW_WELCOME_SCREEN, TRUE_VALUE);
        } else {
            editor.putString(SHOW_WELCOME_SCREEN, FALSE_VALUE);            
        }        
        editor.commit();
    }
    
    // ShareFile
    public static String getShareFileSubdomain() {
        return preferences.getString(SHAREFILE_SUBDOMAIN, EMPTY_STRING);
    }
    
    public static String getShareFileAppCp() {
        return preferences.getString(SHAREFILE_APPCP, EMPTY_STRING);
    }    
    
    public static String getShareFileRefreshToken() {
        return preferences.getString(SHAREFILE_REFRESH_TOKEN, EMPTY_STRING);    
    }    
    
    public static String getShareFileAccessToken() {
        return preferences.getString(SHAREFILE_ACCESS_TOKEN, EMPTY_STRING);
    }
    
    public static String getApiCp() {
        return preferences.getString(APICP, EMPTY_STRING);        
    }  
    
    public static String getExpiry() {
        return preferences.getString(EXPIRY, EMPTY_STRING);        
    } 
    
    public static boolean isShareFileLogin() {
        // Only the exact string True counts. clearShareFileCredentials removes this key, so
        // afterwards it reads false.
        return preferences.getString(IS_SHAREFILE_LOGIN, FALSE_VALUE).equals(TRUE_VALUE)?  true : false;
    }
    
    public static void setShareFileLogin(boolean isShareFileLogin) {
        Editor editor = preferences.edit();
        if (isShareFileLogin) {
            editor.putString(IS_SHAREFILE_LOGIN, TRUE_VALUE);
        } else {
            editor.putString(IS_SHAREFILE_LOGIN, FALSE_VALUE);
        }
        editor.commit();
    }       
    public static boolean isShareFileHasRefreshToken() {
        return preferences.getString(IS_SHAREFILE_REFRESH_TOKEN, FALSE_VALUE).equals(TRUE_VALUE)?  true : false;
    }
    
    public static void setShareFileHasRefreshToken(boolean isShareFileHasRefreshToken) {
        Editor editor = preferences.edit();
        if (isShareFileHasRefreshToken) {
            editor.putString(IS_SHAREFILE_REFRESH_TOKEN, TRUE_VALUE);
        } else {
            editor.putString(IS_SHAREFILE_REFRESH_TOKEN, FALSE_VALUE);
        }
        editor.commit();
    }       

    
    /***** Logged-in user data (stored encrypted) *****/
    
    public static void saveLoggedInUsers(ArrayList<UserAccountItem> userAccounts) {
        // Encrypts each entry with the second public key, and getLoggedInUsers decrypts with the
        // matching second private key. Those two calls have to stay paired.
        PublicKey publicKey = CryptoHelper.getInstance().getPublicKey2();              
        Set<String> userAccountSet = new HashSet<String>(); 

        for (int i = 0; i < userAccounts.size(); i++) {
            String rawString =  userAccounts.get(i).format();
            String encrypted = ""; 
            try {
                encrypted = CryptoHelper.getInstance().encryptWithPublicKey(rawString, publicKey);
                // An account whose formatting result fails to encrypt is skipped without a trace,
                // so it is not stored. Identical ciphertexts collapse into one element of the set.
                userAccountSet.add(encrypted);  
            } catch (Exception e) {
            }
        }

        Editor editor = preferences.edit();
        // Replaces the whole stored set. An empty list stores an empty set; it does not remove the
        // key.
        editor.putStringSet(USER_ACCOUNTS_KEY, userAccountSet);
        editor.commit();         
    }    
    
    public static ArrayList<UserAccountItem> getLoggedInUsers() {        
        PrivateKey privateKey = CryptoHelper.getInstance().getPrivateKey2();   
        // A null default marks a key that was never written, and in that case an empty list is
        // returned.
        Set<String> userAccountSet = preferences.getStringSet(USER_ACCOUNTS_KEY, null); 
        ArrayList<UserAccountItem> result = new ArrayList<UserAccountItem>();
        
        if (userAccountSet != null) {
            // Entries come back in the stored set's iteration order, which need not match the
            // order of the list that was saved.
            for (String encrypted : userAccountSet) {            
                try {
                    // An entry that fails to decrypt is skipped without a trace, so the result can
                    // hold fewer accounts than the stored set.
                    String decrypted = CryptoHelper.getInstance().decryptWithPrivateKey(encrypted, privateKey);             
                    result.add(new UserAccountItem(decrypted, true));
                } catch (Exception e) {
                }   
            }
        }
        
        return result;
    } 
    
    public static void removeLoggedInUser(String userName) {
        Log2.debug(LOG_TAG + "removeLoggedInUserData: " + userName);        
        // Follows a load, edit and save cycle. Entries that failed to decrypt are absent from this
        // list, so the save below drops them from storage for good.
        ArrayList<UserAccountItem> userAccounts = getLoggedInUsers();
    
        for (UserAccountItem item : userAccounts) {
            // Matches on getHost. Only the first match is removed, and the break stops the loop
            // right after the list has changed.
            if (item.getHost().equals(userName)) {
                userAccounts.remove(item);
                Log2.debug(LOG_TAG + "removeLoggedInUserData: remove successful");
                break;
            }
        }
        // Saves even when nothing matched, which encrypts every remaining account again.
        saveLoggedInUsers(userAccounts);
    }
    
    public static void clearLoggedInUsers() {
        // The result is an empty stored set rather than a removed key. getLoggedInUsers returns an
        // empty list in either case.
        ArrayList<UserAccountItem> userAccounts = getLoggedInUsers();
        userAccounts.clear();
        saveLoggedInUsers(userAccounts);    
    }
    
    public static void renameLoggedInUser(String oldName, String newName) {
        Log2.debug(LOG_TAG + "renameLoggedInUserData: " + oldName + " to " + newName);        
        ArrayList<UserAccountItem> userAccounts = getLoggedInUsers();
    
        for (UserAccountItem item : userAccounts) {
            // Renames only the first account whose host equals oldName. If none matches, the list
            // is saved unchanged.
            if (item.getHost().equals(oldName)) {
                item.setHost(newName);
                Log2.debug(LOG_TAG + "renameLoggedInUserData: rename successful");
                break;
            }
        }
        saveLoggedInUsers(userAccounts);
    }
    
    /*******  Membership IDs  *******/
    
    public static void saveMembershipIds(ArrayList<Long> membershipIds) {
        // Duplicate ids collapse in the set. For example, saving [5, 5, 7] stores {"5", "7"}, and
        // reading it back gives two ids in set order.
        Set<String> membershipIdSet = new HashSet<String>();
        
        for (int i = 0; i < membershipIds.size(); i++) {
            membershipIdSet.add(membershipIds.get(i).toString());
        }
        
        Editor editor = preferences.edit();
        editor.putStringSet(MEMBERSHIP_ID_KEY, membershipIdSet);
        editor.commit();
    }
    
    public static ArrayList<Long> getMembershipIds() {        
        Set<String> membershipIdSet = preferences.getStringSet(MEMBERSHIP_ID_KEY, null);
        ArrayList<Long> result = new ArrayList<Long>();
        
        if (membershipIdSet != null) {
            for (String membershipId : membershipIdSet) {                                 
                // Parses each element with Long.valueOf, which throws NumberFormatException on any
                // element that is not a decimal long.
                result.add(Long.valueOf(membershipId));                
            }
        }
        
        return result;
    }
    
    /*******  Session visit count  *******/
    
    /*
     * Increments the session visit counter.
     */
    public static void incrementSessionVisitCount() {
        Editor editor = preferences.edit();
        // Reads the current count, which is 0 when absent, and writes that count plus one. The
        // first call therefore stores 1.
        editor.putInt(SESSION_VISIT_COUNT_KEY, 
                getSessionVisitCount() + 1);
        editor.commit();
    }

    public static int getSessionVisitCount() {
        return preferences.getInt(SESSION_VISIT_COUNT_KEY, 0);
    }

    public static void setLoggedInUsername(String username) {
        Editor editor = preferences.edit();
        editor.putString(LOGGED_IN_USERNAME_KEY, username);
        editor.commit();
    }

    public static String getLoggedInUsername() {
        // An empty string means no logged-in username has been stored.
        return preferences.getString(LOGGED_IN_USERNAME_KEY, "");
    }
    
    public static String getProblemReportData() {
        return preferences.getString(PROBLEM_REPORT_DATA_KEY, "");
    }

    public static void setProblemReportData(String problemReportData) {
        Editor editor = preferences.edit();
        editor.putString(PROBLEM_REPORT_DATA_KEY, problemReportData);
        editor.commit();
    }

    /***** Settings importer *****/

    static class SettingsImporter {
        private final static String SETTINGS_FILE_NAME = "Settings.xml";

        private final static String SERVER_TAG = "Server";
        private final static String EMAIL_TAG = "Email";
        private final static String DEBUG_PASSWORD_TAG = "DebugPassword";
        private final static String SAVED_PASSWORD_TAG = "SavedPassword";
        private final static String PASSWORD_IS_SAVED_TAG = "PasswordIsSaved";
        private final static String SHOW_GESTURE_HELP_TAG = "ShowGestureHelp";
        private final static String FEEDBACK_SESSION_ID_TAG = "FeedbackSessionID";

        /**
         * Check if the app has a private settings importer file.
         */
        public static boolean hasSettingsFile() {

            boolean hasSettingsFile = false;

            // Lists the app's private files through the wrapper's static helper, and matches the
            // file name exactly, case included.
            String[] appFiles = citrix.android.content.Context.fileList(appContext);

            if (appFiles != null) {
                for (String file : appFiles) {
                    if (file.equals(SETTINGS_FILE_NAME)) {
                        hasSettingsFile = true;
                    }
                }
            }
            return hasSettingsFile;
        }

        /**
         * Read values from importer and delete the importer file.
         */
        public static void importSettings() {
            // Any parse or read failure stops the import at that step, but values already set
            // above it stay committed. The file is deleted whatever happens, so each settings file
            // is imported at most once.
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputStream fis = citrix.android.content.Context.openFileInput(appContext, SETTINGS_FILE_NAME);
                Document doc;
                try {
                    doc = db.parse(fis);
                } finally {
                    // Closes the stream whether or not parsing succeeds, and before the file is
                    // deleted below.
                    fis.close();
                }

                Element root = doc.getDocumentElement();

                // Absent elements still overwrite, except Server. Email, debug password and session
                // id become empty strings, and gesture help becomes true.
                String server = readElementValue(root, SERVER_TAG, null);
                if (server != null) {
                    // Only a present Server value is written, so an absent element keeps the
                    // stored server or the resource fallback.
                    AppPreferences.setDefaultServer(server);
                }

                String email = readElementValue(root, EMAIL_TAG, "");
                AppPreferences.setUserEmail(email);

                String debugPassword = readElementValue(root, DEBUG_PASSWORD_TAG, "");
                AppPreferences.setDebugPassword(debugPassword);

                // The saved password is read only when PasswordIsSaved parses as true. Otherwise
                // the stored user password is left untouched.
                boolean savePassword = readBooleanElement(root, PASSWORD_IS_SAVED_TAG, false);
                AppPreferences.setPasswordSaved(savePassword);
                if (savePassword) {
                    String password = readElementValue(root, SAVED_PASSWORD_TAG, "");
                    AppPreferences.setUserPassword(password);
                }

                // Default true matches isShowGestureHelp's own default. An element present with
                // any text other than true still turns the help off.
                boolean showGestureHelp = readBooleanElement(root, SHOW_GESTURE_HELP_TAG, true);
                AppPreferences.setShowGestureHelp(showGestureHelp);

                String sessionId = readElementValue(root, FEEDBACK_SESSION_ID_TAG, "");
                AppPreferences.setFeedbackSessionId(sessionId);
            } catch (Exception e) {
                // Ignored; the file is deleted below either way.
            }

            //Delete anyway!
            citrix.android.content.Context.deleteFile(appContext, SETTINGS_FILE_NAME);
        }

        /**
         * Read a string value of an element.
         *
         * @param root   Document root element
         * @param name   Element name to read
         * @param defVal Value to return if the element is not found
         * @return String value in the "value" attribute of the element
         */
        private static String readElementValue(
                Element root, String name, String defVal) {
            // Looks only at the value attribute of the first element with this name anywhere under
            // root. For example, a tag Email with value="a" returns "a", while the same tag with
            // only text content and no value attribute returns defVal.
            String value = defVal;
            NodeList list = root.getElementsByTagName(name);
            if (list != null && list.getLength() != 0) {
                Node item = list.item(0);
                if (item != null) {
                    NamedNodeMap map = item.getAttributes();
                    if (map != null) {
                        item = map.getNamedItem("value");
                        if (item != null) {
                            value = item.getNodeValue();
                        }
                    }
                }
            }
            return value;
        }

        /**
         * Read a boolean value of an element.
         *
         * @param root   Document root element
         * @param name   Element name to read
         * @param defVal Value to return if the element is not found
         * @return true if the string value in "value" attribute of the element
         * equals (ignoring case) to "true"
         */
        private static boolean readBooleanElement(
                Element root, String name, boolean defVal) {
            boolean value = defVal;
            // Reads with a null default so that an absent element can be told apart from a present
            // one.
            String strVal = readElementValue(root, name, null);
            if (strVal != null) {
                // Boolean.parseBoolean ignores case, so TRUE gives true, while yes or 1 gives
                // false, whatever defVal is.
                value = Boolean.parseBoolean(strVal);
            }
            return value;
        }


    }
}
