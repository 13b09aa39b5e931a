/*
 * Boardroom summary with member and friend counts, membership and request flags, owner details and
 * a nested DirectSeed.
 */
package com.ixmenix.yijiaren.bean;

public class Boardroom {
    public String avatar;
    public DirectSeed direct_seed;
    public int friends_count;
    public int id;
    public boolean is_member;
    public boolean is_request;
    public int members_count;
    public String name;
    public String user_avatar;
    public int user_id;
    public String user_name;

}
