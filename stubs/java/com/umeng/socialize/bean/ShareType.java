/*
 * Stand-in for ShareType of the Umeng share SDK 4 (com.umeng.socialize.bean), which no registry
 * serves.
 */
package com.umeng.socialize.bean;

public enum ShareType {
    SHAKE
}
