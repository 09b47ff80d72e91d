// Stand-in for Umeng share's RequestType (com.umeng.socialize.controller).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
