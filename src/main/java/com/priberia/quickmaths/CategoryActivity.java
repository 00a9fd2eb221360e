/*
 * Category picker screen: it looks up the touch sound once on creation, and each category click
 * plays that sound, maps the clicked button to a category sign and opens the level screen with
 * that sign in the intent.
 */
package com.priberia.quickmaths;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CategoryActivity extends BaseActivity {

	private int touchSoundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		touchSoundId = app.getSounds().get(
				Integer.parseInt(getString(R.string.touch_key)));
	}

	public void selectCategory(View v) {

		try {
			soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
			// Open the level screen for the selected category
			String category;
			switch (v.getId()) {
				case R.id.category_btnSub:
					category = getString(R.string.cat_sub);
					break;
				case R.id.category_btnMul:
					category = getString(R.string.cat_mul);
					break;
				case R.id.category_btnDiv:
					category = getString(R.string.cat_div);
					break;
				// Any id other than the three buttons above, including the addition button, falls
				// back to addition.
				default:
					category = getString(R.string.cat_add);
			}
			Intent levelIntent = new Intent(CategoryActivity.this, UserLevelActivity.class);
			levelIntent.putExtra(getString(R.string.intent_category), category);
			startActivity(levelIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
