/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.ixmenix.yijiaren.bean;

public class Metadata {

}
