/*
 * Career article record with content, source, link, thumbnail, counters, a favorite flag and the
 * owning company's id.
 */
package com.ixmenix.yijiaren.bean;

public class Careers {
    public String author;
    public int comments_count;
    public int company_id;
    public String content;
    public int favorites_count;
    public String from;
    public int id;
    public boolean is_favorited;
    public String link;
    public String owner;
    public String thumb_s;
    public String title;
    public String updated_at;
    public int view_count;
}
