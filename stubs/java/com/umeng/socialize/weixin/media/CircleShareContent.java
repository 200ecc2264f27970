/*
 * Stand-in for CircleShareContent of the Umeng share SDK 4 (com.umeng.socialize.weixin.media),
 * which no registry serves.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
