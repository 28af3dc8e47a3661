/*
 * Renders chat text so that each bracketed token listed in ImChatFacePagerAdapter.FACES is drawn
 * as a 20dp image span. getFaceImageSpan instead covers an entire string with one image.
 */
package com.pelbelia.im.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.brivatro.livea.AppContext;
import com.pelbelia.common.adapter.ImChatFacePagerAdapter;
import com.pelbelia.common.utils.DpUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字里的表情 [xx] 显示成图片
 */
public class ImTextRender {

    /**
     * Matches a bracket pair with at least one character between them and no nested brackets, so
     * in "[[a]b]" only "[a]" matches.
     */
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static CharSequence getFaceImageSpan(String str, int faceImageRes) {
        SpannableString span = new SpannableString(str);
        // The span covers the entire string, so the image replaces all of its characters.
        span.setSpan(imageSpan(faceImageRes), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static CharSequence renderChatMessage(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            // The lookup uses the whole match, brackets included, and unknown tokens stay as plain
            // text.
            Integer res = ImChatFacePagerAdapter.FACES.get(matcher.group());
            if (res != null) {
                builder.setSpan(imageSpan(res), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private static ImageSpan imageSpan(int res) {
        Drawable drawable = ContextCompat.getDrawable(AppContext.sInstance, res);
        // Every face is drawn as a 20dp square whatever the drawable's own size.
        int size = DpUtil.dp2px(20);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }
}
