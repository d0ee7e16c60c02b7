/*
 * Maps protocol enums to localized text for the user and adds custom hyperlinks to TextViews.
 * getStatusMessage and getErrorMessage both read strings through the application context taken
 * from GoToMyPCApplication, and return an empty string for values they do not map. linkifyText
 * turns each occurrence of a phrase in a TextView into a link to one fixed URL, then removes the
 * underline through CommonUtils.
 */
package com.seltaren.airtop.utils;

import android.text.util.Linkify;
import android.widget.TextView;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.rest.SessionExitReason;
import com.seltaren.worxdesktop.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageResolver {

	/**
	 * Prompts that need no status line, and any prompt not listed, yield an empty string; a null
	 * prompt makes the switch throw NullPointerException.
	 */
	public static String getStatusMessage(PromptText prompte) {
		android.content.Context context = Application.getApplicationContext(GoToMyPCApplication.getInstance());
		String statusMessage = "";
		switch(prompte) {
			case Enter_Access_Code:
			case PleaseEnterTheAccessCode:
			case Invalid_Access_Code:
			case Incorrect_Access_Code:
			case RadiusServerDidNotRespond:
			// No status message for these prompts
			break;
			case Waiting_Title:
				statusMessage = Context.getString(context, R.string.waitingTitle);
			break;
			case Waiting_Message:
				statusMessage = Context.getString(context, R.string.waitingMessage);
			break;
			case Client_Authorization:
				statusMessage = Context.getString(context, R.string.viewer_blocked);
			break;
			case UnableToAuthenticateTitle:
				statusMessage = Context.getString(context, R.string.unable_to_authenticate_titile);
			break;
			case UnableToAuthenticateMessage:
				statusMessage = Context.getString(context, R.string.unable_to_authenticate_message);
				break;
			case Retry:
				statusMessage = Context.getString(context, R.string.retry);
			break;
			case Cancel:
				statusMessage = Context.getString(context, R.string.cancel_Button);
			break;
			case AuthenticatingTitle:
				statusMessage = Context.getString(context, R.string.authenticating_title);
			break;
			case AuthenticatingMessage:
				statusMessage = Context.getString(context, R.string.authenticating_message);
			break;
			case AccessDeniedTryAgain:
				statusMessage = Context.getString(context, R.string.accessDeniedTryAgain);
			break;
			case AccessDeniedTitle:
				statusMessage = Context.getString(context, R.string.accessDeniedTitle);
			break;
			case SwitchingUsers:
				statusMessage = Context.getString(context, R.string.switchingUser);
				break;
			case Invalid_System_Credentials:
				statusMessage = Context.getString(context, R.string.usercredentials_failed_msg);
				break;
			default:
				statusMessage = "";
				break;
		}
		return statusMessage;
	}
	
	/**
	 * Several reasons share one string: GST, Authentication and QuitLocalError all give
	 * general_error, and UserQuit and UpgradeQuit both give disconnected. Reasons not listed
	 * return an empty string, and a null reason throws NullPointerException.
	 */
	public static String getErrorMessage(SessionExitReason exitReason) {
		android.content.Context context = Application.getApplicationContext(GoToMyPCApplication.getInstance());
		String errorMessage;
		switch(exitReason) {
			case localComm_Message:
				errorMessage = Context.getString(context, R.string.host_lost_connection);
				break;
			case AnotherUser_Message:
				errorMessage = Context.getString(context, R.string.another_connection_inprogress);
				break;
			case UserQuit_Message:
				errorMessage = Context.getString(context, R.string.disconnected);
				break;
			// None and RemoteClose both report a lost connection with the host.
			case None_Message:
				errorMessage = Context.getString(context, R.string.lost_connection_with_host);
				break;
			case GST_Message:
				errorMessage = Context.getString(context, R.string.general_error);
				break;
			case Authentication_Message:
				errorMessage = Context.getString(context, R.string.general_error);
				break;
			case UpgradeQuit_Message:
				errorMessage = Context.getString(context, R.string.disconnected);
				break;
			case GuestInactivityTimeout_Message:
				errorMessage = Context.getString(context, R.string.inactivity_session_guest);
				break;
			case InactivityTimeout_Message:
				errorMessage = Context.getString(context, R.string.secure_disconnect);
				break;
			case RemoteClose_Message:
				errorMessage = Context.getString(context, R.string.lost_connection_with_host);
				break;
			case QuitLocalError_Message:
				errorMessage = Context.getString(context, R.string.general_error);
				break;
			case GuestQuitLocalError_Message:
				errorMessage = Context.getString(context, R.string.inactivity_session_guest_reinvite);
				break;
			case ExitReason_DoNotDisturb:
				errorMessage = Context.getString(context, R.string.remote_user_denied_access);
				break;
			default:
				errorMessage = "";
				break;
		}
		return errorMessage;
	}
	
	/**
	 * Does nothing unless the view's current text contains the phrase as a literal. For matching,
	 * though, the phrase is compiled as a regular expression, so characters such as "." or "("
	 * keep their regex meaning.
	 */
	public static void linkifyText(final String url, String textToAddHyperLink, TextView textView, String urlPrefix) {
		String textViewText = textView.getText().toString();
		if (textViewText.contains(textToAddHyperLink)) {
		    // Accepts every match, so each occurrence of the phrase becomes a link.
		    Linkify.MatchFilter matchFilter = new Linkify.MatchFilter() {
				@Override
				public final boolean acceptMatch(CharSequence s, int start, int end) {
					return true;
				}
			};
			// Replaces the matched text with the given url, so every link points to the same
			// target whatever text it covers.
			Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
				@Override
				public String transformUrl(final Matcher match, String matchedText) {
					return url;
				}
			};
			// urlPrefix goes to Linkify as the scheme prefix, which Linkify applies to the URL
			// returned by the transform filter.
			Linkify.addLinks(textView, Pattern.compile(textToAddHyperLink), urlPrefix, matchFilter, transformFilter);
			// Runs after addLinks, so the URLSpans it just created are among those restyled
			// without an underline.
			CommonUtils.replaceUrlSpansWithNoUnderline(textView);
		}
	}
}
