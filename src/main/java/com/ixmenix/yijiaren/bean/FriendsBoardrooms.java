/*
 * Page of boardrooms, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class FriendsBoardrooms {

	public Page page;
	public List<Boardroom> boardrooms;

}
