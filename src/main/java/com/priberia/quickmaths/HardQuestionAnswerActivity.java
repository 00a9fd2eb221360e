/*
 * Runs a timed multiple-choice arithmetic quiz at the hard level. Each question's operands are
 * generated and joined with the category string as the operator, and buildExpression computes
 * currentResult from them. The expression is typed into the question view; when typing stops,
 * onAnimationStop places the correct answer in a random radio slot and fills the other three with
 * generated wrong values. checkAns compares the chosen text with the formatted result, then
 * updates score and coins or spends attempts and lives, and then loads the next question or ends
 * the game with a result bundle. A ten-minute countdown starts in onCreate, is stopped in onPause
 * and is rebuilt from the remaining time in onResume, which also loads a fresh question.
 */
package com.priberia.quickmaths;

import android.content.res.Resources;
import android.graphics.Typeface;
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

public class HardQuestionAnswerActivity extends BaseActivity implements FontTextView.AnimationStopListener {
    private String category;
    /**
     * score and coins are replaced by the totals that updateScore returns; lives counts down from
     * 3 and drives the life images; correctCount is compared with correct_que_count to finish the
     * level.
     */
    private int score = 0, coins = 0, lives = 3, correctCount;
    /**
     * Wrong answer values for the current question, read by showOptions and cleared once the
     * option texts are set.
     */
    private ArrayList<Double> answerValues;
    /**
     * Text of the checked radio button; null means nothing has been chosen since the last graded
     * submit.
     */
    private String selectedAnswer;
    private FontTextView questionView;
    private TextView coinsView;
    private TextView scoreView;
    private TextView timeView;
    private RadioGroup optionGroup;
    private RadioButton option1, option2, option3, option4;
    private Question question, answeredQuestion;
    private ImageView lifeImage1, lifeImage2, lifeImage3;
    private GameHelper quizHelper;
    /**
     * Numeric result of the current expression; set by buildExpression and read by showOptions and
     * checkAns.
     */
    private double currentResult;
    private ImageButton submitButton;
    private CountdownTimer countDownTimer;
    /**
     * Milliseconds remaining at the latest tick; stays 0 until the first tick, and onResume relies
     * on that.
     */
    private long timeLeftMillis;
    /**
     * Wrong submits left before a life is lost; it goes back to 3 each time a life is taken.
     */
    private int attemptsLeft = 3;
    private int touchSoundId;
    private Bundle resultBundle;
    /**
     * Operand strings of the current question; index 1 is passed to generateWrongAnswers as the
     * second operand.
     */
    private ArrayList<String> expressionParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_answer_hard);
        // Parses the touch key from a string resource and looks up its sample ID in the
        // application's map; a key missing from the map unboxes null and throws
        // NullPointerException.
        touchSoundId = app.getSounds().get(Integer.parseInt(getString(R.string.touch_key)));
        questionView = (FontTextView) findViewById(R.id.txtQuestion);
        submitButton = (ImageButton)findViewById(R.id.btnSubmit);
        questionView.setCharacterDelay(150);
        coinsView = (TextView) findViewById(R.id.hard_txtCoins);
        scoreView = (TextView) findViewById(R.id.hard_txtScore);
        timeView = (TextView)findViewById(R.id.hard_txtTime);

        optionGroup = (RadioGroup) findViewById(R.id.radiogroup);
        option1 = (RadioButton) findViewById(R.id.radioButton1);
        option2 = (RadioButton) findViewById(R.id.radioButton2);
        option3 = (RadioButton) findViewById(R.id.radioButton3);
        option4 = (RadioButton) findViewById(R.id.radioButton4);
        lifeImage1 = (ImageView) findViewById(R.id.hard_imgLife1);
        lifeImage2 = (ImageView) findViewById(R.id.hard_imgLife2);
        lifeImage3 = (ImageView) findViewById(R.id.hard_imgLife3);

        // The category string is the operator text in buildExpression and also selects the
        // arithmetic; it stays null when the intent carries no extras.
        if (getIntent().getExtras() != null)
            category = getIntent().getStringExtra(getString(R.string.intent_category));

        Typeface tf = Typeface.createFromAsset(getAssets(), "DigitalRegular.ttf");
        timeView.setTypeface(tf);

        quizHelper = new GameHelper();
        scoreView.setText(String.valueOf(score));
        coinsView.setText(String.valueOf(coins));
        questionView.setOnAnimationStopListener(this);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when nothing is checked, for example after clearCheck in
                // loadQuestion, so selectedAnswer is left as it was and findViewById is never
                // called with -1.
                if (group.getCheckedRadioButtonId() != -1) {
                    selectedAnswer = ((RadioButton) findViewById(group.getCheckedRadioButtonId())).getText().toString();
                    soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
                }
            }
        });

        // 600000 ms with a 1000 ms tick; checkAns reuses 600000 to work out the elapsed time.
        countDownTimer =  new CountdownTimer(600000, 1000); // 10 mins
        countDownTimer.start();
    }

    /**
     * Each step is skipped when its object is null; called from onPause and when the game ends.
     */
    private void stopTimers() {
        // stop timer animation
        if(timeView != null)
            timeView.clearAnimation();
        // Cancel the timer
        if(countDownTimer!=null)
            countDownTimer.cancel();
        // stop type animation
        if(questionView != null)
            questionView.stopAnimation();
    }

    /**
     * Turns off one image per lost life, working from the first image to the third: lives 2 turns
     * off image 1, lives 1 image 2, lives 0 image 3; with 3 lives nothing changes.
     */
    private void updateLifeImage() {
        // update life lost image
        if (lives == 0)
            lifeImage3.setImageResource(R.drawable.hard_life_inactive);
        else if (lives == 1)
            lifeImage2.setImageResource(R.drawable.hard_life_inactive);
        else if (lives == 2)
            lifeImage1.setImageResource(R.drawable.hard_life_inactive);
    }

    /**
     * optionNum picks the slot for the correct answer, and the other slots take wrong values 0, 1,
     * 2 in slot order. For example, optionNum 3 puts the result in option3 and the wrong values in
     * option1, option2 and option4.
     */
    private void showOptions(int optionNum) {
        try {
            switch (optionNum) {
                case 1:
                    option1.setText(String.valueOf(quizHelper.formatAnswer(category, currentResult)));
                    answerValues = quizHelper.generateWrongAnswers(this, expressionParts.get(1), currentResult, category);
                    option2.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(0))));
                    option3.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(1))));
                    option4.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(2))));
                    break;
                case 2:
                    option2.setText(String.valueOf(quizHelper.formatAnswer(category, currentResult)));
                    answerValues = quizHelper.generateWrongAnswers(this, expressionParts.get(1), currentResult, category);
                    option1.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(0))));
                    option3.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(1))));
                    option4.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(2))));
                    break;
                case 3:
                    option3.setText(String.valueOf(quizHelper.formatAnswer(category, currentResult)));
                    answerValues = quizHelper.generateWrongAnswers(this, expressionParts.get(1), currentResult, category);
                    option1.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(0))));
                    option2.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(1))));
                    option4.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(2))));
                    break;
                case 4:
                    option4.setText(String.valueOf(quizHelper.formatAnswer(category, currentResult)));
                    answerValues = quizHelper.generateWrongAnswers(this, expressionParts.get(1), currentResult, category);
                    option1.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(0))));
                    option2.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(1))));
                    option3.setText(String.valueOf(quizHelper.formatAnswer(category, answerValues.get(2))));
                    break;
            }
            // fade animation to display option buttons
            Animation fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            // Submit and the option group are turned on when the fade starts, undoing the disabled
            // button from loadQuestion and the hidden group from onResume.
            fade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    // enable submit button
                    submitButton.setEnabled(true);
                    // option buttons visibility
                    optionGroup.setVisibility(View.VISIBLE);
                    optionGroup.invalidate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            // The wrong values are no longer needed once they are written into the button texts.
            answerValues.clear();
            // set duration
            fade.setDuration(1000);
            // start animation
            optionGroup.setAnimation(fade);
            optionGroup.startAnimation(fade);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Evaluates strictly left to right with a single operator. If the category equals cat_add and
     * the parts are 6 and 3, the text is 6, the category and 3 joined, and currentResult becomes
     * 9; under cat_sub the parts 8, 2, 2 give 4. A null or empty list returns "0" and leaves
     * currentResult untouched. A category that matches none of the four leaves the result at the
     * first operand. Parsing a non-numeric part throws NumberFormatException.
     */
    private String buildExpression(ArrayList<String> parts) {
        // build expression string
        String expression = "0";
        if (parts != null) {
            for (int index = 0; index < parts.size(); index++) {
                if (index == 0) {
                    // build first part of expression (for e.g 2)
                    expression = String.valueOf(parts.get(index));
                    // set initial result value
                    currentResult = Double.parseDouble(parts.get(index));
                } else {
                    // build 2nd part e.g 2+3
                    expression += category + String.valueOf(parts.get(index));
                    // get expression result
                    if (category.equals(getString(R.string.cat_add)))
                        currentResult += Double.parseDouble(parts.get(index));
                    else if (category.equals(getString(R.string.cat_sub)))
                        currentResult -= Double.parseDouble(parts.get(index));
                    else if (category.equals(getString(R.string.cat_mul)))
                        currentResult *= Double.parseDouble(parts.get(index));
                    else if (category.equals(getString(R.string.cat_div)))
                        currentResult /= Double.parseDouble(parts.get(index));
                }
            }
        }
        return expression;
    }

    /**
     * @func: Load questions and options.
     */
    private void loadQuestion(Question question) {
        // clear option selection
        optionGroup.clearCheck();
        // disable submit button
        submitButton.setEnabled(false);
        // Division builds its operands so the quotient is whole: the dividend is the divisor times
        // a second random factor, both drawn with getNumberMax and getOperandMax as bounds. For
        // example, divisor 7 and factor 4 give 28 and 7, which is exactly 4. The other categories
        // get their operands from generateOperands.
        String expression = null;
        // build expression string
        if (!category.equals(getString(R.string.cat_div))) {
            // generate expression parts
            expressionParts = quizHelper.generateOperands(question.getDifficulty(), question.getOperandMin(), question.getNumberMax());
        } else {
            // generate expression parts for divide
            expressionParts = new ArrayList<>();
            // generate second number
            int secondNumber = quizHelper.randomInRange(question.getNumberMax(), question.getOperandMax());
            // generate first number so that further division can be done
            int firstNumber = secondNumber * quizHelper.randomInRange(question.getNumberMax(), question.getOperandMax());
            // Index 0 holds the dividend and index 1 the divisor, matching the order that
            // buildExpression and showOptions read.
            expressionParts.add(0, String.valueOf(firstNumber));
            expressionParts.add(1, String.valueOf(secondNumber));
        }

        // Must run before the typing animation ends, because onAnimationStop reads the
        // currentResult that this call sets.
        expression = buildExpression(expressionParts);
        // type the question; the options are shown once typing stops
        questionView.animateText(expression);
    }

    /**
     * Passes a random value between 1 and 4 as the slot for the correct answer.
     */
    @Override
    public void onAnimationStop() {
        // animation completed
        showOptions(quizHelper.randomInRange(1, 4));
    }

    /**
     * @func: method called when submit button is pressed
     */
    public void checkAns(View view) {
        // NumberFormatException comes from parsing the correct_que_count and gameover_key resource
        // strings; it is only printed.
        try {
            // play sound
            soundPool.play(touchSoundId, 1, 1, 1, 0, 1f);
            // With no selection, a message is shown and no counters, animations or questions
            // change.
            if (selectedAnswer == null)
                // no option has been selected and user has pressed the submit
                quizHelper.showMessage(this, R.string.message_selectans, false, null);
            else {
                // check the selected option is the actual answer
                if (selectedAnswer.equalsIgnoreCase(String.valueOf(quizHelper.formatAnswer(category, currentResult)))) {
                    // The match is textual and ignores case: the checked button's text is compared
                    // with the same formatAnswer output that showOptions wrote.
                    quizHelper.showAnswerFeedback(this, true);
                    // updateScore returns an object holding the new totals; when it returns null,
                    // coins and score keep their previous values.
                    answeredQuestion = quizHelper.updateScore(this, getString(R.string.level_hard), coins, score);
                    if (answeredQuestion != null) {
                        coinsView.setText(String.valueOf(answeredQuestion.getCoins()));
                        scoreView.setText(String.valueOf(answeredQuestion.getScore()));
                        coins = answeredQuestion.getCoins();
                        score = answeredQuestion.getScore();
                    }
                    // increment correct count
                    ++correctCount;
                } else {
                    // Three wrong submits cost one life. For example, attemptsLeft goes 3, 2, 1, 0
                    // over three misses, then lives drops from 3 to 2 and attemptsLeft resets to
                    // 3. A wrong answer still moves on to a new question below.
                    --attemptsLeft;
                    if (attemptsLeft == 0) {
                        // The lives > 0 guard keeps lives from going negative.
                        if (lives > 0) {
                            --lives;
                            updateLifeImage(); // update life icon
                            // toast will be added to queue only if not at last life
                            if (lives > 0)
                                Toast.makeText(this, getString(R.string.lost_life), Toast.LENGTH_LONG).show();
                            // reset attempts_left
                            attemptsLeft = 3;
                        }
                    } else
                        // the attempt that costs a life shows the lost-life toast or the game-over message instead
                        quizHelper.showAnswerFeedback(this, false);
                }

                // remove options from view
                Animation fade = createFadeOutAnimation();
                optionGroup.setAnimation(fade);
                optionGroup.startAnimation(fade);

                // check remaining lives
                if (lives == 0) {
                    // The game-over bundle has category, coins, score and level but no time entry.
                    resultBundle = new Bundle();
                    resultBundle.putString(getString(R.string.intent_category), category);
                    resultBundle.putString(getString(R.string.intent_coins), String.valueOf(coins));
                    resultBundle.putString(getString(R.string.intent_score), String.valueOf(score));
                    resultBundle.putString(getString(R.string.intent_level), getString(R.string.level_hard));
                    // Cancel the timers
                    stopTimers();
                    // play game over sound
                    soundPool.play(app.getSounds().get(Integer.parseInt(getString(R.string.gameover_key))), 1, 1, 1, 0, 1f);
                    // lost all lives
                    quizHelper.showMessage(this, R.string.game_over, true, resultBundle);
                } else if (correctCount < Integer.parseInt(getString(R.string.correct_que_count)))
                    // load next question
                    loadQuestion(question);
                else {
                    // Reached only once correctCount reaches the correct_que_count value with at
                    // least one life left.
                    resultBundle = new Bundle();
                    resultBundle.putString(getString(R.string.intent_category), category);
                    resultBundle.putString(getString(R.string.intent_coins), String.valueOf(coins));
                    resultBundle.putString(getString(R.string.intent_score), String.valueOf(score));
                    resultBundle.putString(getString(R.string.intent_level), getString(R.string.level_hard));
                    // Elapsed time is the start length minus the last tick. For example, 412000 ms
                    // left gives 188000, accurate to within one tick. Because onResume restarts
                    // from the time left, pauses do not reset this total.
                    resultBundle.putString(getString(R.string.intent_time), String.valueOf(600000 - timeLeftMillis));

                    // Cancel the timers
                    stopTimers();
                    quizHelper.showMessage(this, R.string.level_completed, true, resultBundle);
                }
                // This reset is needed because clearCheck in loadQuestion does not clear
                // selectedAnswer, given the -1 guard in the listener.
                selectedAnswer = null;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * @func: Called when leaving the activity
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the timer keeps timeLeftMillis at the last tick, and onResume restarts from
        // that value.
        stopTimers();
    }

    /**
     * @func: Called when activity displayed again
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // hide option buttons until the animation is complete
            optionGroup.setVisibility(View.INVISIBLE);
            // A value of 0 means no tick has happened yet, as on the resume right after onCreate,
            // so the timer started there keeps running. Otherwise a new timer counts down from the
            // stored value, for example 305000 ms.
            if (timeLeftMillis != 0) {
                // restart the timer with the time left
                countDownTimer.cancel();
                countDownTimer = new CountdownTimer(timeLeftMillis, 1000);
                countDownTimer.start();
            }
            // start timer animation
            timeView.startAnimation(createBlinkAnimation());

            // restore the question
            question = quizHelper.getQuestion(this, getString(R.string.level_hard), category);
            // Every resume generates and types a new expression, so a question left half-answered
            // is replaced.
            if (question != null)
                loadQuestion(question);
        } catch (Exception e) {
            // Any failure here is printed, which can leave the options hidden and no question
            // typed.
            e.printStackTrace();
        }
    }

    /**
     * @func: activity event
     */
    @Override
    public void onBackPressed() {
        GameHelper.confirmExit(this);
    }

    /**
     * @class: countdown timer
     */
    public class CountdownTimer extends CountDownTimer {
        /**
         * Recomputed on every tick purely for the display.
         */
        int minutes, seconds;

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Builds the same game-over bundle as checkAns, without a time entry, and shows the
            // game-over message.
            resultBundle = new Bundle();
            soundPool.play(app.getSounds().get(Integer.parseInt(getString(R.string.gameover_key))), 1, 1, 1, 0, 1f);
            resultBundle.putString(getString(R.string.intent_category), category);
            resultBundle.putString(getString(R.string.intent_coins), String.valueOf(coins));
            resultBundle.putString(getString(R.string.intent_score), String.valueOf(score));
            resultBundle.putString(getString(R.string.intent_level), getString(R.string.level_hard));
            quizHelper.showMessage(HardQuestionAnswerActivity.this, R.string.game_over, true, resultBundle);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stores the remaining time for checkAns and onResume before formatting it.
            timeLeftMillis = millisUntilFinished;
            // Integer division truncates. For example, 305000 ms gives 305000 / 60000 = 5 minutes
            // and 5000 / 1000 = 5 seconds, shown as 05:05; 59999 ms shows 00:59.
            minutes = (int) ((millisUntilFinished % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
            seconds = (int) ((millisUntilFinished % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
            timeView.setText(String.format("%02d:%02d", minutes, seconds));
        }
    }
}
