/*
 * Comment record with author, target, quoted reply fields and a list of child comments; its ids
 * mix int and string types.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Comment {

    public User user;
    public String body;
    public int id;
    public String user_name;
    public String user_id;
    public String user_avatar;
    public String target_type;
    public String updated_at;
    public String created_at;
	public String target_name;
	public int target_id;
	public Targets targets;
    public String quote_user_name;
    public String quote_body;
    public int quote_user_id;
	public List<CComment> child_comments;

}
