/*
 * Runs the easy-level arithmetic quiz: it shows a typed-out expression, offers four answer
 * choices, and tracks score, coins, lives and a countdown. onResume fetches a question template
 * from GameHelper, and loadQuestion turns it into operands and an expression, which also sets
 * runningResult. When the question text finishes animating, onAnimationStop calls showQuestion.
 * That method puts the correct answer in a random slot and fades the options in. checkAns then
 * scores the checked option and either ends the game or loads the next expression from the same
 * template.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.quickmaths.common.FontTextView;
import com.priberia.quickmaths.common.GameHelper;
import com.priberia.quickmaths.model.Question;

import java.util.ArrayList;

public class EasyQuestionAnswerActivity extends BaseActivity implements FontTextView.AnimationStopListener {
	private TextView timeText, scoreText, lifeText, coinsText;
	private RadioButton firstOption, secondOption, thirdOption, fourthOption;
	private Question currentQuestion;
	private ArrayList<String> operands;
	private Bundle resultBundle;

	private GameHelper gameHelper;
	private ArrayList<Double> answerValues;
	private String category, selectedAnswer = null;
	private EasyQuestionTimer timer;
	private FontTextView questionText;
	private RadioGroup optionGroup;
	private ImageButton submitButton;
	private double runningResult;
	/**
	 * mistakesLeft counts the wrong answers still allowed before a life is lost, and it is reset
	 * to 3 after each lost life. correctCount is compared against the correct_que_count resource
	 * to decide when the level is completed.
	 */
	private int score = 0, coins = 0, lives = 3, correctCount,
			mistakesLeft = 3, touchSoundId;
	/**
	 * Holds the last onTick value and is 0 until the first tick. onResume uses it to rebuild the
	 * timer, and the result bundles use it to compute elapsed time.
	 */
	private long timeRemaining;
	/**
	 * Template returned by GameHelper.getQuestion in onResume; every later expression in checkAns
	 * is generated from this same object.
	 */
	private Question nextQuestion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_answer_easy);

		// The touch key resource is parsed as an integer index into the app's sound list, so a
		// non-numeric resource throws NumberFormatException here, outside any catch.
		touchSoundId = app.getSounds().get(
				Integer.parseInt(getString(R.string.touch_key)));
		if (getIntent().getExtras() != null) {
			category = getIntent().getStringExtra(
					getString(R.string.intent_category));
		}
		gameHelper = new GameHelper();
		questionText = (FontTextView) findViewById(R.id.txtQuestion);
		questionText.setCharacterDelay(150);
		coinsText = (TextView) findViewById(R.id.txtQuestionCoins);
		lifeText = (TextView) findViewById(R.id.txtQuestionLife);
		scoreText = (TextView) findViewById(R.id.txtQuestionScore);
		timeText = (TextView) findViewById(R.id.txtQuestionTime);
		optionGroup = (RadioGroup) findViewById(R.id.radiogroup);
		submitButton = (ImageButton) findViewById(R.id.btnSubmit);
		firstOption = (RadioButton) findViewById(R.id.radioButton1);
		secondOption = (RadioButton) findViewById(R.id.radioButton2);
		thirdOption = (RadioButton) findViewById(R.id.radioButton3);
		fourthOption = (RadioButton) findViewById(R.id.radioButton4);

		lifeText.setText(String.valueOf(lives));

		scoreText.setText(String.valueOf(score));

		coinsText.setText(String.valueOf(coins));
		questionText.setOnAnimationStopListener(this);

		optionGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// clearCheck in loadQuestion fires this listener with no checked button
						// (-1), so the guard keeps selectedAnswer from being overwritten at that
						// point.
						if (group.getCheckedRadioButtonId() != -1) {
							selectedAnswer = ((RadioButton) findViewById(group
									.getCheckedRadioButtonId())).getText()
									.toString();
							soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
						}
					}
				});

		// Sets a 20-minute (1200000 ms) game limit with a tick every second; the same constant is
		// used below to turn remaining time into elapsed time.
		timer = new EasyQuestionTimer(1200000, 1000);
		timer.start();

	}

	public class EasyQuestionTimer extends CountDownTimer {
		int minutes, seconds;

		public EasyQuestionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reports elapsed time as 1200000 minus the last tick value. Because a new timer built
			// in onResume still writes timeRemaining, this stays correct across pauses.
			resultBundle = new Bundle();
			soundPool
					.play(app.getSounds()
							.get(Integer.parseInt(getString(R.string.gameover_key))),
							1, 1, 1, 0, 1f);
			resultBundle.putString(getString(R.string.intent_category),
					category);
			resultBundle.putString(getString(R.string.intent_coins),
					String.valueOf(coins));
			resultBundle.putString(getString(R.string.intent_score),
					String.valueOf(score));
			resultBundle.putString(getString(R.string.intent_time),
					String.valueOf(1200000 - timeRemaining));
			resultBundle.putString(getString(R.string.intent_level),
					getString(R.string.level_easy));
			gameHelper.showMessage(
					EasyQuestionAnswerActivity.this, R.string.game_over, true,
					resultBundle);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			timeRemaining = millisUntilFinished;
			// Splits the remaining time into minutes and seconds for display. For example, 754000
			// ms gives 754000 % 60000 = 34000, so 34 seconds, and 754000 % 3600000 / 60000 = 12
			// minutes, shown as "12:34".
			seconds = (int) ((millisUntilFinished % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
			minutes = (int) ((millisUntilFinished % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
			timeText.setText(String.format("%02d:%02d", minutes, seconds));
		}

	}

	public void checkAns(View v) {
		try {
			soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
			// Nothing is checked yet, so a prompt is shown and no score, mistake or question
			// change happens.
			if (selectedAnswer == null) {
				gameHelper.showMessage(this, R.string.message_selectans,
						false, null);
			} else {
				// The comparison works on text, so it depends on formatAnswer producing the same
				// string here as it did when showQuestion labelled the options.
				if (selectedAnswer
						.equalsIgnoreCase(String.valueOf(gameHelper
								.formatAnswer(category, runningResult)))) {
					gameHelper.showAnswerFeedback(this, true);
					// The returned Question is used only to carry the updated coin and score
					// totals, which replace the local counters when it is not null.
					currentQuestion = gameHelper.updateScore(
							EasyQuestionAnswerActivity.this,
							getString(R.string.level_easy), coins,
							score);
					if (currentQuestion != null) {
						coinsText.setText(String.valueOf(currentQuestion
								.getCoins()));
						scoreText.setText(String.valueOf(currentQuestion
								.getScore()));
						coins = currentQuestion.getCoins();
						score = currentQuestion.getScore();
					}
					correctCount++;
				} else {
					// Only the third wrong answer in a row costs a life, and that answer gets the
					// lost-life toast instead of the normal wrong-answer feedback. The toast is
					// skipped when the last life goes, because the game-over path below takes
					// over.
					if (--mistakesLeft == 0) {
						if (lives > 0) {
							--lives;
							lifeText.setText(String.valueOf(lives));
							if (lives > 0) {
								Toast.makeText(this,
										getString(R.string.lost_life),
										Toast.LENGTH_LONG).show();
							}
							mistakesLeft = 3;
						}
					} else {
						gameHelper.showAnswerFeedback(this, false);
					}
				}
				// Fade out animation for previous options
				Animation animFadeout = createFadeOutAnimation();
				optionGroup.setAnimation(animFadeout);
				optionGroup.startAnimation(animFadeout);
				// After a lost life, a completed level, or moving on, the options fade out. This
				// bundle has no intent_time entry, unlike the timeout and level-completed bundles.
				if (lives == 0) {
					resultBundle = new Bundle();
					resultBundle.putString(getString(R.string.intent_category),
							category);
					resultBundle.putString(getString(R.string.intent_coins),
							String.valueOf(coins));
					resultBundle.putString(getString(R.string.intent_score),
							String.valueOf(score));
					resultBundle.putString(getString(R.string.intent_level),
							getString(R.string.level_easy));
					stopTimers();
					soundPool.play(app.getSounds().get(
							Integer.parseInt(getString(R.string.gameover_key))),
							1, 1, 1, 0, 1f);
					gameHelper.showMessage(this, R.string.game_over,
							true, resultBundle);
				} else if (correctCount >= Integer.parseInt(getString(R.string.correct_que_count))) {
					resultBundle = new Bundle();
					resultBundle.putString(getString(R.string.intent_category),
							category);
					resultBundle.putString(getString(R.string.intent_coins),
							String.valueOf(coins));
					resultBundle.putString(getString(R.string.intent_score),
							String.valueOf(score));
					resultBundle.putString(getString(R.string.intent_time),
							String.valueOf(1200000 - timeRemaining));
					resultBundle.putString(getString(R.string.intent_level),
							getString(R.string.level_easy));
					stopTimers();
					gameHelper.showMessage(this, R.string.level_completed,
							true, resultBundle);
				} else {
					// Generates a fresh expression from the same template; the options reappear
					// only after the text animation ends and onAnimationStop runs.
					loadQuestion(nextQuestion);
				}
				// Cleared so that the next submit without a new selection shows the select-answer
				// prompt.
				selectedAnswer = null;
			}
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
	}

	/**
	 * Cancelling the countdown and stopping the typing animation keeps onFinish and
	 * onAnimationStop from firing while the activity is paused or the game has ended.
	 */
	private void stopTimers() {
		if (timeText != null) {
			timeText.clearAnimation();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (questionText != null) {
			questionText.stopAnimation();
		}
	}

	/**
	 * A helper method which return String expression by combining elements and
	 * symbols of {ArrayList}
	 *
	 * @param operandList
	 *            an object of {ArrayList<String>}
	 *
	 * @return {String} a String expression
	 */
	private String buildExpression(ArrayList<String> operandList) {
		// Prepare expression
		String expression = "0";
		// Evaluates strictly left to right with no operator precedence, using the category string
		// itself as the operator shown between operands. For example, with the add category,
		// ["3","4","5"] gives runningResult 3, then 7, then 12. A category matching none of the
		// four leaves runningResult at the first operand. A null list returns "0" and does not
		// change runningResult.
		if (operandList != null) {
			for (int index = 0; index < operandList.size(); index++) {
				if (index == 0) {
					expression = String.valueOf(operandList.get(index));
					runningResult = Double
							.parseDouble(operandList.get(index));
				} else {
					expression += category
							+ String.valueOf(operandList.get(index));
					if (category.equals(getString(R.string.cat_add)))
						runningResult += Double.parseDouble(operandList
								.get(index));
					else if (category.equals(getString(R.string.cat_sub)))
						runningResult -= Double.parseDouble(operandList
								.get(index));
					else if (category.equals(getString(R.string.cat_mul)))
						runningResult *= Double.parseDouble(operandList
								.get(index));
					else if (category.equals(getString(R.string.cat_div)))
						runningResult /= Double.parseDouble(operandList
								.get(index));
				}
			}
		}
		return expression;
	}

	/**
	 * This method builds the operands for the provided question and displays
	 * its expression.
	 *
	 * @param question
	 *            The question whose expression is displayed on the screen
	 */
	private void loadQuestion(Question question) {
		optionGroup.clearCheck();
		// Submit stays disabled until the fade-in of the new options starts in showQuestion, so an
		// answer cannot be submitted against a half-built question.
		submitButton.setEnabled(false);
		// Add two numbers only for the division operation to make the
		// equation clean
		if (!category.equals(getString(R.string.cat_div))) {
			operands = gameHelper.generateOperands(question.getDifficulty(),
					question.getOperandMin(), question.getNumberMax());
		} else {
			// The dividend is built as quotient times divisor so the division is exact. For
			// example, divisor 4 and quotient 7 give operands "28" and "4", and runningResult
			// becomes 7.0.
			operands = new ArrayList<String>();
			int divisor = gameHelper.randomInRange(
					question.getNumberMax(), question.getOperandMax());
			int quotient = gameHelper.randomInRange(question.getNumberMax(),
					question.getOperandMax());
			operands.add(0, String.valueOf(quotient * divisor));
			operands.add(1, String.valueOf(divisor));
		}
		// buildExpression must run before showQuestion, because it sets runningResult, which
		// becomes the correct option.
		questionText.animateText(buildExpression(operands));
	}

	/**
	 * nextIndex picks which of the four slots gets the correct answer, and the other three take
	 * the wrong answers in order. A value outside 1 to 4 matches no case, so the options keep
	 * their previous texts. operands.get(1) requires at least two operands.
	 */
	private void showQuestion(int nextIndex) {
		try {
			switch (nextIndex) {
			case 1:
				firstOption.setText(String
						.valueOf(gameHelper.formatAnswer(category,
								runningResult)));
				answerValues = gameHelper.generateWrongAnswers(this,
						operands.get(1), runningResult,
						category);
				secondOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(0))));
				thirdOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(1))));
				fourthOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(2))));
				break;
			case 2:
				secondOption.setText(String.valueOf(gameHelper.formatAnswer(
						category, runningResult)));
				answerValues = gameHelper.generateWrongAnswers( this,
						operands.get(1), runningResult,
						category);
				firstOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(0))));
				thirdOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(1))));
				fourthOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(2))));
				break;
			case 3:
				thirdOption.setText(String.valueOf(gameHelper.formatAnswer(
						category, runningResult)));
				answerValues = gameHelper.generateWrongAnswers( this,
						operands.get(1), runningResult,
						category);
				firstOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(0))));
				secondOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(1))));
				fourthOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(2))));
				break;
			case 4:
				fourthOption.setText(String.valueOf(gameHelper.formatAnswer(
						category, runningResult)));
				answerValues = gameHelper.generateWrongAnswers( this,
						operands.get(1), runningResult,
						category);
				firstOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(0))));
				secondOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(1))));
				thirdOption
						.setText(String.valueOf(gameHelper.formatAnswer(category, answerValues.get(2))));
				break;
			}

			Animation animationFadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					submitButton.setEnabled(true);
					optionGroup.setVisibility(View.VISIBLE);
					optionGroup.invalidate();
				}

			});
			//Once answer values are added, clear that value
			answerValues.clear();
			animationFadeIn.setDuration(1000);
			optionGroup.setAnimation(animationFadeIn);
			optionGroup.startAnimation(animationFadeIn);
		} catch (Resources.NotFoundException rnfe) {
			rnfe.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	@Override
	public void onAnimationStop() {
		// Runs when the expression finishes typing out, and chooses a random slot for the correct
		// answer.
		showQuestion(gameHelper.randomInRange(1, 4));
	}

	@Override
	public void onBackPressed() {
		GameHelper.confirmExit(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.stopTimers();

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			optionGroup.setVisibility(View.GONE);
			// A cancelled CountDownTimer cannot be resumed, so a new one is created from the
			// remaining time. Before the first tick, timeRemaining is 0 and no new timer is made.
			if (timeRemaining != 0) {
				timer.cancel();
				timer = new EasyQuestionTimer(timeRemaining, 1000);
				timer.start();
			}

			timeText.startAnimation(createBlinkAnimation());
			// Each resume fetches a template and loads a new expression, so the question shown
			// before a pause is replaced.
			nextQuestion = gameHelper.getQuestion(this,
					getString(R.string.level_easy), category);
			if (nextQuestion != null) {
				loadQuestion(nextQuestion);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
