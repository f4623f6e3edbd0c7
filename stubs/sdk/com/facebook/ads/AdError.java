/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), whose implementation ships as Dalvik
 * code that cannot run on the JVM. Plain behaviour: a load succeeds at once with blank content,
 * show() reports displayed then dismissed, nothing is fetched.
 */
package com.facebook.ads;

public class AdError {
}
