package com.welrifen.bicepsworkout.inapp;

/**
 * Stand-in for the Play in-app billing helper's result (a billing service, not reachable here):
 * a billing response code and its message; 0 is success.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
