/*
 * Holds the store choice as a mutable static, 1 unless changed elsewhere.
 */
package com.miviza.iamslots;

/**
 * The store of this build: 1 Google Play (IapModule), 2 Amazon (AmazonIapManager).
 */
public class Channel {
	public static int channelID = 1;
}
