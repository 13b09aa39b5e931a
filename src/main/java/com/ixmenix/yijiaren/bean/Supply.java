/*
 * Wraps a single YouQiu under the supply field.
 */
package com.ixmenix.yijiaren.bean;

public class Supply {

	public YouQiu supply;

}
