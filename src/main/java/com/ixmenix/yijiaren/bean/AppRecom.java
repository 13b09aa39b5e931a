/*
 * Recommended-app entry: image path, download path and info, plus the inherited text.
 */
package com.ixmenix.yijiaren.bean;

import com.ixmenix.yijiaren.base.Bean;

public class AppRecom extends Bean{

	public String imgPath;
	public String downloadPath;
	public String info;

}
