/*
 * Holds one post with its text, type, image and voice URLs, praise and favorite flags, a User,
 * inline SimpleComment and Praises lists with their counts, and an isDown flag.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Post {
	public int id;
	public String body;
	public String message_type;
	public String image_url;
	public String image1_url;
	public String image2_url;
	public String image3_url;
    /**
     * The unimage fields start as empty strings, unlike the other image URLs, which start as null.
     */
    public String unimage1_url="";
    public String unimage2_url="";
    public String unimage3_url="";
	public String voice_url;
	public String voice_duration;
	public boolean is_praised;
	public boolean is_favorited;
	public String updated_at;
	public User user;
	public int quoted_count;
	public List<SimpleComment> comments;
	public List<Praises> praises;
	public int agreeds_count;
	public int comments_count;
	public int praises_count;
	public boolean isDown;
}
