package com.google.ads;

/** Stand-in for the ad SDK's Ad: what an AdListener is told about. */
public interface Ad {
}
