/*
 * Small UI helpers for the SDK: rounded solid backgrounds, string resources read through the
 * application held by MetaX, a text builder that appends an orange clickable phrase, and layout
 * parameters for a full-screen centred window view. The helpers keep no state beyond the shared
 * INSTANCE.
 */
package com.meta.metaxsdk.utils;

import android.app.Application;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meta.metaxsdk.MetaX;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UIUtil {

    public static final UIUtil INSTANCE = new UIUtil();

    /**
     * Builds a solid-colour background with rounded corners; radius is the corner radius in
     * pixels, applied to all four corners.
     */
    public static GradientDrawable createDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static String getResString(int resId, Object... objs) {
        Application application = MetaX.INSTANCE.getApplication();
        // Returns an empty string instead of failing when MetaX has no application yet; objs fill
        // the format placeholders of the resource string.
        if (application != null) {
            String string = application.getString(resId, objs);
            if (string != null) {
                return string;
            }
        }
        return "";
    }

    /**
     * @param text 字符串内容
     * @param highLight 需要点击的内容
     * */
    public static SpannableStringBuilder getSpannableStringBuilder(
        String text,
        String highLight,
        final Function1<? super View, Unit> callback
    ) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        int start;
        int end;
        // The highlight is appended after text, so its spans run from text.length() to the new
        // end; for example, text "Read " (5 chars) and highLight "terms" give start 5 and end 10.
        stringBuilder.append(highLight);
        start = text.length();
        end = stringBuilder.length();
        // Exclusive-exclusive spans mean characters inserted later at either edge take neither the
        // colour nor the click.
        stringBuilder.setSpan(
            new ForegroundColorSpan(Color.parseColor("#FF9500")),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        stringBuilder.setSpan(
            new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Clicks reach callback only when the hosting TextView uses a movement method
                    // that dispatches ClickableSpan clicks, such as LinkMovementMethod.
                    callback.invoke(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the underline a ClickableSpan draws by default, leaving only the
                    // colour to mark the link.
                    ds.setUnderlineText(false);
                }

            },
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return stringBuilder;
    }

    public static WindowManager.LayoutParams layoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION attaches the view as an application window, and the RGBA_8888 format
        // has an alpha channel, so translucent backgrounds can show through.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

}
