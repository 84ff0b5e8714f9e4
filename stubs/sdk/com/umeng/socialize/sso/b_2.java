/* Stand-in for Umeng share's QZone sign-in handler. */
package com.umeng.socialize.sso;

public class b_2 extends ad {
}
