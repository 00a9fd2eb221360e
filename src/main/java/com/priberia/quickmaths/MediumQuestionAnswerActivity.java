/*
 * Runs a medium-level timed quiz for one arithmetic category. Operands are generated, evaluated
 * left to right into runningTotal and typed out by the FontTextView; when that typing stops, the
 * correct value and three wrong ones are put in radio buttons, with the correct one at a random
 * position. checkAns compares the picked text with the formatted runningTotal, updates score,
 * coins, wrong tries and lives, then loads the next question or ends the game. One 15-minute
 * QuestionTimer runs across all questions, and its last tick is kept in timeRemaining so it can be
 * rebuilt after a pause. Running out of time or lives shows game over with a result bundle.
 */
package com.priberia.quickmaths;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.quickmaths.common.FontTextView;
import com.priberia.quickmaths.common.GameHelper;
import com.priberia.quickmaths.model.Question;

import java.util.ArrayList;

public class MediumQuestionAnswerActivity extends BaseActivity implements FontTextView.AnimationStopListener {
	private FontTextView questionText;
	private ImageView lifeImage1, lifeImage2, lifeImage3;
	private ImageButton submitButton;
	private RadioButton option1, option2, option3, option4;
	private RadioGroup optionGroup;
	private TextView timeText, scoreText, coinsText;
	private String category;
	private String selectedAnswer = null;
	/**
	 * wrongTries counts down from 3 on each wrong answer; at 0 one life is lost and it resets to
	 * 3, so nine wrong answers end the game. correctCount is checked against the correct_que_count
	 * resource to finish the level.
	 */
	private int score = 0, coins = 0, lives = 3, wrongTries = 3, correctCount;
	/**
	 * Holds the three wrong values only while the options are filled; showQuestion clears it
	 * afterwards.
	 */
	private ArrayList<Double> answerValues;
	private GameHelper gameHelper;
	private Bundle resultBundle;
	/**
	 * Correct answer of the current question, written by evaluateExpression and read by
	 * showQuestion and checkAns.
	 */
	private double runningTotal;
	private ArrayList<String> operands;
	/**
	 * Question settings fetched in onResume and reused for every following question until the next
	 * resume.
	 */
	private Question savedQuestion;
	private Question answeredQuestion;
	private QuestionTimer countDownTimer;
	/**
	 * Last millisecond value reported by onTick; it stays 0 until the first tick arrives.
	 */
	private long timeRemaining;
	private int touchSoundId;

	/**
	 * Counts down the whole level, not a single question, and shows the remaining time in timeText
	 * as mm:ss.
	 */
	public class QuestionTimer extends CountDownTimer {
		int minutes, seconds;

		public QuestionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Time ran out: the result carries category, coins, score and level, but no elapsed
			// time, unlike level completion.
			resultBundle = new Bundle();
			soundPool.play(app.getSounds().get(Integer.parseInt(getString(R.string.gameover_key))), 1, 1, 1, 0, 1f);
			resultBundle.putString(getString(R.string.intent_category), category);
			resultBundle.putString(getString(R.string.intent_coins), String.valueOf(coins));
			resultBundle.putString(getString(R.string.intent_score), String.valueOf(score));
			resultBundle.putString(getString(R.string.intent_level), getString(R.string.level_med));
			gameHelper.showMessage(MediumQuestionAnswerActivity.this, R.string.game_over, true, resultBundle);
		}

