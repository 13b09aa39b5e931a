/*
 * Page of companies, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class CompanyResponse {

	public Page page;
	public List<Company> companies;
}
