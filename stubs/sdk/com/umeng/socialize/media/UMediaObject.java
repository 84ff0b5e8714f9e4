/* Stand-in for Umeng share's media attached to a content. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
