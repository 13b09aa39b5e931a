/*
 * Wraps a list of industroys entries, each with a name and an id.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class industroy {
	public List<industroys> industries;
}
