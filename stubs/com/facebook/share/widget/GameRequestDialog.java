/*
 * Stand-in for the Facebook SDK's game request dialog (Facebook's screens are not rebuilt here):
 * starts the screen "com.facebook.GAME_REQUEST" for a result with the extras "title" and
 * "message"; the answer's "recipients" extra (a string list) holds the invited users' ids.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final int REQUEST_CODE = 64211;

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.GAME_REQUEST");
    }

    @Override
    protected void putContent(Intent intent, GameRequestContent content) {
        intent.putExtra("title", content.getTitle()).putExtra("message", content.getMessage());
    }

    @Override
    protected Result readResult(Intent data) {
        ArrayList<String> recipients = data == null ? null : data.getStringArrayListExtra("recipients");
        return new Result(recipients == null ? new ArrayList<String>() : recipients);
    }

    public static final class Result {
        private final List<String> mRecipients;

        Result(List<String> recipients) {
            mRecipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }
}
