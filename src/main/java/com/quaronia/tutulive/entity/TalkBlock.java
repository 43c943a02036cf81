/*
 * A LetterMessage whose display type is set to TALK_BLOCK when it is created.
 */
package com.quaronia.tutulive.entity;

import com.quaronia.tutulive.dldb.entity.LetterMessage;

public class TalkBlock extends LetterMessage {

    public TalkBlock() {
        setDisplayType(TalkItem.TALK_BLOCK);
    }
}
