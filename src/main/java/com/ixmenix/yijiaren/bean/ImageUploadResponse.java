/*
 * Upload result with the same URL fields as ImageUploadRespon but a string id.
 */
package com.ixmenix.yijiaren.bean;

public class ImageUploadResponse {

	public String id;
    public String thumb_url;
	public String origin_url;
	public String mid_url;
}
