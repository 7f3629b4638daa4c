/*
 * Plain data holder for an advertisement string and its URL; both fields are public, so callers
 * may use them directly or through the matching getter and setter.
 */
package com.tallevel.sdk.loader.result;

public class AdResult {
    public String Advertisement;
    public String AdvertisementURL;

    public String getAdvertisement() {
        return Advertisement;
    }

    public void setAdvertisement(String advertisement) {
        Advertisement = advertisement;
    }

    public String getAdvertisementURL() {
        return AdvertisementURL;
    }

    public void setAdvertisementURL(String advertisementURL) {
        AdvertisementURL = advertisementURL;
    }
}
