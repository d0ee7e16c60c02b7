/*
 * Mirrors MPC24BitCodec for the 8-bit native variant. Each method forwards to the MPC_8Bit native
 * method of the same role and passes the handle from create through unchanged.
 */
package com.seltaren.MPC;

public class MPC8BitCodec implements MPCCodec {
	/**
	 * One static MPCjni serves every instance, because that class holds no state.
	 */
	protected static MPCjni jni = new MPCjni();

	@Override
	public int create(byte[] streamBuffer, boolean decodingScheme) {
		return jni.MPC_8Bit_create(streamBuffer, decodingScheme);
	}

	@Override
	public int getELSCoder(int handle) {
		// MPCStream calls this once, right after create, and stores the returned coder handle.
		return jni.MPC_8Bit_getELSCoder(handle);
	}

	@Override
	public int getDecoder(int handle) {
		return jni.MPC_8Bit_decoder(handle);
	}

	@Override
	public void decode(int handle, int Skip, int maxSamples,
			byte[] sampleBuffer, int outMode) {
		jni.MPC_8Bit_decode(handle, Skip, maxSamples, sampleBuffer, outMode);
	}

	@Override
	public void setQuality(int handle, int q) {
		jni.MPC_8Bit_setQuality(handle, q);
	}

	@Override
	public void setOptions(int handle, int optionFlags) {
		jni.MPC_8Bit_setOptions(handle, optionFlags);
	}

	@Override
	public void decodeLossy(int handle, int Skip, int maxSamples,
			byte[] sampleBuffer, int outMode, int maxBytes) {
		jni.MPC_8Bit_decodeLossy(handle, Skip, maxSamples, sampleBuffer,
				outMode, maxBytes);
	}

	@Override
	public void dispose(int handle) {
		// This is reached through MPCStream's finalizer, with the handle it obtained at
		// construction.
		jni.MPC_8Bit_dispose(handle);
	}

}
