/*
 * Adapts AppModule to the provider interface that DaggerApplicationComponent uses. There it is
 * wrapped in DoubleCheck, which turns one repository per call into one per component.
 */
package com.quaronia.tutulive.di;

import com.quaronia.tutulive.letter.LetterUserRepository;

/**
 * Each call to get() goes back to provideSession on the module, which builds a new repository.
 */
public final class AppModuleProvideSessionFactory implements dagger.internal.Factory<LetterUserRepository> {
    private final AppModule module;

    public AppModuleProvideSessionFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LetterUserRepository get() {
        return provideSession();
    }

    public LetterUserRepository provideSession() {
        // checkNotNull throws NullPointerException with this message when the module returns null.
        return dagger.internal.Preconditions.checkNotNull(module.provideSession(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<LetterUserRepository> create(AppModule module) {
        return new AppModuleProvideSessionFactory(module);
    }
}
