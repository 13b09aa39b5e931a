// Stand-in for the Easemob chat SDK 2.x (com.easemob), which no registry serves: the listener told when the chat connection comes up or drops.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	/**
	 * @param error the reason, e.g. -1023 (account removed) or -1014 (signed in on another device)
	 */
	void onDisconnected(int error);
}
