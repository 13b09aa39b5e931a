/*
 * Upload result holding thumb, mid and origin URLs and an int id.
 */
package com.ixmenix.yijiaren.bean;

public class ImageUploadRespon {

    public String thumb_url;
    public String origin_url;
    public int id;
    public String mid_url;
}
