// Stand-in for the Google Play in-app billing helper (a billing service is not rebuilt here): the outcome of one billing step.
package com.MiroRia;

public class IabResult {
	static final int OK = 0;
	static final int ERROR = 6;

	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
