/*
 * Base type with one public text field, extended by several display beans.
 */
package com.ixmenix.yijiaren.base;

public class Bean {
    public String text;
}
