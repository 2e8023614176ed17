/*
 * Stand-in for the Facebook SDK's callback manager (Facebook's sign-in service is not rebuilt
 * here). The answer of a Facebook screen comes back as an activity result for the request code
 * that the screen was started with: an "error" extra calls onError with its text, RESULT_OK calls
 * onSuccess with what the screen's reader takes from the data, anything else calls onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, BiConsumer<Integer, Intent>> mAnswers = new HashMap<>();

    /** A later registration for the same request code replaces the earlier one. */
    public <RESULT> void registerCallback(int requestCode, final FacebookCallback<RESULT> callback,
                                          final Function<Intent, RESULT> reader) {
        mAnswers.put(requestCode, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(reader.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> answer = mAnswers.get(requestCode);
        if (answer == null) {
            return false;
        }
        answer.accept(resultCode, data);
        return true;
    }
}
