package com.sytevio.codec;

import com.sytevio.rpc.EcResult;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Writes Java objects out into an XML-RPC style representation, using the
 * SYTEVIO data types.
 *
 */
public class XmlValueWriter {

    public static final char LT_CHAR = '<';
    public static final char AMP_CHAR = '&';
    public static final String ESCAPED_LT = "&lt;";
    public static final String ESCAPED_AMP = "&amp;";

    /**
     * Writes the value of an object to the StringBuffer.  The data format is specified
     * by the object's class.  SYTEVIO conversions are defined by the following table:
     * 
     * <ul>
     *   <li>Java String (or Character) -> &lt;string&gt;
     *   <li>Java Integer, Short or Byte -> &lt;int&gt;
     *   <li>Java Long -> &lt;long&gt;
     *   <li>Java Double or Float -> &lt;double&gt;
     *   <li>Java Boolean -> &lt;boolean&gt;
     *   <li>Java byte[] -> &lt;base64&gt;
     *   <li>Java EcResult -> &lt;ecresult&gt;
     *   <li>Java Hashtable -> &lt;struct&gt;
     *   <li>Java Collection -> &lt;array&gt;
     * </ul>
     *
     * String values are escaped; that is, the &lt; and &amp; characters are
     * converted to &amp;lt; and &amp;amp;
     *
     * @param obj The Java object to serialize to the stream.
     * @param data The StringBuffer to write the serialized value to.
     * @exception XmlSerializationException Any Java type and value that cannot be
     * mapped into an SYTEVIO value.
     */

    public static void write(Object obj, StringBuffer data) {
        // Always wraps the value in a <value> element; use writeValue with wrap=false to emit the
        // bare typed element.
        writeValue(obj, data, true);
    }

    /**
     * The order of the instanceof checks sets the SYTEVIO type, and typeName must follow the same
     * table. If the type is not supported, the exception is thrown after "<value>" has already
     * been appended, so the buffer is left holding a partial element.
     */
    public static void writeValue(Object obj, StringBuffer data, boolean wrap) {
        if (wrap) data.append("<value>");
        // A Character is written as a one-character string.
        if (obj instanceof String || obj instanceof Character) {
            writeString(obj.toString(), data);
        } else if (obj instanceof Integer || obj instanceof Byte ||
                   obj instanceof Short) {
            // Byte and Short are widened to int, so a reader gets them back as <int>.
            writeInt(((Number)obj).intValue(), data);
        } else if (obj instanceof Long) {
            writeLong(((Long)obj).longValue(), data);
        } else if (obj instanceof Double || obj instanceof Float) {
            // Float is widened to double before formatting, so 0.1f is written as
            // 0.10000000149011612.
            writeDouble(((Number)obj).doubleValue(), data);
        } else if (obj instanceof Boolean) {
            writeBoolean(((Boolean)obj).booleanValue(), data);
        } else if (obj instanceof byte[]) {
            writeBase64((byte[])obj, data);
        } else if (obj instanceof EcResult) {
            writeEcResult((EcResult)obj, data);
        } else if (obj instanceof Hashtable) {
            writeStruct((Hashtable)obj, data);
        } else if (obj instanceof Collection) {
            writeArray((Collection)obj, data);
        } else {
            throw new XmlSerializationException("SyteVio does not support serialization of instances of class " + obj.getClass().getName());
        }
        if (wrap) data.append("</value>");
    }

    /**
     * Writes the value of a String to the StringBuffer.  The SYTEVIO encoding
     * for strings is as follows:
     *
     * <ul>
     *  <li>&lt; -> &amp;lt;
     *  <li>&amp; -> &amp;amp;
     * </ul>
     *
     * @param s The String to write to the StringBuffer.
     * @param data The StringBuffer to write to.
     */
    public static void writeString(String s, StringBuffer data) {
        // Only < and & are escaped. For example, "a<b&c" becomes "a&lt;b&amp;c", and > and quotes
        // pass through unchanged.
        data.append("<string>");
        int inputLength = s.length();
        for(int i=0; i<inputLength; i++) {
            char ch = s.charAt(i);
            switch(ch) {
                case LT_CHAR:
                    data.append(ESCAPED_LT);
                    break;
                case AMP_CHAR:
                    data.append(ESCAPED_AMP);
                    break;
                default:
                    data.append(ch);
                    break;
            }
        }
        data.append("</string>");
    }

