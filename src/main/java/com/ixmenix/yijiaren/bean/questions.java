/*
 * Pairs one question text with its choice holder of lettered options.
 */
package com.ixmenix.yijiaren.bean;

public class questions {
	public String question;
	public choice choice;
}
