package com.syrovia.common;

/**
 * Sends process-wide notices to in-process listeners; no listener is registered anywhere.
 */
public class ProcessIntent {
	public void sendBroadcast(int what, int arg1, int arg2) {
	}
}
