/*
 * Holds page info and a list of YouQiu listings in the supplies field.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class youqiubiyinResponse {
	public Page page;
	public List<YouQiu> supplies;
}
