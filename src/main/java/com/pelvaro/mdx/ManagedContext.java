package com.pelvaro.mdx;

import android.content.Context;

/**
 * Provides this application's MDM policies, read through the Android context
 * passed in the constructor.
 */
public class ManagedContext extends MdxPolicyParser {

	/**
	 * Policies are read once here; this instance does not see later changes.
	 */
	public ManagedContext(Context context) {
		super(MdxProviderHelper.getMdmPoliciesXml(context));
	}
}
