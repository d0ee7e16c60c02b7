package com.keyvalue.text;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fields of a message as text: name=value pairs joined by '&', the name ending at the first '='.
 */
public class FieldCodec {
    public static Hashtable parse(String text) {
        Hashtable fields = new Hashtable();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    public static String serialize(Hashtable fields) {
        StringBuilder text = new StringBuilder();
        for (Enumeration keys = fields.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(key).append('=').append(fields.get(key));
        }
        return text.toString();
    }
}
