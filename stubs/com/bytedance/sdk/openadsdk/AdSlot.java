/*
 * Stand-in for the ad SDK's slot (see TTAdSdk.java): the sizes asked for; the blank splash view
 * takes the image size.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    int imageWidth;
    int imageHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * This setter ignores its value, as do setExpressViewAcceptedSize and setAdLoadType.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
