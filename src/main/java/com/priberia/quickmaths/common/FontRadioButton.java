package com.priberia.quickmaths.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.priberia.quickmaths.R;

public class FontRadioButton 
extends RadioButton {
	
	public FontRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(this, attrs);
	}

	private void applyFont(FontRadioButton view, AttributeSet attrs) {
		
		// Layout previews stop here, so the editor shows the default typeface and never reads
		// assets.
		if (isInEditMode())
			return;
		
		String fontFile = "FuturaExtraBlackBT.ttf";
		
		if (attrs != null) {
			
			// Find font attributes
			TypedArray da = getResources().obtainAttributes(attrs, R.styleable.FontTextView);
			
			for (int i = 0; i < da.getIndexCount(); i++) {
				int attr = da.getIndex(i);
				
				// Only customFont is read, as the asset path of the font; any other attribute is
				// ignored.
				if (attr == R.styleable.FontTextView_customFont) {
					fontFile = da.getString(attr);
				}
			}
			
			// Recycle styleable attributes
			da.recycle();
		}
		
		Typeface tf = null;
		// If the asset cannot be loaded, tf stays null and that null is still passed to
		// setTypeface.
		try {
			tf = Typeface.createFromAsset(getResources().getAssets(), fontFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Set default specified font style
		setTypeface(tf);
	}
}
