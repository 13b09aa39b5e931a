/*
 * Single balance value, kept as a string rather than a number.
 */
package com.ixmenix.yijiaren.bean;

public class Balance {
    public String balance;
}
