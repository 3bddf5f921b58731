package io.quarkus.arc.setup;

import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.inject.Singleton;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Liveness;

/** Adds a liveness check that a test can hold, to keep a request running. */
public class HeldCheckProvider implements ComponentsProvider {

    /** When set, the check waits for it and counts {@link #entered} down first. */
    public static volatile CountDownLatch hold;
    public static final CountDownLatch entered = new CountDownLatch(1);

    public static class HeldCheck implements HealthCheck {
        @Override
        public HealthCheckResponse call() {
            if (hold != null) {
                entered.countDown();
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return HealthCheckResponse.up("held");
        }
    }

    @Override
    public Components getComponents() {
        return new Components(List.of(new Default_ComponentsProvider.Bean<>(HeldCheck.class, Singleton.class,
                HeldCheck::new, Liveness.Literal.INSTANCE)), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyMap());
    }
}
