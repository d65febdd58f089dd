/*
 * Holds the latest progress message and percentage and records each accepted update. Updates below
 * the output level filter are dropped, and changeCounter lets a reader see whether anything
 * changed since it last looked.
 */
package com.allevan.base;

public class ProgressInfo {
	public final static int OUTPUT_LEVEL_LOW = 1;		// alles
	public final static int OUTPUT_LEVEL_MID = 2;		// optimum
	public final static int OUTPUT_LEVEL_HIGH = 3;		// nur wichtige, kaum Infos
	
	private String infoText = "";
	private int percentDone = -1;
	private int changeCounter = 0;
	private int outputLevelFilter = 0;
	
	public String getInfoText() {
		return infoText;
	}

	synchronized public void setOutputLevelFilter(int nFilter) {
		this.outputLevelFilter = nFilter;
	}
	public int getOutputLevelFilter() {
		return outputLevelFilter;
	}

	public int getPercentDone() {
		return percentDone;
	}

	public int getChangeCounter() {
		return changeCounter;
	}

	synchronized public void setInfo(String infoText) {
		setInfo(-1, infoText, OUTPUT_LEVEL_MID);
	}
	
	synchronized public void setInfo(String infoText,int outputLevel) {
		setInfo(-1, infoText, outputLevel);
	}
	
	/**
	 * Applies only when outputLevel >= outputLevelFilter. With the filter at OUTPUT_LEVEL_HIGH
	 * (3), setInfo("x") passes MID (2) and is dropped. Percent -1 means no percentage.
	 */
	synchronized public void setInfo(int percentDone, String infoText, int outputLevel) {
		if (outputLevel >= outputLevelFilter) {
			this.infoText = infoText;
			this.percentDone = percentDone;
			changeCounter++;
		}
	}
	
	/**
	 * The copy keeps text, percent and counter, but its filter stays 0.
	 */
	synchronized public ProgressInfo getClone() {
		ProgressInfo prClone = new ProgressInfo();
		prClone.percentDone = this.percentDone;
		prClone.infoText = this.infoText;
		prClone.changeCounter = this.changeCounter;
		return prClone;
	}
	
}
