/*
 * Ties one native stream, created by a codec, to a Java object. The constructor creates the handle
 * from the buffer and caches its ELS coder handle. Every later method forwards that handle to the
 * same codec, which disposes of it at finalization.
 */
package com.seltaren.MPC;

public class MPCStream
{
	public static final int MODE_0  = 0;
	public static final int MODE_1  = 1;
	public static final int MODE_2  = 2;

	/**
	 * The codec must stay the same for this object's life, because the handle only means something
	 * to the codec that created it.
	 */
	private MPCCodec codec;
	protected int handle;
	private int coderHandle;
	
	public MPCStream( byte streamBuffer[], MPCCodec codec, boolean decodingScheme )
	{
		this.codec = codec;
		handle = this.codec.create( streamBuffer, decodingScheme );
		// Fetched once here, so that createDecoder can build any number of decoders on the same
		// coder without another native call.
		coderHandle = this.codec.getELSCoder( handle );
	}

	@Override
	protected void finalize() throws java.lang.Throwable
	{
		codec.dispose( handle );
		super.finalize();
	}
	
	public BinaryTreeDecoder createDecoder( )
	{
		// Each call makes a new native tree from the cached coder handle, not from the stream
		// handle.
		return new BinaryTreeDecoder( coderHandle );
	}

	public int getDecoder( )
	{
		return codec.getDecoder( handle );
	}

	public void decode( int skip, int maxSamples, byte sampleBuffer[], int outMode )
	{
		codec.decode( handle, skip, maxSamples, sampleBuffer, outMode );
	}

	public void setQuality( int q )
	{
		codec.setQuality( handle, q );
	}

	public void setOptions( int optionFlags )
	{
		codec.setOptions( handle, optionFlags );
	}

	public void decodeLossy( int skip, int maxSamples, byte sampleBuffer[], int outMode, int maxBytes )
	{
		codec.decodeLossy( handle, skip, maxSamples, sampleBuffer, outMode, maxBytes );
	}
}
