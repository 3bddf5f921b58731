/*
 * Starts the program with a 30-second shutdown timeout, holds one health request open inside the
 * checks, and stops the program from another thread. While that request is held, new requests must
 * get 503, the shutdown readiness check must report DOWN, and the stop must still be waiting. Once
 * the request is released, it gets 200, the stop finishes and connections are refused.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.Arc;
import io.quarkus.arc.setup.TestChecksProvider;
import io.quarkus.runner.ApplicationImpl;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessCheck;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Readiness;
import org.junit.jupiter.api.Test;

/** Stops the program, so it has a JVM of its own. */
class GracefulShutdownTest {

    @Test
    void shutdownTurnsReadinessDownRejectsNewRequestsAndWaitsForRunningOnes() throws Exception {
        ApplicationImpl application = TestApplication.start("quarkus.shutdown.timeout", "30s",
                "quarkus.infinispan-client.server-list", "");
        ShutdownReadinessCheck readiness = Arc.container().instance(ShutdownReadinessCheck.class, Readiness.Literal.INSTANCE).get();
        TestChecksProvider.hold = new CountDownLatch(1);
        CompletableFuture<HttpResponse<String>> running = TestApplication.CLIENT.sendAsync(
                HttpRequest.newBuilder(URI.create("http://localhost:" + TestApplication.PORT + "/q/health/live")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertTrue(TestChecksProvider.entered.await(10, TimeUnit.SECONDS));

        // stop blocks until the held request ends, so it runs on its own thread while this one
        // probes.
        Thread stopping = new Thread(application::stop);
        stopping.start();
        int status = 0;
        // Polls up to 100 times, 100 ms apart, about 10 seconds in all, until a new request is
        // refused with 503.
        for (int i = 0; i < 100 && status != 503; i++) {
            Thread.sleep(100);
            status = TestApplication.get("/swagger").statusCode();
        }
        assertEquals(503, status);
        assertEquals(HealthCheckResponse.Status.DOWN, readiness.call().getStatus());
        assertTrue(stopping.isAlive());

        // Releasing the held check lets the running request complete.
        TestChecksProvider.hold.countDown();
        assertEquals(200, running.get(10, TimeUnit.SECONDS).statusCode());
        stopping.join(10_000);
        assertFalse(stopping.isAlive());
        // After stop the port is closed, so connecting fails with an IOException.
        assertThrows(IOException.class, () -> TestApplication.get("/q/health"));
    }
}
