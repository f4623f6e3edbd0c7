/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which needs Google Play
 * services on a device. Only what the app calls; nothing is fetched.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
