/*
 * Parses a query-style string of key=value pairs separated by '&' into a map. It exposes the host
 * build number directly and other entries through a SessionInfo view. The view shares the same
 * map, reads it on each call and converts numbers with Integer.parseInt. A missing key or
 * non-numeric text therefore throws. Getters for values the string does not carry return a fixed
 * null or 0.
 */
package com.seltaren.airtop.utils;

import java.util.HashMap;
import java.util.Map;

import com.seltaren.airtop.SessionInfo;
import com.seltaren.log.Log2;

public class UrlParams {

	private Map<String, String> params;

	public UrlParams(String url){
		
		params = new HashMap<String, String>();
		
		// A null url throws here, while an empty one yields a single empty piece that the length
		// check then skips.
		String[] uriParams = url.split("&");

		for (String param : uriParams) {
			
			// Only the first two pieces are kept. For example, "a=b=c" stores a→b, and both "flag"
			// and "flag=" split to one piece and are skipped. A repeated key keeps its last value.
			String[] keyvalue = param.split("=");

			if (keyvalue != null && keyvalue.length > 1) {
				
				String key = keyvalue[0];
				String value = keyvalue[1];
				
				params.put(key, value);
			}
		}
	}

	public int getHostBuildNumber() {
		
		// A missing key passes null to parseInt, which throws NumberFormatException.
		return Integer.parseInt(params.get("HostBuildNumber"));
	}

	
	public SessionInfo toSessionParams(){
		
		// Wraps the same map without copying it.
		return new SessionParams(params);
		
	}
	
	private class SessionParams implements SessionInfo {

		private Map<String, String> values;

		public SessionParams(Map<String, String> params){
			
			this.values = params;
			
		}
		
		/**
		 * Accessor for ClientId
		 */
		@Override
		public int getSessionId(){		
			return Integer.parseInt(values.get("ClientId"));
		}

		/**
		 * Accessor for GuestToken
		 */
		@Override
		public String getGuestToken(){		
			return values.get("GuestToken");
		}

	
		@Override
		public String getProxyHost(){
			// return the first of the comma separated proxy hosts
			String str = values.get("ProxyHost");

			// "h1,h2" gives "h1". A missing key throws NullPointerException on the split.
			String[] dnsArray = str.split(",");
			
			return dnsArray[0];
		}

		/**
		 * Accessor for Port.
		 */
		@Override
		public int getProxyPort(){

			String str = values.get("ProxyPort");
			String[] portArray = str.split(",");
			
			// "8200,443" gives 8200, while a leading space such as " 8200" makes parseInt throw.
			return Integer.parseInt(portArray[0]);
		}
		
		/**
		 * All proxy ports parsed from the comma separated list; blank or
		 * unparsable entries stay 0.
		 */
		@Override
		public int[] getProxyPorts(){
			// Entries are trimmed only for the blank test and not for parsing. For example, "80,
			// 443" gives {80, 0}, "80,,443" gives {80, 0, 443}, and a missing key throws before
			// the loop.
			int[] portArray = null;

			String str = values.get("ProxyPort");
			String[] strArray = str.split(",");

			if (strArray != null){
				int strArrayLen = strArray.length;
				portArray = new int[strArrayLen];

				for (int i = 0; i < strArrayLen; i++){
					try {
						if (strArray[i].trim().length() > 0)
							{
							portArray[i] = Integer.parseInt(strArray[i]);
							}

					} catch (Exception e) {
						Log2.info("URLSessionParametersProvider.getPortArray:Exception=" + e.toString());
					}

				}
			}
			return portArray;
		}

		/**
		 * Accessor for SessionId
		 */
		@Override
		public int getClientId() {
			return Integer.parseInt(values.get("SessionId"));
		}

		/**
		 * Accessor for Sek
		 */
		@Override
		public String getSessionEncryptionKey() {
			return values.get("SEK");
		}

		/**
		 * Accessor for FlowCtlTokens
		 */
		@Override
		public int getHeight() {
			return Integer.parseInt(values.get("flowCtlTokens"));
		}

		/**
		 * Accessor for FlowCtlPacketSize
		 */
		@Override
		public int getFlowCtlPacketSize() {
			return Integer.parseInt(values.get("flowCtlPacketSize"));
		}


		/**
		 * Accessor for UserLocale
		 */
		@Override
		public String getUserLocale() {
			return values.get("UserLocale");
		}

		/**
		 * This and the overrides below return constants, because the parsed string carries none of
		 * these values.
		 */
		@Override
		public String getAccessCode() {
			return null;
		}

		@Override
		public String getAccessCodeSalt() {
			return null;
		}

		@Override
		public int getFlags() {
			return 0;
		}

		@Override
		public String getFfoParameters() {
			return null;
		}

		@Override
		public int getAudioFlowCtlPacketSize() {
			return 0;
		}

		@Override
		public int getAudioFlowCtlTokens() {
			return 0;
		}

		@Override
		public String getDirectConnectParams() {
			return null;
		}

		@Override
		public int getWindowSize() {
			return 0;
		}

		@Override
		public int getShowFeedback() {
			return 0;
		}

		@Override
		public String getCommServerHostName() {
			return null;
		}

		@Override
		public int getSsNumTokens() {
			return 0;
		}

		@Override
		public int getNumSockets() {
			return 0;
		}

		@Override
		public int getUseHourGlass() {
			return 0;
		}

	}
}
