// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

/**
 * One ad request. Every request yields exactly one placeholder ad, so the count, deep-link,
 * image-size and load-type settings are accepted and ignored.
 */
public final class AdSlot {
    final String codeId;
    final float expressWidthDp;
    final float expressHeightDp;
    final int rewardAmount;
    final String rewardName;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        expressWidthDp = b.expressWidthDp;
        expressHeightDp = b.expressHeightDp;
        rewardAmount = b.rewardAmount;
        rewardName = b.rewardName;
    }

    public static final class Builder {
        private String codeId;
        private float expressWidthDp;
        private float expressHeightDp;
        private int rewardAmount;
        private String rewardName;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /** Width and height in dp; a height of 0 means "fit the content". */
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressWidthDp = widthDp;
            this.expressHeightDp = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            this.rewardAmount = amount;
            return this;
        }

        public Builder setRewardName(String name) {
            this.rewardName = name;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
