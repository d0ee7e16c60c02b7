/*
 * Declares the handle-based operations that MPCStream relies on. Create returns an int handle, and
 * every other method takes that handle as its first argument.
 */
package com.seltaren.MPC;

public interface MPCCodec
{
	int create ( byte streamBuffer[], boolean decodingScheme );
	int getELSCoder( int handle );
	int getDecoder( int handle );
	void decode ( int handle, int skip, int maxSamples, byte sampleBuffer[], int outMode );
	void setQuality( int handle, int q );
	void setOptions( int handle, int optionFlags );
	void decodeLossy( int handle, int skip, int maxSamples, byte sampleBuffer[], int outMode, int maxBytes );
	void dispose( int handle );
}
