package com.priberia.quickmaths;

/**
 * The attributes that FontTextView and FontRadioButton read from a layout. Index 0 is the file
 * name of the font asset.
 */
public final class StyleableAttrs {
	public static final int[] FontTextView = { R.attr.customFont };
}
