/*
 * Creates an OnboardingManager with its no-argument constructor; although it is given the
 * ContextModule, get() does not read the Context. The component wraps it in DoubleCheck, so only
 * one manager is built.
 */
package app.di;

import app.ui.onboarding.OnboardingManager;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnboardingManagerFactory implements Provider<OnboardingManager> {

    public final ContextModule module;

    public OnboardingManagerFactory(ContextModule module) {
        this.module = module;
    }

    @Override
    public OnboardingManager get() {
        OnboardingManager onboardingManager = new OnboardingManager();
        Preconditions.checkNotNull(onboardingManager, "Cannot return null from a non-@Nullable @Provides method");
        return onboardingManager;
    }
}
