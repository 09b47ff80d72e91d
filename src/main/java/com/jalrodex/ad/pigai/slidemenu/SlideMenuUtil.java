/*
 * Holds a public counter that SlideMenuLayout increments for each built slot.
 */
package com.jalrodex.ad.pigai.slidemenu;

public class SlideMenuUtil {
	
	public int count=0;
	
}
