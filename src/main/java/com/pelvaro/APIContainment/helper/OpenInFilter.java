package com.pelvaro.APIContainment.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The open-in exception list: entries separated by ',' or ';'. An entry "scheme:X" matches an
 * intent whose data has scheme X, "action:X" one with action X, and any other entry is a package
 * name, matching that package or an intent addressed to it.
 */
public class OpenInFilter {
	private final List<String> packages = new ArrayList<String>();
	private final List<String> actions = new ArrayList<String>();
	private final List<String> schemes = new ArrayList<String>();

	public OpenInFilter(String filterData) {
		for (String raw : filterData.split("[,;]")) {
			String entry = raw.trim();
			if (entry.isEmpty()) {
				continue;
			}
			if (entry.startsWith("scheme:")) {
				schemes.add(entry.substring("scheme:".length()).trim().toLowerCase());
			} else if (entry.startsWith("action:")) {
				actions.add(entry.substring("action:".length()).trim());
			} else {
				packages.add(entry);
			}
		}
	}

	public boolean contains(String packageName) {
		return packageName != null && packages.contains(packageName);
	}

	public boolean contains(Intent intent) {
		if (intent == null) {
			return false;
		}
		if (contains(intent.getPackage())) {
			return true;
		}
		if (intent.getComponent() != null && contains(intent.getComponent().getPackageName())) {
			return true;
		}
		if (intent.getAction() != null && actions.contains(intent.getAction())) {
			return true;
		}
		Uri data = intent.getData();
		return data != null && !TextUtils.isEmpty(data.getScheme()) && schemes.contains(data.getScheme().toLowerCase());
	}
}
