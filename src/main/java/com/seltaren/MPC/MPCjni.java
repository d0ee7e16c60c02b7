/*
 * Declares the native entry points: three for binary-tree decoders, plus two parallel sets of
 * eight for the 24-bit and 8-bit codecs. Each entry point takes or returns an int handle.
 */
package com.seltaren.MPC;

public class MPCjni {
	  /**
	   * The argument is the ELS coder handle that MPCStream cached, not the stream handle itself.
	   */
	  public native int BinaryTree_create(int MPChandle);
	  public native int BinaryTree_decode( int BinaryTreeHandle );
	  /**
	   * BinaryTreeDecoder.finalize calls this and ignores the returned int.
	   */
	  public native int BinaryTree_dispose( int BinaryTreeHandle );

	  //used by the MPC24BitCodec class
	  public native int MPC_24Bit_create	 ( byte StreamBuffer[], boolean DecodingScheme );
	  /**
	   * The result is what MPCStream stores as coderHandle and what BinaryTree_create later
	   * receives.
	   */
	  public native int MPC_24Bit_getELSCoder( int MPCHandle );
	  public native int MPC_24Bit_decoder 	 ( int MPCHandle );
	  public native void MPC_24Bit_decode 	 ( int MPCHandle, int Skip, int MaxSamples, byte SampleBuffer[], int OutMode );
	  public native void MPC_24Bit_setQuality( int MPCHandle, int Q );
	  public native void MPC_24Bit_setOptions( int MPCHandle, int optionFlags );
	  public native void MPC_24Bit_decodeLossy ( int MPCHandle, int Skip, int MaxSamples, byte SampleBuffer[], int OutMode, int MaxBytes );
	  /**
	   * MPC24BitCodec.dispose calls this and discards the returned int.
	   */
	  public native int MPC_24Bit_dispose ( int MPCHandle );

	  //used by the MPC8BitCodec class
	  public native int MPC_8Bit_create	   ( byte StreamBuffer[], boolean DecodingScheme );
	  public native int MPC_8Bit_getELSCoder( int MPCHandle );
	  public native int MPC_8Bit_decoder     ( int MPCHandle );
	  public native void MPC_8Bit_decode 	 ( int MPCHandle, int Skip, int MaxSamples, byte SampleBuffer[], int OutMode );
	  public native void MPC_8Bit_setQuality ( int MPCHandle, int Q );
	  public native void MPC_8Bit_setOptions ( int MPCHandle, int optionFlags );
	  public native void MPC_8Bit_decodeLossy( int MPCHandle, int Skip, int MaxSamples, byte SampleBuffer[], int OutMode, int MaxBytes );
	  /**
	   * MPC8BitCodec.dispose calls this and ignores the int result.
	   */
	  public native int MPC_8Bit_dispose   ( int MPCHandle );
}
