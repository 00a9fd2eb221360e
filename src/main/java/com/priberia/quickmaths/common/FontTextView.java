/*
 * Text view that loads its typeface from an asset file and can reveal text one character at a
 * time. The two-argument constructor takes the application's shared sound pool and a typing sound
 * id, then picks the font: the path from a string resource, unless the customFont attribute
 * overrides it. animateText resets the state and posts typeRunnable on the view's Handler. Each
 * run plays the sound, shows one more character and reposts itself until the whole text is shown,
 * then tells the stop listener.
 */
package com.priberia.quickmaths.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.priberia.quickmaths.MathsApplication;
import com.priberia.quickmaths.R;

public class FontTextView 
extends TextView {
	
	private Context context;
	private MathsApplication app;
	private SoundPool soundPool;
	private int soundId;
	
	public FontTextView(Context context) {
		super(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.app = (MathsApplication) context.getApplicationContext();
		
		// Typewriter key sound
		soundPool = app.getSoundPool();
		// The sound id comes from the application's sound collection, keyed by the integer parsed
		// from a string resource.
		soundId = app.getSounds().get(Integer.parseInt(this.context.getString(R.string.typewiter_key)));
		applyCustomFont(this, attrs);
	}

	private void applyCustomFont(FontTextView view, AttributeSet attrs) {
		
		if (isInEditMode())
			return;
		
		String fontFile = this.context.getResources().getString(R.string.custom_font_file);
		
		if (attrs != null) {
			
			// Find font attributes
			TypedArray da = getResources().obtainAttributes(attrs, R.styleable.FontTextView);
			
			for (int i = 0; i < da.getIndexCount(); i++) {
				int attr = da.getIndex(i);
				
				if (attr == R.styleable.FontTextView_customFont) {
					fontFile = da.getString(attr);
				}
			}
			
			// Recycle styleable attributes
			da.recycle();
		}
		
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(getResources().getAssets(), fontFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Set default font style
		setTypeface(tf);
	}
	
	// Fields for Animation	    
	private CharSequence text;
    private int charIndex;
    private long characterDelay = 250;
    private Handler handler = new Handler();
    private AnimationStopListener animationListener;
    
    private Runnable typeRunnable = new Runnable() {
    	
        @Override
		public void run() {
        	try {
				soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        	} catch (IllegalStateException ex) {
        		ex.printStackTrace();
        	}
        	
            // For "abc" the runs show "", "a", "ab" and then "abc", so there are four runs. At the
            // default 250 ms delay the listener fires on the fourth run, about one second after
            // animateText.
            setText(text.subSequence(0, charIndex++));
            
            if (charIndex <= text.length()) {
            	handler.postDelayed(typeRunnable, characterDelay);
            } else {
            	if (animationListener != null)
            		animationListener.onAnimationStop();
            }
        }
    };
    
    public void animateText(CharSequence text) {
    	this.text = text;
    	charIndex = 0;

    	setText("");
    	// Pending runs are removed first so that a restarted animation does not interleave with
    	// the previous one.
    	handler.removeCallbacks(typeRunnable);
    	handler.postDelayed(typeRunnable, characterDelay);
    }
    
    public void stopAnimation() {
    	handler.removeCallbacks(typeRunnable);
    }

    public void setCharacterDelay(long characterDelay) {
        this.characterDelay = characterDelay;
    }
    
    public void setOnAnimationStopListener(AnimationStopListener listener) {
    	this.animationListener = listener;
    }
    
    public interface AnimationStopListener {
    	public void onAnimationStop();
    }
}
