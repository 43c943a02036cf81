/*
 * Holds the application and builds a new LetterUserRepository on every provideSession call.
 */
package com.quaronia.tutulive.di;

import android.app.Application;

import com.quaronia.tutulive.letter.LetterUserRepository;

public class AppModule {
    Application application;

    public AppModule(Application application){
        this.application = application;
    }

    public LetterUserRepository provideSession() {
        return new LetterUserRepository();
    }
}
