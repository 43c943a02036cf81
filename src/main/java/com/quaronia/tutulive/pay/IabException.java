package com.quaronia.tutulive.pay;

/**
 * Thrown by the blocking billing calls (IabHelper.queryInventory) when they fail; it carries the
 * failed IabResult.
 */
public class IabException extends Exception {

    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabResult getResult() {
        return result;
    }
}
