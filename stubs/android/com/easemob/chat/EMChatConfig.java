// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: the SDK's environment modes.
package com.easemob.chat;

public class EMChatConfig {

	public enum EMEnvMode {
		EMSandboxMode, EMProductMode
	}
}
