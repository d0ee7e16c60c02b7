/*
 * Holds one account entry of host, account name, domain, user name and password. It is built
 * either from a colon-separated display name or from a stored string, and format turns it back
 * into that stored form. The stored-string constructor splits on the last '#', then on the last
 * ':' before it, then on the first backslash and the first '?' after it. format followed by that
 * constructor gives back the same fields when the domain, user and password hold no '#', the
 * account name no ':', the domain no backslash and the user name no '?'.
 */
package com.seltaren.airtop;

import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.log.Log2;

public class UserAccountItem {
    private static final String SEPARATOR_QUESTION = "?";
    private static final String SEPARATOR_BACKSLASH = "\\";                        
    private static final String SEPARATOR_COLON = ":";
    private static final String SEPARATOR_HASH = "#";

    private String rawName = "";
    private String host = "";
    private String accountName = "";
    private String domain = "";
    private String userName = "";
    private String password = "";
    private boolean selected = false;
    
    /**
     * The host comes from the current session id. The raw name needs at least two colon-separated
     * parts; with fewer, split gives a one-element array and the constructor throws. For example
     * "alice:Work" gives user alice and account Work with domain set to the word Domain, while a
     * raw name containing "Domain" keeps only its second part, as the domain.
     */
    public UserAccountItem(String raw) {
        host = AirtopSettings.getInstance().getSessionId();
        rawName = raw;
        String[] split_name = rawName.split(SEPARATOR_COLON);
        if (isDomainAccount()) {
            domain = split_name[1];
        } else {
            domain = "Domain";
            userName = split_name[0];
            accountName = split_name[1];
        }
    }
    
    /**
     * The host comes from the string, not the session. For example "srv:acct#dom\bob?pw" gives
     * host srv, account acct, domain dom, user bob and password pw. With no '#', lastIndexOf
     * returns -1, substring throws, and every field stays "".
     */
    public UserAccountItem(String item, boolean idField) {
        try {
            int separatorHash_idx = item.lastIndexOf(SEPARATOR_HASH);
            String hostAndAccountName = item.substring(0, separatorHash_idx);
            int separator_idx = hostAndAccountName.lastIndexOf(SEPARATOR_COLON);
            this.host = hostAndAccountName.substring(0, separator_idx);
            this.accountName = hostAndAccountName.substring(separator_idx +1);
            
            String tempString = item.substring(separatorHash_idx + 1);
            // split takes a regex, so the separators are escaped. A missing separator leaves no
            // second element, which throws. Any field assigned before the throw keeps its value,
            // and the rest stay "".
            String[] tempStringArray = tempString.split("\\" + SEPARATOR_BACKSLASH, 2);
            this.domain = tempStringArray[0];
            
            tempStringArray = tempStringArray[1].split("\\" + SEPARATOR_QUESTION, 2);
            this.userName = tempStringArray[0];
            this.password = tempStringArray[1];
            
        } catch (Exception e) {
            Log2.error("UserAccountItemException in creating UserAccountItem" + e.getMessage());
        }
    }
    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public String getAccountName() {
        return accountName;
    }
    
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    public String getDomain() {
        return domain;
    }
    public void setDomain(String domain) {
        this.domain = domain;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDomainAccount() {
        // Case-sensitive match anywhere in the raw name; after the two-argument constructor
        // rawName is "", so this is false.
        return rawName.contains("Domain");
    }
    
    public boolean isOtherUser() {
        return rawName.contains("Other User");
    }
    
    public String format() {
        return host + SEPARATOR_COLON +accountName + SEPARATOR_HASH + domain 
        + SEPARATOR_BACKSLASH + userName + SEPARATOR_QUESTION + password;
    }    
}
