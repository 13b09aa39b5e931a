/*
 * Serializable doctor profile with a linked user, professional details, a follower count and an
 * is_follow flag.
 */
package com.ixmenix.yijiaren.bean;

import java.io.Serializable;

public class Doctors implements Serializable {
	public User user;
	public int id;

	public String full_name;

	public String good_at;

	public String profession;

	public String department;

	public String hospital;

	public String introduction;

	public int follow_count;

	public boolean is_follow;

}
