/*
 * Stand-in for UMImage of the Umeng share SDK (com.umeng.socialize.media), which no registry
 * serves: an image to share (the code only passes it along).
 */
package com.umeng.socialize.media;

public class UMImage {
}
