package com.seltaren.airtop.utils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Utility class for validating standard datatypes such as email addresses.
 *
 */
public class Validators {

    /**
     * Validation pattern for email addresses compiled at startup.
     */
    public static final Pattern EMAIL_PATTERN;

    /** Validation pattern for email addresses */
    private static final String EMAIL_REGEX =
        "([a-zA-Z0-9\\+\\.\\'\\%\\-\\_\\!]+)\\@" + //${LocalPart} + @
        "(([a-zA-Z0-9]([a-zA-Z0-9\\_\\-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6})"; //${Domain}

    /**
     * Validation pattern for passwords compiled at startup.
     */
    public static final Pattern PASSWORD_PATTERN;

    /** Validation pattern for passwords */
    private static final String PASSWORD_REGEX = "(.*[0-9][^0-9].*)|(.*[^0-9][0-9].*)";

    static {
        Pattern emailPattern = null;
        try {
            emailPattern = Pattern.compile("^" + EMAIL_REGEX + "$");
        } catch (PatternSyntaxException pse) {
            // Regexes should always be valid
        }

        EMAIL_PATTERN = emailPattern;

        Pattern passwordPattern = null;
        try {
            // Not anchored, but matches() still tests the whole string. A digit next to a
            // non-digit exists whenever both kinds occur: "password1" passes, "12345678" fails.
            // '.' excludes line terminators, so a newline fails.
            passwordPattern = Pattern.compile(PASSWORD_REGEX);
        } catch (PatternSyntaxException pse) {
            // Regexes should always be valid
        }

        PASSWORD_PATTERN = passwordPattern;
    }

    /**
     * Checks whether the given string is a well-formed email address
     *
     * @param aMailCandidate
     *            the string to check, may be null
     * @return true if the given string is a valid email address
     */
    public static boolean isValidEmail(String aMailCandidate) {
        return (aMailCandidate != null) && EMAIL_PATTERN.matcher(aMailCandidate).matches();
    }

    /**
     * Checks whether the given string is a valid password.
     *
     * Password must have at least 8 characters, and must contain
     * at least one digit and at least one non-digit character.
     *
     * @param aPasswordCandidate
     *            the password string to check, may be null
     * @return true if the given string is a valid password
     */
    public static boolean isValidPassword(String aPasswordCandidate) {

        // Length check:
        boolean lengthOk = false;
        if (aPasswordCandidate != null) {
            // Null or shorter than 8 characters short-circuits before the pattern is used.
            lengthOk = (aPasswordCandidate.length() >= 8);
        }

        // Complexity check:
        return lengthOk && PASSWORD_PATTERN.matcher(aPasswordCandidate).matches();
    }
}
