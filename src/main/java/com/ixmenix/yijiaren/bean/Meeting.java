/*
 * Holds a meeting's id, name, summary, notice and avatar, its visibility, member and friend
 * counts, the viewer's membership and request flags, its owning User and a password.
 */
package com.ixmenix.yijiaren.bean;

public class Meeting {

    public String id;
    public String name;
    public String summary;
    public String notice;
    public String avatar;
    public boolean is_public;
    public int members_count;
    public int friends_count;
    public boolean is_member;
    public boolean is_request;
    public User user;
    public String password;
    public boolean show_notice;

}
