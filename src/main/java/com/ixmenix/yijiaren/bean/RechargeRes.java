/*
 * Holds a result code, a message and the Ping0 charge object.
 */
package com.ixmenix.yijiaren.bean;

/**
 * 充值
 */
public class RechargeRes {

	public int code;
	public String message;
	public Ping0 ping;

}
