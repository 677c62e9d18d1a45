// Stand-in for the ad SDK: it serves no ad.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
