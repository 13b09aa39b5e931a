/*
 * Holds a single company_supply entry next to paging information.
 */
package com.ixmenix.yijiaren.bean;

public class CompanySupplys {

	public Companys company_supply;
	public Page page;

}
