/* Stand-in for the Facebook SDK's game request content (Facebook's screens are not rebuilt here). */
package com.facebook.share.model;

/**
 * Holds only a title and a message, while the Facebook SDK's class also carries recipients and
 * data.
 */
public final class GameRequestContent {
    private final String mTitle;
    private final String mMessage;

    private GameRequestContent(Builder builder) {
        mTitle = builder.mTitle;
        mMessage = builder.mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public static final class Builder {
        private String mTitle;
        private String mMessage;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