    /**
     * Writes an integer value to the StringBuffer.
     * <br>
     * An <code>int</code> is encoded as follows:
     * <br>
     * <pre>
     * <i>int</i> ::== <code>&lt;int&gt;</code> <i>[-]?[0-9]+</i> <code>&lt;/int&gt;</code>
     * </pre>
     * <br>
     * A value of 4 is encoded as:
     * <br>
     * <pre>
     * <code>&lt;int&gt;4&lt;/int&gt;</code>
     * </pre>
     *
     * @param i The integer value to serialize into the StringBuffer.
     * @param data The StringBuffer to serialize the integer into.
     */
    public static void writeInt(int i, StringBuffer data) {
        data.append("<int>");
        // StringBuffer.append(int) writes plain decimal with a leading minus for negatives, e.g.
        // -42.
        data.append(i);
        data.append("</int>");
    }

    /**
     * Writes a long value to the StringBuffer.
     * <br>
     * A <code>long</code> is encoded as follows:
     * <br>
     * <pre>
     * <i>long</i> ::== <code>&lt;long&gt;</code> <i>[-]?[0-9]+</i> <code>&lt;/long&gt;</code>
     * </pre>
     * <br>
     * A value of 4 is encoded as:
     * <br>
     * <pre>
     * <code>&lt;long&gt;4&lt;/long&gt;</code>
     * </pre>
     *
     * @param i The long value to serialize into the StringBuffer.
     * @param data The StringBuffer to serialize the long into.
     */
    public static void writeLong(long i, StringBuffer data) {
        data.append("<long>");
        data.append(i);
        data.append("</long>");
    }
    
    /**
     * Writes a Boolean value to the StringBuffer.
     * <br>
     * A <code>Boolean</code> is encoded as follows:
     * <br>
     * <pre>
     * <i>true</i> ::== <code>&lt;boolean&gt;1&lt;/boolean&gt;</code>
     * <i>false</i> ::== <code>&lt;boolean&gt;0&lt;/boolean&gt;</code>
     * </pre>
     * <br>
     * A value of <code>true</code> is encoded as:
     * <br>
     * <pre>
     * <code>&lt;boolean&gt;1&lt;/boolean&gt;</code>
     * </pre>
     *
     * @param bool The boolean value to serialize into the StringBuffer.
     * @param data The StringBuffer to serialize the boolean into.
     */
    public static void writeBoolean(boolean bool, StringBuffer data) {
        data.append("<boolean>");
        // Booleans are written as 1/0, not true/false.
        data.append(bool ? "1" : "0");
        data.append("</boolean>");
    }

    /**
     * Writes a byte[] value to the StringBuffer.  The contents of the
     * <code>&lt;base64&gt;</code> tag are the base64 encoding of the whole array.
     * @param data The byte[] value to serialize into the StringBuffer.
     * @param buff The StringBuffer to serialize the byte[] into.
     */
    public static void writeBase64(byte[] data, StringBuffer buff) {
        buff.append("<base64>");
        // The whole array is encoded, from offset 0 to its full length.
        buff.append(com.seltaren.common.io.ByteCodec.encode(data, 0, data.length));
        buff.append("</base64>");
    }

    /**
     * Writes a double value to the StringBuffer.
     * <br>
     * A <code>double</code> is encoded as follows:
     * <br>
     * <pre>
     * <i>double</i> ::== <code>&lt;double&gt;</code> <i>[-]?[0-9]+.?[0-9]*</i> <code>&lt;/double&gt;</code>
     * </pre>
     * <br>
     * A value of 4.566666667 is encoded as:
     * <br>
     * <pre>
     * <code>&lt;double&gt;4.566666667&lt;/double&gt;</code>
     * </pre>
     *
     * @param d The double value to serialize into the StringBuffer.
     * @param data The StringBuffer to serialize the double into.
     */
    public static void writeDouble(double d, StringBuffer data) {
        data.append("<double>");
        // Double.toString formatting applies: 4.0 is written as "4.0" and 1e10 as "1.0E10".
        data.append(d);
        data.append("</double>");
    }

    /**
     * Writes an EcResult to the StringBuffer.  The format in SYTEVIO is:
     * <br>
     * <pre>
     * <code>&lt;ecresult&gt;</code>
     *      <i>result-code</i>
     *      <i>message-string</i>
     * <code>&lt;/ecresult&gt;</code>
     *
     * </pre>
     *
     * @param result The result to serialize into the StringBuffer.
     * @param data The StringBuffer to serialize the result into.
     */
    public static void writeEcResult(EcResult result, StringBuffer data) {
        data.append("<ecresult>");
        // The code goes first and the message second; readers depend on this order inside
        // <ecresult>.
        writeInt(result.getCode().intValue(), data);
        writeString(result.getMessage(), data);
        data.append("</ecresult>");
    }

