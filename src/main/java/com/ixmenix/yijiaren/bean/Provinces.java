/*
 * Extends Bean with an id and a text field read from the JSON name key. copy returns a new
 * instance in which only id and text are set.
 */
package com.ixmenix.yijiaren.bean;

import com.google.gson.annotations.SerializedName;
import com.ixmenix.yijiaren.base.Bean;

/**
 * 省份城市
 */
public class Provinces extends Bean {

	public int id;

	@SerializedName("name")
	public String text;

	public Provinces copy() {
		Provinces provinces = new Provinces();
		provinces.id = this.id;
		provinces.text = this.text;
		return provinces;
	}

}
