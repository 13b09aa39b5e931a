/*
 * Child comment with body, id, update time and author; all ids are strings.
 */
package com.ixmenix.yijiaren.bean;

public class CComment {
    public String body;
    public String id;
    public String updated_at;
    public String user_avatar;
    public String user_id;
    public String user_name;

}
