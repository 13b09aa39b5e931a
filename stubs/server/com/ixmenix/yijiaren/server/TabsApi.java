// Stand-in for the app's server (in-memory): first loads of the main screen's tabs that no area
// serves yet.
package com.ixmenix.yijiaren.server;

/**
 * First loads of the main screen's tabs that no area serves yet. None are left: the boardroom
 * lists of ChatListActivity's second tab (account/boardrooms, boardrooms/count,
 * boardroom_requests) moved to {@link MeetingApi}.
 */
public final class TabsApi {

    private TabsApi() {
    }

    public static void register(YiServer server) {
    }
}
