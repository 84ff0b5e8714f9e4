/* Stand-in for Umeng share's Sina sign-in handler. */
package com.umeng.socialize.sso;

public class n extends ad {
}
