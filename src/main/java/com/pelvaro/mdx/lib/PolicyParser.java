package com.pelvaro.mdx.lib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvaro.worx.sdk.CtxLog;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The app's policies from the agent's policy XML: each leaf element inside &lt;Policies&gt; is a
 * name and its text the value. The last XML parsed is kept in the preferences given, so the app
 * starts with its last policies when the agent gives none; deviceId is recorded with it.
 */
public class PolicyParser extends DefaultHandler {
	private static final String KEY_XML = "PoliciesXml";
	private static final String KEY_DEVICE = "DeviceId";

	private final HashMap<String, String> policies = new HashMap<String, String>();
	private final String xml;
	private boolean inPolicies;
	private String currentElement;
	private StringBuilder currentText = new StringBuilder();

	public PolicyParser(SharedPreferences prefs, String xmlPolicies, String deviceId) {
		String source = xmlPolicies;
		if (TextUtils.isEmpty(source) && prefs != null) {
			source = prefs.getString(KEY_XML, null);
		} else if (prefs != null) {
			prefs.edit().putString(KEY_XML, source).putString(KEY_DEVICE, deviceId).apply();
		}
		xml = source;
		if (!TextUtils.isEmpty(source)) {
			parse(source);
		}
	}

	private void parse(String source) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// not supported by this parser
			}
			SAXParser parser = factory.newSAXParser();
			parser.parse(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), this);
		} catch (Exception e) {
			CtxLog.Error("MDX-Policies", "Error while parsing the policies XML", e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		currentText.setLength(0);
		if (inPolicies) {
			currentElement = qName;
		}
		if ("Policies".equalsIgnoreCase(qName)) {
			inPolicies = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		currentText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("Policies".equalsIgnoreCase(qName)) {
			inPolicies = false;
			return;
		}
		if (inPolicies && qName.equals(currentElement)) {
			policies.put(currentElement, currentText.toString().trim());
		}
	}

	/** The policy's value, or null when the policy is not set. */
	public String getString(String name) {
		return policies.get(name);
	}

	public HashMap<String, String> getHashMap() {
		return policies;
	}

	public String getXML() {
		return xml;
	}

	/** A boolean policy: true only for "true" (any case). */
	public boolean getBoolean(String name) {
		return "true".equalsIgnoreCase(policies.get(name));
	}

	/** An integer policy; -1 when it is not set or not a number. */
	public int getInt(String name) {
		String value = policies.get(name);
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
