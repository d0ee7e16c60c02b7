package com.pelvaro.APIContainment.openin;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Gallery policy (DisableGallery): while it is on, the app may not read the device's pictures
 * and videos, neither through the media provider nor through an intent that picks them in a
 * gallery app.
 */
public class CtxGallery {
	private static final String FEATURE = "Gallery";

	private static boolean isMediaType(String type) {
		return type != null && (type.startsWith("image/") || type.startsWith("video/"));
	}

	private static boolean isMediaUri(Uri uri) {
		if (uri == null || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
			return false;
		}
		String path = uri.getPath();
		return path != null && (path.contains("/images/") || path.contains("/video/"));
	}

	/** An intent that picks or opens pictures or videos from another app. */
	public static boolean isGalleryReadIntent(Intent intent) {
		if (intent == null) {
			return false;
		}
		String action = intent.getAction();
		boolean reads = Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)
				|| Intent.ACTION_OPEN_DOCUMENT.equals(action);
		return reads && (isMediaType(intent.getType()) || isMediaUri(intent.getData()));
	}

	/** A query of the media provider for pictures or videos while the gallery is blocked. */
	public static Boolean isMediaQueryBlocked(Uri uri, String selection) {
		return isMediaUri(uri) && PolicyManager.isBlocked(FEATURE, true);
	}

	/** Opening media content while the gallery is blocked. */
	public static boolean isBlockedMedia(Uri uri, String type) {
		return (isMediaUri(uri) || isMediaType(type)) && PolicyManager.isBlocked(FEATURE, true);
	}

	public static Intent filterBlockedGalleryReadIntent(Intent intent) {
		return filterBlockedGalleryReadIntent(intent, new ArrayList<String>());
	}

	/**
	 * A gallery read while the gallery is blocked is kept inside the app (addressed to the app's own
	 * package, so no gallery app answers it) and "Gallery" is added to blockedFeatures; any other
	 * intent is returned as it is.
	 */
	public static Intent filterBlockedGalleryReadIntent(Intent intent, List<String> blockedFeatures) {
		if (!isGalleryReadIntent(intent) || !PolicyManager.isBlocked(FEATURE, false)) {
			return intent;
		}
		blockedFeatures.add(FEATURE);
		Intent kept = new Intent(intent);
		kept.setPackage(PolicyManager.getPackageName());
		return kept;
	}
}
