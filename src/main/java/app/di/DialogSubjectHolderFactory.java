/*
 * Creates the DialogSubjectHolder for the component, one per get() call, without reading the
 * module. DaggerAppComponent wraps it in DoubleCheck, so a single holder is created on first
 * request.
 */
package app.di;

import app.dialogs.DialogSubjectHolder;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DialogSubjectHolderFactory implements Provider<DialogSubjectHolder> {
    public final ApplicationModule module;

    public DialogSubjectHolderFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public DialogSubjectHolder get() {
        DialogSubjectHolder dialogSubjectHolder = new DialogSubjectHolder();
        Preconditions.checkNotNull(dialogSubjectHolder, "Cannot return null from a non-@Nullable @Provides method");
        return dialogSubjectHolder;
    }
}
