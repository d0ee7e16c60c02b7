/*
 * Turns a RestErrorCode into a localized message string taken from the application's resources. It
 * also renders any Throwable's stack trace as text for logging. Neither method keeps state, and
 * both can be called from anywhere without a caller-supplied Context.
 */
package com.seltaren.airtop.utils;

import android.content.Context;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.worxdesktop.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ErrorMessages {
	/**
	 * Picks a string resource per enum constant and returns it, or returns an empty string for the
	 * machine-state cases. A null errorCode throws NullPointerException, because switching on a
	 * null enum does.
	 */
	public static String getErrorMessage(RestErrorCode errorCode) {
		// The Context comes from the application instance rather than the caller, so non-UI code
		// can call this directly.
		Context context = Application.getApplicationContext(GoToMyPCApplication.getInstance());

		// The empty default is what callers receive for the cases below that break without
		// assigning.
		String message = "";
		switch (errorCode) {
		case AUTHENTICATION_FAILED:
			message = citrix.android.content.Context.getString(context, R.string.authentication_failed);
			break;
		case PASSWORD_EXPIRED:
			message = citrix.android.content.Context.getString(context, R.string.password_expired);
			break;
		case ACCOUNT_LOCKED:
			message = citrix.android.content.Context.getString(context, R.string.account_locked1);
			break;
		case COMPANY_SUSPENDED:
			message = citrix.android.content.Context.getString(context, R.string.company_suspended);
			break;
		case COMPANY_DELETED:
			message = citrix.android.content.Context.getString(context, R.string.company_deleted);
			break;
		// Membership suspension reuses the company_suspended text, as does CORP_PLAN_EXPIRED
		// below.
		case MEMBERSHIP_SUSPENDED:
			message = citrix.android.content.Context.getString(context, R.string.company_suspended);
			break;
		case CORP_PLAN_EXPIRED:
			message = citrix.android.content.Context.getString(context, R.string.company_suspended);
			break;
		case PLAN_EXPIRED:
			message = citrix.android.content.Context.getString(context, R.string.account_expired);
			break;
		case ACCOUNT_INACTIVE:
		case NO_PLAN:
			message = citrix.android.content.Context.getString(context, R.string.account_noplan);
			break;
		case MACHINE_LOCKED:
			message = citrix.android.content.Context.getString(context, R.string.account_locked);
			break;
		// Three member states fall through to a single invalid_Email_Password message.
		case MEMBERSHIP_DELETED:
		case MEMBER_DELETED:
		case MEMBER_INVALID:
			message = citrix.android.content.Context.getString(context, R.string.invalid_Email_Password);
			break;
		case MEMBER_SUSPENDED:
			message = citrix.android.content.Context.getString(context, R.string.member_suspended);
			break;
		case VIEWER_BLOCKED:
			message = citrix.android.content.Context.getString(context, R.string.viewer_blocked);
			break;
		// These codes get no message here
		case MACHINE_OFFLINE:
		// Callers get "" for this whole group and should check for an empty result before showing
		// it.
		case MEMBER_INACTIVE:
		case MACHINE_BLOCKED:
		case MACHINE_INCOMPATIBLE:
		case MACHINE_NEEDS_OTP:
		case MACHINE_NEEDS_UPGRADE:
		case MACHINE_NOT_AUTHORIZED:
		case MACHINE_RESTRICTED_ACCESS_TIMES:
		case MACHINE_UNCONFIGURED:
		case MACHINE_IN_SESSION:
		case MACHINE_SECURITY_REASONS:
			break;
		case SESSION_LIMIT_EXCEEDED:
			message = citrix.android.content.Context.getString(context, R.string.sessionLimitExceeded);
			break;
		case ACCESS_DENIED:
		case RESPONSE_TYPE_NOT_SUPPORTED:
		case CONTENT_LENGTH_REQUIRED:
		case CONTENT_LENGTH_EXCEEDED:
		case MEMBERSHIP_INVALID:
		case NOT_IMPLEMENTED:
		case INVALID_ARGUMENT:
		case METHOD_NOT_ALLOWED:
		case MEMBERSHIP_INACTIVE:
		case REQUEST_PENDING:
		case COMPANY_INVALID:
		case REQUEST_RATE_LIMIT_EXCEEDED:
		case MACHINE_DELETED:
		case MACHINE_NOT_ACTIVE:
		case MACHINE_NAME_DELETED:
		case MACHINE_NAME_NOT_ACTIVE:
		case MACHINE_NOT_SHARED:
		case OPERATION_NOT_ALLOWED:
		case CONTENT_TYPE_NOT_SUPPORTED:
		case INVALID_SERVICE_URI:
		case SHARED_ACCESS_REGRANTED:
		case SHARED_ACCESS_REVOKED:
		case USER_AGENT_NOT_SUPPORTED:
		case INTERNAL_ERROR:
		// Any constant not listed above, including ones added to RestErrorCode later, falls to
		// generic_error.
		default:
			message = citrix.android.content.Context.getString(context, R.string.generic_error);
			break;
		}

		return message;
	}
	
	/**
	 * Prints the full trace, including causes, into an in-memory StringWriter and returns its
	 * text. A null argument throws NullPointerException.
	 */
	public static String getStackTraceString(Throwable e) {
	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    e.printStackTrace(printWriter);
	    return result.toString();
	}
	
}
