/*
 * Holds a result code, message and a single Hobby as the label.
 */
package com.ixmenix.yijiaren.bean;

public class Labelres {
	public int code;
	public String message;
	public Hobby label;
}
