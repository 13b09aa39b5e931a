/*
 * Adds an authentication token string to the fields User already holds.
 */
package com.ixmenix.yijiaren.bean;

/**
 * 登陆时返回的用户
 */
public class LoginUser extends User {

	public String authentication_token;

}
