/*
 * Wraps an object string and a nested Alipay payload.
 */
package com.ixmenix.yijiaren.bean;

public class Credential {
    public String object;

    public Alipay alipay;

}
