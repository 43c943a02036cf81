/*
 * A single-method callback that hands a user id string to its implementer.
 */
package com.quaronia.tutulive.letter;

public interface UserIdListener {
    void onChanged(String userId);
}
