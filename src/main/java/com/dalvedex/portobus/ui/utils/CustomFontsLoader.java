/*
 * Creates each CustomFontsEnum typeface from assets on its first request and then returns the
 * cached copy from a static EnumMap.
 */
package com.dalvedex.portobus.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads each font from assets once and reuses it.
 */
public class CustomFontsLoader {

    private static final Map<CustomFontsEnum, Typeface> typefaces = new EnumMap<>(CustomFontsEnum.class);

    public static Typeface getTypeface(Context context, CustomFontsEnum font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            // The path comes from the enum name. For example, ExtraBold becomes
            // "fonts/ExtraBold.ttf".
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font.name() + ".ttf");
            typefaces.put(font, typeface);
        }
        return typeface;
    }
}
