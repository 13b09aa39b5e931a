/*
 * Holds an orderInfo string; Credential nests it as alipay.
 */
package com.ixmenix.yijiaren.bean;

public class Alipay {
    public String orderInfo;
}
