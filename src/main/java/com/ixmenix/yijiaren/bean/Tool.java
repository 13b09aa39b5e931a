/*
 * Holds one tool's id, name, icon, link and creation time, all as Strings.
 */
package com.ixmenix.yijiaren.bean;

public class Tool {
	
	public String id;
	public String name;
	public String icon;
	public String link;
	public String create_at;

}
