/*
 * Extends Bean; Gson reads the JSON name key into the text field.
 */
package com.ixmenix.yijiaren.bean;

import com.google.gson.annotations.SerializedName;
import com.ixmenix.yijiaren.base.Bean;

/**
 * 行业
 */
public class Profession extends Bean {

	@SerializedName("name")
	public String text;
	

}
