/*
 * Implements MPCCodec by passing each call and its arguments straight to the matching MPC_24Bit
 * native method. The int handle that create returns is the first argument of every other method.
 */
package com.seltaren.MPC;

public class MPC24BitCodec implements MPCCodec {
	/**
	 * Shared by all instances, which works because MPCjni declares no fields of its own.
	 */
	protected static MPCjni jni = new MPCjni();

	@Override
	public int create(byte[] streamBuffer, boolean decodingScheme) {
		return jni.MPC_24Bit_create(streamBuffer, decodingScheme);
	}

	@Override
	public int getELSCoder(int handle) {
		// MPCStream caches this result as its coder handle and later passes it to
		// BinaryTree_create.
		return jni.MPC_24Bit_getELSCoder(handle);
	}

	@Override
	public int getDecoder(int handle) {
		return jni.MPC_24Bit_decoder(handle);
	}

	@Override
	public void decode(int handle, int skip, int maxSamples, byte[] sampleBuffer,
			int outMode) {
		jni.MPC_24Bit_decode(handle, skip, maxSamples, sampleBuffer, outMode);
	}

	@Override
	public void setQuality(int handle, int q) {
		jni.MPC_24Bit_setQuality(handle, q);
	}

	@Override
	public void setOptions(int handle, int optionFlags) {
		jni.MPC_24Bit_setOptions(handle, optionFlags);
	}

	@Override
	public void decodeLossy(int handle, int skip, int maxSamples,
			byte[] sampleBuffer, int outMode, int maxBytes) {
		jni.MPC_24Bit_decodeLossy(handle, skip, maxSamples, sampleBuffer,
				outMode, maxBytes);
	}

	@Override
	public void dispose(int handle) {
		// MPCStream calls this from its finalizer with the handle its constructor got from create.
		jni.MPC_24Bit_dispose(handle);
	}

}
