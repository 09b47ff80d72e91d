// Stand-in for Umeng share's SocializeEntity (com.umeng.socialize.bean): names the controller a share went through.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
