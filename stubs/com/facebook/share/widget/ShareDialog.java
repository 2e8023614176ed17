/*
 * Stand-in for the Facebook SDK's share dialog (Facebook's share screen is not rebuilt here): starts
 * the screen "com.facebook.SHARE" for a result with the extras "title", "description" and "url".
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
    public static final int REQUEST_CODE = 64207;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.SHARE");
    }

    public static boolean canShow(Class<ShareLinkContent> contentType) {
        return true;
    }

    @Override
    protected void putContent(Intent intent, ShareLinkContent content) {
        intent.putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription())
                .putExtra("url", String.valueOf(content.getContentUrl()));
    }

    @Override
    protected Sharer.Result readResult(Intent data) {
        return new Sharer.Result();
    }
}
