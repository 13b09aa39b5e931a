/*
 * Page of doctors, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class Doctor {

	public Page page;
	public List<Doctors> doctors;
}
