/* Stand-in for Umeng share's request type. */
package com.umeng.socialize.bean;

public enum f {
	SOCIAL
}
