/* Stand-in for Umeng share's QQ sign-in handler. */
package com.umeng.socialize.sso;

public class p extends ad {
}
