/*
 * Company supply entry: title, content, up to three image URLs, view, comment and favorite counts,
 * favorite state, and the owning company's id, name and avatar.
 */
package com.ixmenix.yijiaren.bean;

public class Companys {
    public String title;
    public String company_avatar_url;
    public int comments_count;
    public String link;
    public String image3_url;
    public String location;
    public String content;
    public int view_count;
    public String updated_at;
    public int favorites_count;
    public String image1_url;
    public String company_name;
    public boolean is_favorited;
    public int company_id;
    public int id;
    public String image2_url;

}
