package com.quaronia.tutulive.record;

/**
 * The phase decides how ExternalAudioProvider builds its presentation clock.
 */
public enum EditPhase
{
     PRE_EDIT,
    EDIT,
    POST_EDIT;

    private EditPhase()
    {

    }
}
