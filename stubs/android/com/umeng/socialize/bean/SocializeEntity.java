// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the share session a share service is made for, named by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
