/*
 * Wraps a native binary-tree decoder built from an MPC coder handle, and frees it when the object
 * is finalized.
 */
package com.seltaren.MPC;

public class BinaryTreeDecoder
{
	private static MPCjni jni = new MPCjni();
	
	private int handle;
	
	public BinaryTreeDecoder( int MPCHandle )
	{
		handle = jni.BinaryTree_create( MPCHandle );
	}
	
	@Override
	protected void finalize() throws java.lang.Throwable
	{
		jni.BinaryTree_dispose(handle);
		super.finalize();
	}
	
	public int decode ( )
	{
		return jni.BinaryTree_decode( handle );	
	}
}
