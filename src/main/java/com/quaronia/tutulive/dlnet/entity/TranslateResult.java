package com.quaronia.tutulive.dlnet.entity;

/**
 * A chat text translated into the requested language.
 */
public class TranslateResult {
    private String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }
}
