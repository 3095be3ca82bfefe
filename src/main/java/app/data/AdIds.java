/*
 * Holds three ad unit ID strings that Gson fills from the fb_-prefixed JSON keys, and toString
 * prints them under those same key names.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class AdIds {
    @SerializedName("fb_nativeads_id")
    public String nativeAdsId;

    @SerializedName("fb_bannerads_id")
    public String bannerAdsId;

    @SerializedName("fb_interstitialads_id")
    public String interstitialAdsId;

    @Override
    public String toString()
    {
        return "ClassPojo [fb_nativeads_id = "+nativeAdsId+", fb_bannerads_id = "+bannerAdsId+", fb_interstitialads_id = "+interstitialAdsId+"]";
    }
}
