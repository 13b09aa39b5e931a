/*
 * Holds a charge result with int amounts, paid, refunded and livemode flags, order and transaction
 * numbers, failure details, and nested Extra, Credential, Metadata and Refunds objects. The
 * created and time_expire fields are ints, while time_paid and time_settle are Strings.
 */
package com.ixmenix.yijiaren.bean;

/**
 * 充值时返回的结果
 */
public class Ping0 {

	public String id;
	public boolean livemode;
	public int created;
	public String description;
	public boolean paid;
	public int amount;
	public boolean refunded;
	public int amount_refunded;
	public String app;
	public String channel;
	public Extra extra;
	public String client_ip;
	public String order_no;
	public Credential credential;
	public String failure_code;
	public String failure_msg;
	public Metadata metadata;
	public Refunds refunds;
	public String subject;
	public String body;
	public String time_paid;
	public int time_expire;
	public String time_settle;
	public String transaction_no;
	public String currency;
	public int amount_settle;
	public String object;

}
