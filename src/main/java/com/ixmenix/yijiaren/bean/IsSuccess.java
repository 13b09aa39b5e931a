/*
 * Holds a single success flag.
 */
package com.ixmenix.yijiaren.bean;

public class IsSuccess {
    public boolean success;
}
