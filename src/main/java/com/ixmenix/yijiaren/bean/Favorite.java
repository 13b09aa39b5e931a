/*
 * Favorite record that points at a target by its type and id.
 */
package com.ixmenix.yijiaren.bean;

public class Favorite {

	public String created_at;
	public String target_id;
	public Targets targets;
	public String id;
	public String target_type;

}
