/*
 * User with an added unReadCount counter.
 */
package com.ixmenix.yijiaren.bean;

public class Friend extends User {
    public int unReadCount;

}
