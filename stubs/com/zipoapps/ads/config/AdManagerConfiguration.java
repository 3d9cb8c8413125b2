/*
 * Stand-in for the ad SDK's configuration: not the SDK, only the builder calls this app makes. No
 * ad is shown, so it keeps nothing.
 */
package com.zipoapps.ads.config;

public class AdManagerConfiguration {

    public static class Builder {
        public Builder bannerAd(String id) {
            return this;
        }

        public Builder interstitialAd(String id) {
            return this;
        }

        public Builder rewardedAd(String id) {
            return this;
        }

        public Builder nativeAd(String id) {
            return this;
        }

        public Builder exitBannerAd(String id) {
            return this;
        }

        public Builder exitNativeAd(String id) {
            return this;
        }

        public AdManagerConfiguration build() {
            return new AdManagerConfiguration();
        }
    }
}
