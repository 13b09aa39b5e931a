/*
 * Single-method callback that passes one boolean, check, to the implementer.
 */
package com.ixmenix.yijiaren.bean;

public interface OnChangedListener {
	
	public void OnChanged(boolean check);

}
