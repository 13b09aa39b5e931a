/*
 * Holds an entry's id, cost_points, role, update time, two current-user flags, a Usersmall and a
 * demand.
 */
package com.ixmenix.yijiaren.bean;

public class QiangDan {
	public int id;
	public int cost_points;
	public String role;
	public String updated_at;
	public boolean is_friend_of_current_user;
	public boolean is_bid_of_current_user;
	public Usersmall user;
	public demand demand;

}
