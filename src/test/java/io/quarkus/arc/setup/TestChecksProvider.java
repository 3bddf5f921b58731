/*
 * Adds one liveness health check to the container by listing it through a ComponentsProvider as a
 * singleton bean built with IdentityCheck::new. On each call the check reads the current
 * SecurityIdentity from the Arc container and reports "anonymous" or the principal's name followed
 * by its roles. A test can set hold, wait on entered to learn that a check is running, then count
 * hold down to let it finish.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.security.identity.CurrentIdentityAssociation;
import io.quarkus.security.identity.SecurityIdentity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.inject.Singleton;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Liveness;

/**
 * Adds a liveness check that reports the identity of the request, and that a test can hold to keep
 * a request running.
 */
public class TestChecksProvider implements ComponentsProvider {

    /** When set, the check waits for it and counts {@link #entered} down first. */
    public static volatile CountDownLatch hold;
    /**
     * Its count is one, so the first held call opens it and it stays open for later calls.
     */
    public static final CountDownLatch entered = new CountDownLatch(1);

    public static class IdentityCheck implements HealthCheck {
        @Override
        public HealthCheckResponse call() {
            if (hold != null) {
                entered.countDown();
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still builds a response rather than failing
                    // the check.
                    Thread.currentThread().interrupt();
                }
            }
            // The identity is looked up on each call, after any wait, not once when the bean is
            // made.
            SecurityIdentity identity = Arc.container().instance(CurrentIdentityAssociation.class).get().getIdentity();
            return HealthCheckResponse.named("identity").up().withData("identity",
                    identity.isAnonymous() ? "anonymous" : identity.getPrincipal().getName() + " " + identity.getRoles())
                    .build();
        }
    }

    @Override
    public Components getComponents() {
        // Only the bean list is filled; the other three collections are empty.
        return new Components(List.of(new Default_ComponentsProvider.Bean<>(IdentityCheck.class, Singleton.class,
                IdentityCheck::new, Liveness.Literal.INSTANCE)), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyMap());
    }
}
