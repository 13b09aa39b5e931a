/*
 * Page of favorites, returned with its paging information.
 */
package com.ixmenix.yijiaren.bean;

import java.util.List;

public class FavoriteResponse {

    public Page page;
    public List<Favorite> favorites;

}
