/*
 * Empty class with no fields or methods.
 */
package com.ixmenix.yijiaren.bean;

public class Extra {

}
