package com.quaronia.tutulive.record;

/**
 * Notified on each phase change, then once when editing finishes.
 */
public interface EditPhaseCallback
{
    public void onPhaseChanged(EditPhase newPhase);

    public void onFinished();
}