    /**
     * Writes a <code>Hashtable</code> to the StringBuffer.  The Hashtable's keys represent the
     * name of the members.  Therefore, the Hashtable's keys must of type String. Each key must map to a value that is of a
     * recognized SYTEVIO data type.  Entries with a null value are skipped.
     * @param struct The Hashtable to write to the stream.
     * @param s The StringBuffer to write to.
     */
    public static void writeStruct(Hashtable struct, StringBuffer s) {
        s.append("<struct>");
        // Hashtable enumeration order is unspecified, so member order in the output can vary
        // between runs.
        for (Enumeration membernames = struct.keys(); membernames.hasMoreElements();) {
            Object key = membernames.nextElement();
            if (key == null)
            {
                continue;
            }

            String membername;
            try {
                // A non-String key fails here, and the message reports both its type and its
                // value.
                membername = (String)key;
            } catch (ClassCastException cce) {
                throw new XmlSerializationException("SyteVio Hashtable keys must be of type String.  Found: type=" + key.getClass().getName() +
                        " value=" + key.toString());
            }
            Object o = struct.get(membername);
            if ( null == o )
              continue;

            s.append("<member>");
            s.append("<name>");
            // The member name gets the same < and & escaping that writeString applies.
            for (int i = 0; i < membername.length(); i++) {
                char ch = membername.charAt(i);
                if (ch == LT_CHAR) {
                    s.append(ESCAPED_LT);
                } else if (ch == AMP_CHAR) {
                    s.append(ESCAPED_AMP);
                } else {
                    s.append(ch);
                }
            }
            s.append("</name>");

            // Each member value gets its own <value> wrapper.
            write(o, s);
            s.append("</member>");
        }
        s.append("</struct>");
    }

    /**
     * Writes a <code>Collection</code> to the StringBuffer.  The collection must
     * contain at least one entry in order for the type to be deduced, and all
     * entries must be non-null and of the same type.
     *
     * @param array The Collection to write to the stream.
     * @param s The StringBuffer to write to.
     * @exception XmlSerializationException This method cannot be called with a Collection
     * that has no elements.
     */
    public static void writeArray(Collection array, StringBuffer s) {
        // Rejected because the <type> element is taken from the first element, so an empty
        // collection has nothing to take it from.
        if (array.isEmpty()) {
            throw new XmlSerializationException("SYTEVIO does not support serialization of empty Collections!");
        }

        s.append("<array>");
        Class cls = null;
        Iterator iter = array.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o == null) {
                throw new XmlSerializationException("SYTEVIO does not support serialization " +
                                                    "of null Collection elements!");
            }

            // The first element fixes the element class and opens <type> and <data>. Later
            // elements must be instances of that class, so Integer followed by Short fails even
            // though both map to int.
            if (cls == null) {
                cls = o.getClass();
                s.append("<type>");
                // typeName has no Collection case, so a collection nested inside a collection is
                // rejected here.
                s.append(typeName(o));
                s.append("</type>");
                s.append("<data>");
            } else {
                if (!cls.isInstance(o)) {
                    throw new XmlSerializationException("SYTEVIO Collections must contain elements that are all of the same type: expected=" +
                                                        cls.getName() + " found=" + o.getClass().getName());
                }            
            }

            write(o, s);

            // </data> is closed after the last element. Since the collection is non-empty, this
            // runs exactly once.
            if (!iter.hasNext()) {
                s.append("</data>");
            }                
        }
        s.append("</array>");
    }        

    /**
     * Mirrors the writeValue table except for Collection.
     */
    private static String typeName(Object o) {
        if (o instanceof String || o instanceof Character) {
            return "string";
        } else if (o instanceof Integer || o instanceof Byte || o instanceof Short) {
            return "int";
        } else if (o instanceof Long) {
            return "long";
        } else if (o instanceof Double || o instanceof Float) {
            return "double";
        } else if (o instanceof Boolean) {
            return "boolean";
        } else if (o instanceof byte[]) {
            return "base64";
        } else if (o instanceof EcResult) {
            return "ecresult";
        } else if (o instanceof Hashtable) {
            return "struct";
        } else {
            throw new XmlSerializationException("SyteVio Collection elements cannot have type " + o.getClass().getName());
        }
    }
}
