/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), whose implementation ships as Dalvik
 * code that cannot run on the JVM. Plain behaviour: a load succeeds at once with blank content,
 * show() reports displayed then dismissed, nothing is fetched.
 */
package com.facebook.ads;

/**
 * What buildLoadAdConfig().withAdListener(...).build() hands to loadAd: the listener.
 */
public class AdLoadConfig<L extends AdListener> {
    final L listener;

    private AdLoadConfig(L listener) {
        this.listener = listener;
    }

    public static class Builder<L extends AdListener> {
        private L listener;

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig<L> build() {
            return new AdLoadConfig<>(listener);
        }
    }
}
