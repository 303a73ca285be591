package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows message text. The kit has no emoticon pictures, so faces stay text; &lt;a&gt; tags become
 * links.
 */
public class MoonUtil {

    public static void identifyFaceExpressionAndATags(Context context, TextView textView, String value, int align) {
        if (value != null && value.contains("<a")) {
            textView.setText(Html.fromHtml(value));
        } else {
            textView.setText(value);
        }
    }
}
