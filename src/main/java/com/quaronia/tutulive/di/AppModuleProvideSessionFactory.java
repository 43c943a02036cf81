package com.quaronia.tutulive.di;

import com.quaronia.tutulive.letter.LetterUserRepository;

/**
 * Each call to b() goes back to provideSession on the module, which builds a new repository.
 */
public final class AppModuleProvideSessionFactory implements a.a.b<LetterUserRepository> {
    private final AppModule module;

    public AppModuleProvideSessionFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LetterUserRepository b() {
        return provideSession();
    }

    public LetterUserRepository provideSession() {
        return a.a.c.a(module.provideSession(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<LetterUserRepository> create(AppModule module) {
        return new AppModuleProvideSessionFactory(module);
    }
}
