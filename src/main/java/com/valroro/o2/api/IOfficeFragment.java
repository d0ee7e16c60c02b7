package com.valroro.o2.api;

/**
 * The editing fragment as O2Activity sees it. EditingFragment implements it.
 */
public interface IOfficeFragment {
	/** Returns true when the fragment consumed the back press. */
	boolean onBackPressed();
}
