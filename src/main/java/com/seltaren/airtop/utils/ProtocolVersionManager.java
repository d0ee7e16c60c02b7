/*
 * Negotiates protocol versions with a host. It sends the local versions and session type as a
 * query string, parses the host's reply into an array indexed by ProtocolType, and rates
 * compatibility from the two arrays. initVersions must run before parseHostVersions or the
 * compatibility and version getters, because it creates both arrays. checkCompatibility caches its
 * result, which isLimitedCompatibility then reports.
 */
package com.seltaren.airtop.utils;

import com.seltaren.log.Log2;

public class ProtocolVersionManager
{
	private static String LOG_PREFIX = "ProtocolVersionManager: ";

	private String rawHostVersion = "";
	
	/**
	 * Both arrays are indexed by ProtocolType.getIndex; host entries stay UNSET_VERSION until a
	 * reply is parsed.
	 */
	private int[] hostVersions; 
	private int[] localVersions;

	/**
	 * Holds the last result of checkCompatibility; it starts as fully compatible before any check.
	 */
	ProtocolConstants.Compatibility compatibility = ProtocolConstants.Compatibility.ePCFullyCompatible;
	
	private ProtocolConstants.SessionType sessionType = ProtocolConstants.SessionType.eSTScreenSharing;	

	public ProtocolVersionManager()
	{

	}

	public void initVersions()
	{
		hostVersions = new int[] {ProtocolConstants.UNSET_VERSION, ProtocolConstants.UNSET_VERSION, ProtocolConstants.UNSET_VERSION,
									ProtocolConstants.UNSET_VERSION, ProtocolConstants.UNSET_VERSION, ProtocolConstants.UNSET_VERSION,
									ProtocolConstants.UNSET_VERSION, ProtocolConstants.UNSET_VERSION, ProtocolConstants.UNSET_VERSION,
									ProtocolConstants.UNSET_VERSION};		
		
		localVersions = new int[] {ProtocolConstants.AUTH_VERSION, ProtocolConstants.SESSION_VERSION, ProtocolConstants.SCREEN_SHARING_VERSION,
				ProtocolConstants.DASHBOARD_VERSION, ProtocolConstants.DRNA_VERSION, ProtocolConstants.DBFILE_VERSION, 
				ProtocolConstants.DBAPP_VERSION, ProtocolConstants.FT_VERSION, ProtocolConstants.AUDIO_VERSION, ProtocolConstants.MRNA_VERSION};		
	}

	public String buildVersionString()
	{
		// The values come straight from ProtocolConstants rather than from localVersions, so the
		// two match only while those static fields are not changed after initVersions.
		String versionString = String.format(ProtocolConstants.PROTOCOL_FORMAT,
				 ProtocolConstants.AUTH_VERSION, ProtocolConstants.SESSION_VERSION, ProtocolConstants.SCREEN_SHARING_VERSION,
				 ProtocolConstants.DASHBOARD_VERSION, ProtocolConstants.DRNA_VERSION, ProtocolConstants.DBFILE_VERSION,
				 ProtocolConstants.DBAPP_VERSION, ProtocolConstants.FT_VERSION, ProtocolConstants.AUDIO_VERSION, ProtocolConstants.MRNA_VERSION);

		// With the default session type this appends "&sessType=0".
		String addTag = String.format("&%s=%d", ProtocolConstants.SESSION_TYPE_KEY , sessionType.getIndex());
		versionString += addTag;

		return versionString;
	}

	public void parseHostVersions(final String strVersions)
	{
		try
		{
			this.rawHostVersion = strVersions;

			// Fields follow ProtocolConstants.PROTOCOL_FORMAT
			String[] fields = this.rawHostVersion.split("&");
			// Fields are read by position and their keys are ignored. A reply with fewer fields
			// than protocols leaves every host version unchanged, and extra fields such as
			// sessType are ignored.
			if (hostVersions.length <= fields.length)
			{
				for (int i = 0; i < hostVersions.length; i++)
				{
					String[] subFields = fields[i].split("=");
					// For example, "auth=1&sess=1&ss=2..." sets hostVersions[2] to 2. A field
					// lacking "=" or holding a non-numeric value throws; the exception is caught
					// and logged, and the fields before it stay set.
					hostVersions[i] = Integer.parseInt(subFields[1]);
				}	
			}	
		}
		catch (Exception e)
		{
			Log2.error(LOG_PREFIX + " - error in parsing host protocol version");
		
		}
	}

	public ProtocolConstants.Compatibility checkCompatibility(final ProtocolConstants.SessionType eSessionType)
	{
		compatibility = computeCompatibility(eSessionType);
		return compatibility;
	}

