/*
 * Holds a single answer string in one public field.
 */
package com.ixmenix.yijiaren.bean;

public class answermesg {
	public String answer;
}
