/*
 * Page of company_supplies entries, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class CompanySupply {

    public Page page;
    public List<Companys> company_supplies;
}