	public ProtocolConstants.Compatibility computeCompatibility(final ProtocolConstants.SessionType eSessionType)
	{
		ProtocolConstants.Compatibility compatibility = ProtocolConstants.Compatibility.ePCFullyCompatible;

		// Any mismatch in the auth or session version is incompatible, and the side with the lower
		// number is the old one.
		if (hostVersions[ProtocolConstants.ProtocolType.ePTAuth.getIndex()] != localVersions[ProtocolConstants.ProtocolType.ePTAuth.getIndex()])
		{
			compatibility = hostVersions[ProtocolConstants.ProtocolType.ePTAuth.getIndex()] > localVersions[ProtocolConstants.ProtocolType.ePTAuth.getIndex()] ?
					ProtocolConstants.Compatibility.ePCNotCompatibleOldSelf : ProtocolConstants.Compatibility.ePCNotCompatibleOldRemote;
		}
		else if (hostVersions[ProtocolConstants.ProtocolType.ePTSession.getIndex()] != localVersions[ProtocolConstants.ProtocolType.ePTSession.getIndex()])
		{
			compatibility = hostVersions[ProtocolConstants.ProtocolType.ePTSession.getIndex()] > localVersions[ProtocolConstants.ProtocolType.ePTSession.getIndex()] ?
					ProtocolConstants.Compatibility.ePCNotCompatibleOldSelf : ProtocolConstants.Compatibility.ePCNotCompatibleOldRemote;
		}
		else
		{
			int hostSessionVersion = 0;
			int localSessionVersion = 0; 					
			// Only the feature used by the requested session type is compared; unlisted types fall
			// back to screen sharing.
			switch (eSessionType)
			{
				case eSTScreenSharing :
					hostSessionVersion = hostVersions[ProtocolConstants.ProtocolType.ePTScreenSharing.getIndex()];
					localSessionVersion =localVersions[ProtocolConstants.ProtocolType.ePTScreenSharing.getIndex()];
					break;
				case eSTDashBoard :
					hostSessionVersion = hostVersions[ProtocolConstants.ProtocolType.ePTDashboard.getIndex()];
					localSessionVersion = localVersions[ProtocolConstants.ProtocolType.ePTDashboard.getIndex()];
					break;
				case eSTDRNA :
					hostSessionVersion = hostVersions[ProtocolConstants.ProtocolType.ePTDRNA.getIndex()];
					localSessionVersion = localVersions[ProtocolConstants.ProtocolType.ePTDRNA.getIndex()];
					break;						
				default :
					hostSessionVersion = hostVersions[ProtocolConstants.ProtocolType.ePTScreenSharing.getIndex()];
					localSessionVersion = localVersions[ProtocolConstants.ProtocolType.ePTScreenSharing.getIndex()];
					break;
			}

			// Host 3 against local 1 gives a difference of 2, which is ePCNotCompatibleOldSelf.
			// Host 2 against local 1 gives limited, and equal versions give full. If no reply was
			// parsed, host auth 0 against local 1 already gives ePCNotCompatibleOldRemote.
			int versionDiff = hostSessionVersion - localSessionVersion;
			if (Math.abs(versionDiff) > 1)
			{
				compatibility = versionDiff > 0 ? ProtocolConstants.Compatibility.ePCNotCompatibleOldSelf : ProtocolConstants.Compatibility.ePCNotCompatibleOldRemote;
			}
			else if (Math.abs(versionDiff) == 1)
			{
				// Warn user
				compatibility = ProtocolConstants.Compatibility.ePCLimitedCompatibility;
			}
		}

		return compatibility;
	}
	
	public int getHostVersion(ProtocolConstants.ProtocolType type)
	{
		int version = ProtocolConstants.UNSET_VERSION;
		// Index 10 or above, which is only ePTLast, returns UNSET_VERSION instead of reading past
		// the array.
		if (type.getIndex() >= 0 && type.getIndex() < ProtocolConstants.ProtocolType.ePTLast.getIndex())
		{
			version = hostVersions[type.getIndex()];
		}
		return version;
	}
	
	public int getLocalVersion(ProtocolConstants.ProtocolType type)
	{
		int version = ProtocolConstants.UNSET_VERSION;
		if (type.getIndex() >= 0 && type.getIndex() < ProtocolConstants.ProtocolType.ePTLast.getIndex())
		{
			version = localVersions[type.getIndex()];
		}
		return version;
	}

	public boolean isLimitedCompatibility()
	{
		return compatibility == ProtocolConstants.Compatibility.ePCLimitedCompatibility;
	}

	public void setSessionType(final ProtocolConstants.SessionType eSessionType)
	{
		this.sessionType = eSessionType;
	}
}
