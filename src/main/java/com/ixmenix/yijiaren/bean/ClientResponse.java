/*
 * Holds a client_configs list of PeiZhi entries.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class ClientResponse {


	public List<PeiZhi> client_configs;

}
