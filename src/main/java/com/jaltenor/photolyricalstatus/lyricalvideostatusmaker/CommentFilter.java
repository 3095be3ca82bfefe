package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Rejects surrogate and symbol characters (emoji) and keeps only letters, digits and spaces.
 */
public final class CommentFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result;
        StringBuilder sb = new StringBuilder(end - start);
        boolean keepOriginal = true;
        for (int index = start; index < end; index++) {
            int type = Character.getType(source.charAt(index));
            // One such char rejects the whole inserted chunk, so pasted text containing emoji is
            // dropped entirely.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
            char charAt = source.charAt(index);
            if (VideoPlayActivity.isAllowedChar(charAt)) {
                sb.append(charAt);
            } else {
                keepOriginal = false;
            }
        }
        // Returning null tells the framework to keep source unchanged; this happens only when
        // every char passed.
        if (keepOriginal) {
            result = null;
        } else if (source instanceof Spanned) {
            SpannableString spannableString = new SpannableString(sb);
            TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, spannableString, 0);
            result = spannableString;
        } else {
            // For plain text, the disallowed chars are simply removed and the rest is kept in
            // order.
            result = sb;
        }
        return result;
    }
}
