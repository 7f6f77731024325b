package com.google.ads;

/** Stand-in for the ad SDK's AdRequest. */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
