package com.dalvedex.portobus.ui.utils;

/**
 * The fonts shipped in assets/fonts, one file per name.
 */
public enum CustomFontsEnum {
    Regular, ExtraBold
}
