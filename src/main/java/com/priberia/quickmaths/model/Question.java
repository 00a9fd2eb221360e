/*
 * Plain mutable holder filled by setters and read back through getters; it checks nothing, so
 * fields keep any int given, including negatives, and each one reads 0 until set. The rules test
 * reads difficulty, operandMin, numberMax and operandMax as one level's settings.
 */
package com.priberia.quickmaths.model;

/**
 * The settings of a level's questions (how many operands and their ranges), and the coins and
 * score reached.
 */
public class Question {
	private int difficulty;
	private int operandMin;
	private int numberMax;
	private int operandMax;
	private int coins;
	private int score;

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getOperandMin() {
		return operandMin;
	}

	public void setOperandMin(int operandMin) {
		this.operandMin = operandMin;
	}

	public int getNumberMax() {
		return numberMax;
	}

	public void setNumberMax(int numberMax) {
		this.numberMax = numberMax;
	}

	public int getOperandMax() {
		return operandMax;
	}

	public void setOperandMax(int operandMax) {
		this.operandMax = operandMax;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
