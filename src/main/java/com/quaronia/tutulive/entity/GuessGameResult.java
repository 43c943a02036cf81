/*
 * Mutable result record: a game id string, totalPrize and avaPrize as doubles, and a winner count
 * as a long.
 */
package com.quaronia.tutulive.entity;

public class GuessGameResult {
	private String gameId;
	/**
	 * Both prize fields are doubles, so sums and equality tests on them are subject to binary
	 * floating-point rounding.
	 */
	private double totalPrize;
	private double avaPrize;
	private long numWinner;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public double getTotalPrize() {
		return totalPrize;
	}

	public void setTotalPrize(double totalPrize) {
		this.totalPrize = totalPrize;
	}

	public double getAvaPrize() {
		return avaPrize;
	}

	public void setAvaPrize(double avaPrize) {
		this.avaPrize = avaPrize;
	}

	public long getNumWinner() {
		return numWinner;
	}

	public void setNumWinner(long numWinner) {
		this.numWinner = numWinner;
	}

}
