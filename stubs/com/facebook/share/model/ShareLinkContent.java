/*
 * Stand-in for the Facebook SDK's link content (its AndroidX dependencies are not served here):
 * a quote and a link.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
        contentUrl = builder.contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private String quote;
        private Uri contentUrl;

        /** Sets the quote. */
        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        /** Sets the link. */
        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
