/*
 * Page of boardroom requests, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class DisposeResponse {

	public Page page;
	public List<BoardroomRequests> boardroom_requests;

}