		@Override
		public void onTick(long millis) {
			timeRemaining = millis;
			// Example: 754000 ms left gives 12 minutes and 34000 % 60000 / 1000 = 34 seconds,
			// shown as "12:34".
			int millisInHour = (int) (millis % DateUtils.HOUR_IN_MILLIS);
			minutes = (int) (millisInHour / DateUtils.MINUTE_IN_MILLIS);
			seconds = (int) ((millisInHour % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
			timeText.setText(String.format("%02d:%02d", minutes, seconds));
		}

	}

	/**
	 * Each part is null-checked so this can run from onPause or at game end whatever has been
	 * created.
	 */
	private void stopTimersAndAnimations() {
		if(timeText!=null) {
			timeText.clearAnimation();
		}

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		if(questionText!=null) {
			questionText.stopAnimation();
		}
	}

	/**
	 * Greys the icon that matches the remaining count: 2 lives left greys lifeImage3, 1 greys
	 * lifeImage2, 0 greys lifeImage1, and any other count changes nothing. Call it after lives is
	 * decremented.
	 */
	private void hideLostLife() {
		if (lives == 0) {
			lifeImage1.setImageResource(R.drawable.medium_icon_life_gone);
		} else if (lives == 1) {
			lifeImage2.setImageResource(R.drawable.medium_icon_life_gone);
		} else if (lives == 2) {
			lifeImage3.setImageResource(R.drawable.medium_icon_life_gone);
		} else {
			return;
		}
	}

	/**
	 * pos 1 to 4 chooses the button that gets the correct answer; the other three get answerValues
	 * 0, 1 and 2 in button order. Example: pos 3 puts the correct value in option3 and the wrong
	 * values in option1, option2 and option4. The second operand and the total are passed to
	 * generateWrongAnswers.
	 */
	private void showQuestion(int pos) {
		try {
			switch (pos) {
				case 1:
					option1.setText(String.valueOf(gameHelper.formatAnswer(category, runningTotal)));
					// Generate answer choices left
					answerValues = gameHelper.generateWrongAnswers(this,
							operands.get(1), runningTotal, category);
					option2.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(0))));
					option3.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(1))));
					option4.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(2))));
					break;
				case 2:
					option2.setText(String.valueOf(gameHelper.formatAnswer(category, runningTotal)));
					// Generate answer choices left
					answerValues = gameHelper.generateWrongAnswers(this,
							operands.get(1), runningTotal, category);
					option1.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(0))));
					option3.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(1))));
					option4.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(2))));
					break;
				case 3:
					option3.setText(String.valueOf(gameHelper.formatAnswer(category, runningTotal)));
					// Generate answer choices left
					answerValues = gameHelper.generateWrongAnswers(this,
							operands.get(1), runningTotal, category);
					option1.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(0))));
					option2.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(1))));
					option4.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(2))));
					break;
				case 4:
					option4.setText(String.valueOf(gameHelper.formatAnswer(category, runningTotal)));
					// Generate answer choices left
					answerValues = gameHelper.generateWrongAnswers(this,
							operands.get(1), runningTotal, category);
					option1.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(0))));
					option2.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(1))));
					option3.setText(String.valueOf(gameHelper.formatAnswer(category,
							answerValues.get(2))));
					break;
			}
			// Display radio buttons
			Animation ani = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			// Submit was disabled in loadQuestion and is enabled again only when the options start
			// fading in, so it can't be submitted while the options are hidden.
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation anim) {
					submitButton.setEnabled(true);
					optionGroup.setVisibility(View.VISIBLE);
					optionGroup.invalidate();
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
				}
			});

			// Safe to clear here because the texts are already set; the next call builds a new
			// list.
			answerValues.clear();
			ani.setDuration(1000);
			optionGroup.setAnimation(ani);
			optionGroup.startAnimation(ani);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the display text and sets runningTotal as a side effect. An empty list leaves "0" and
	 * the old runningTotal. Example for subtraction with ["8","2","3"]: 8 becomes 6, then 3.
	 */
	private String evaluateExpression(ArrayList<String> operands) {
		String expression = "0";
		if (operands != null) {
			for (int i = 0; i < operands.size(); i++) {
				if (i == 0) {
					expression = String.valueOf(operands.get(i));
					runningTotal = Double.parseDouble(operands.get(i));
				} else {
					// The category string itself is inserted between operands as the operator
					// shown. Operations apply strictly left to right with no precedence, and an
					// unmatched category leaves runningTotal at the first operand.
					expression = expression + category + String.valueOf(operands.get(i));
					// Calculate running total
					if (category.equals(getString(R.string.cat_add))) {
						runningTotal = runningTotal
								+ Double.parseDouble(operands.get(i));
					} else if (category.equals(getString(R.string.cat_sub))) {
						runningTotal = runningTotal
								- Double.parseDouble(operands.get(i));
					} else if (category.equals(getString(R.string.cat_mul))) {
						runningTotal = runningTotal
								* Double.parseDouble(operands.get(i));
					} else if (category.equals(getString(R.string.cat_div))) {
						runningTotal = runningTotal
								/ Double.parseDouble(operands.get(i));
					}
				}
			}
		}
		return expression;
	}

	/**
	 * Clears the previous pick and disables submit; the options become usable again only through
	 * onAnimationStop and showQuestion.
	 */
	private void loadQuestion(Question question) {
		optionGroup.clearCheck();
		submitButton.setEnabled(false);
		// Generate question
		if (!category.equals(getString(R.string.cat_div))) {
			operands = gameHelper.generateOperands(question.getDifficulty(),
					question.getOperandMin(), question.getNumberMax());
		} else {
			// Division builds the dividend as a multiple of the divisor so the answer is whole.
			// Example: divisor 4 and multiplier 7 give dividend 28 and total 7.
			operands = new ArrayList<String>();
			int divisor = gameHelper.randomInRange(question.getNumberMax(), question.getOperandMax());
			int dividend = gameHelper.randomInRange(question.getNumberMax(), question.getOperandMax())
					* divisor;
			operands.add(0, String.valueOf(dividend));
			operands.add(1, String.valueOf(divisor));
		}

		// runningTotal is set before the text starts typing; when typing ends, onAnimationStop
		// shows the options.
		questionText.animateText(evaluateExpression(operands));
	}

	@Override
	public void onAnimationStop() {
		// Called by questionText when its typing animation stops; the random value is the correct
		// answer's button position.
		showQuestion(gameHelper.randomInRange(1, 4));
	}

	/**
	 * Handle the submission
	 */
	public void checkAns(View v) {
		try {
			soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
			Animation fadeOut = null;
			// Nothing picked yet: only a prompt is shown, and no state changes.
			if (selectedAnswer == null) {
				gameHelper.showMessage(MediumQuestionAnswerActivity.this, R.string.message_selectans, false, null);
			} else {

				if (selectedAnswer != null) {
					// The button texts come from the same formatAnswer call, so the pick matches
					// only when it shows the formatted correct total.
					if (selectedAnswer
							.equalsIgnoreCase(String.valueOf(gameHelper
									.formatAnswer(category, runningTotal)))) {
						gameHelper.showAnswerFeedback(MediumQuestionAnswerActivity.this, true);
						// updateScore receives the level and the current totals and returns the
						// new coins and score; a null result leaves them unchanged.
						answeredQuestion = gameHelper.updateScore(this,
								getString(R.string.level_med), coins, score);
						if (answeredQuestion != null) {
							coinsText.setText(String
									.valueOf(answeredQuestion.getCoins()));
							scoreText.setText(String
									.valueOf(answeredQuestion.getScore()));
							coins = answeredQuestion.getCoins();
							score = answeredQuestion.getScore();
						}
						correctCount++;
					} else {
						// If 3 wrong tries, reduce life else reduce wrong tries
						if (--wrongTries == 0) {
							if (lives > 0) {
								lives--;

								// The toast is skipped when the life lost was the last one,
								// because game over follows.
								if (lives > 0) {
									Toast.makeText(
											MediumQuestionAnswerActivity.this,
											getString(R.string.lost_life),
											Toast.LENGTH_LONG).show();
								}

								wrongTries = 3;
								hideLostLife();
							}
						} else {
							gameHelper.showAnswerFeedback(MediumQuestionAnswerActivity.this, false);
						}
					}

					// The options fade out after every answer, right or wrong, and stay hidden
					// until the next fade-in.
					fadeOut = createFadeOutAnimation();
					optionGroup.setAnimation(fadeOut);
					optionGroup.startAnimation(fadeOut);

					// Lives are checked before progress, so losing the last life ends the game
					// even when the correct count is reached.
					if (lives == 0) {
						resultBundle = new Bundle();
						resultBundle.putString(getString(R.string.intent_category), category);
						resultBundle.putString(getString(R.string.intent_coins), String.valueOf(coins));
						resultBundle.putString(getString(R.string.intent_score), String.valueOf(score));
						resultBundle.putString(getString(R.string.intent_level), getString(R.string.level_med));
						stopTimersAndAnimations();
						soundPool.play(app.getSounds().get(Integer.parseInt(getString(R.string.gameover_key))), 1, 1, 1, 0, 1f);
						gameHelper.showMessage(MediumQuestionAnswerActivity.this, R.string.game_over, true, resultBundle);
					} else if (correctCount < Integer.parseInt(getString(R.string.correct_que_count))) {
						loadQuestion(savedQuestion);
					} else {
						resultBundle = new Bundle();
						resultBundle.putString(getString(R.string.intent_category), category);
						resultBundle.putString(getString(R.string.intent_coins), String.valueOf(coins));
						resultBundle.putString(getString(R.string.intent_score), String.valueOf(score));
						resultBundle.putString(getString(R.string.intent_level), getString(R.string.level_med));
						// Elapsed level time: with 754000 ms left, 900000 - 754000 = 146000 ms.
						resultBundle.putString(getString(R.string.intent_time), String.valueOf(900000L - timeRemaining));
						stopTimersAndAnimations();
						gameHelper.showMessage(MediumQuestionAnswerActivity.this, R.string.level_completed, true, resultBundle);
					}

					// Reset so a second submit without a new pick shows the select prompt.
					selectedAnswer = null;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		GameHelper.confirmExit(MediumQuestionAnswerActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_answer_medium);
		touchSoundId = app.getSounds().get(Integer.parseInt(getString(R.string.touch_key)));
		questionText = (FontTextView) findViewById(R.id.txtQuestion);
		questionText.setCharacterDelay(125L);
		submitButton = (ImageButton) findViewById(R.id.btnSubmit);
		coinsText = (TextView) findViewById(R.id.txtCoins);
		scoreText = (TextView) findViewById(R.id.txtQuestionScore);
		timeText = (TextView) findViewById(R.id.txtQuestionTime);
		optionGroup = (RadioGroup) findViewById(R.id.radiogroup);
		option1 = (RadioButton) findViewById(R.id.radioButton1);
		option2 = (RadioButton) findViewById(R.id.radioButton2);
		option3 = (RadioButton) findViewById(R.id.radioButton3);
		option4 = (RadioButton) findViewById(R.id.radioButton4);

		// Lives
		lifeImage1 = (ImageView) findViewById(R.id.questionAnswer_imgLife1);
		lifeImage2 = (ImageView) findViewById(R.id.questionAnswer_imgLife2);
		lifeImage3 = (ImageView) findViewById(R.id.questionAnswer_imgLife3);

		// category drives both the operator text and the arithmetic in evaluateExpression and
		// loadQuestion.
		if (getIntent().getExtras() != null) {
			category = getIntent().getStringExtra(getString(R.string.intent_category));
		}

		gameHelper = new GameHelper();
		scoreText.setText(String.valueOf(score));// Default score is set to 0
		coinsText.setText(String.valueOf(coins));// Default coins is set to 0
		questionText.setOnAnimationStopListener(MediumQuestionAnswerActivity.this);
		// Stores the text of the checked button; the -1 id, such as after clearCheck, is skipped.
		optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() != -1) {
					int id = group.getCheckedRadioButtonId();
					RadioButton btn = (RadioButton) findViewById(id);
					selectedAnswer = btn.getText().toString();
					soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
				}
			}
		});

		// Question timer
		countDownTimer = new QuestionTimer(
				900000L, 1000);

		countDownTimer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// timeRemaining keeps the last tick so onResume can continue from it.
		stopTimersAndAnimations();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Options stay hidden until the next question's fade-in.
			optionGroup.setVisibility(View.GONE);
			// Before any tick the onCreate timer keeps running; after a pause the cancelled timer
			// is replaced by one starting from the last remaining time.
			if (timeRemaining != 0) {
				countDownTimer.cancel();
				countDownTimer = new QuestionTimer(timeRemaining, 1000);
				countDownTimer.start();
			}

			timeText.startAnimation(createBlinkAnimation());
			// A fresh question is loaded on every resume, so the question shown before a pause is
			// replaced.
			savedQuestion = gameHelper.getQuestion(this, getString(R.string.level_med),
					category);

			if (savedQuestion != null) {
				loadQuestion(savedQuestion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
