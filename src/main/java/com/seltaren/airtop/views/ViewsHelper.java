/*
 * Holds no state or behaviour and can only be constructed from within this package.
 */
package com.seltaren.airtop.views;

public class ViewsHelper {
	
	ViewsHelper () {
		
	}
	
	
}
