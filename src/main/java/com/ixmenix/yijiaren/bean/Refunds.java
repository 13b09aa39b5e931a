/*
 * Holds an untyped data list together with a has_more flag, a url and an object string.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Refunds {

	public boolean has_more;
	public String url;
	public List data;
	public String object;

}
