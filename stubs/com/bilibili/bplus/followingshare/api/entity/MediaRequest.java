/*
 * Stand-in for the bilibili share SDK's MediaRequest: the text and local images of a share.
 */
package com.bilibili.bplus.followingshare.api.entity;

public class MediaRequest {
    private String[] localImages;

    public String[] getLocalImages() {
        return localImages;
    }

    public static class Builder {
        private final MediaRequest request = new MediaRequest();

        public Builder setInputContent(String content) {
            return this;
        }

        public Builder setLocalImages(String[] images) {
            request.localImages = images;
            return this;
        }

        public MediaRequest build() {
            return request;
        }
    }
}
