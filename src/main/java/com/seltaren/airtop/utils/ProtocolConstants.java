/*
 * Holds the local protocol versions, the query-string format that reports them, and the enums used
 * to index and compare versions per protocol feature and per session type.
 */
package com.seltaren.airtop.utils;

public class ProtocolConstants
{
	public static final int UNSET_VERSION = 0;

	public static int AUTH_VERSION = 1;
	public static int SESSION_VERSION = 1;
	public static int SCREEN_SHARING_VERSION = 1;
	public static int DASHBOARD_VERSION = 1;
	public static int DBFILE_VERSION = 1;

	public static int DBAPP_VERSION = 1;
	public static int FT_VERSION = 1;
	public static int AUDIO_VERSION = 1;
	public static int MRNA_VERSION = 1; 
	public static int DRNA_VERSION = 1; 
	
	/**
	 * The field order matches the ProtocolType indexes, with drna before dbfile, because host
	 * replies in this format are parsed by position.
	 */
	public static String PROTOCOL_FORMAT = "auth=%d&sess=%d&ss=%d&db=%d&drna=%d&dbfile=%d&dbapp=%d&ft=%d&aud=%d&mrna=%d";
	public static String SESSION_TYPE_KEY = "sessType";

	public enum ProtocolType
	{
		ePTAuth(0),
		ePTSession(1),
		ePTScreenSharing(2),
		ePTDashboard(3),
		ePTDRNA(4), 
		ePTDBFile(5),		
		ePTDBApp(6),			
		ePTFT(7),		
		ePTAudio(8),	
		ePTMrna(9),	
		/**
		 * ePTLast is a count (10), not a protocol; it bounds the valid index range.
		 */
		ePTLast(10);

		private final int index;

		ProtocolType(int index)
		{
			this.index = index;
		}
		
		public int getIndex()
		{
			return index;
		}		
	}

	public enum SessionType
	{
		/**
		 * These indexes are sent as the sessType value.
		 */
		eSTScreenSharing(0),
		eSTDashBoard(1),
		eSTDRNA(2),
		eSTLast(3);

		private final int index;
		
		SessionType(int index)
		{
			
			this.index = index;
		}
		
		public int getIndex()
		{
			return index;
		}
	}	
	
	public enum Compatibility
	{
		ePCFullyCompatible,
		ePCNotCompatibleOldRemote,
		ePCNotCompatibleOldSelf,
		ePCLimitedCompatibility
	}

	public ProtocolConstants()
	{
	}
}
