/*
 * Starts the program with the Infinispan client pointed at port 11399, where no Hot Rod server is
 * expected. It checks that readiness answers 503 and names the cluster health check as DOWN with a
 * reason.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.runner.ApplicationImpl;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The program with no Hot Rod server where the settings point. */
class InfinispanServerDownTest {

    @Test
    void readinessReportsTheServerDownWithItsReason() throws Exception {
        ApplicationImpl application = TestApplication.start(
                "quarkus.infinispan-client.server-list", "localhost:11399");
        try {
            HttpResponse<String> ready = TestApplication.get("/q/health/ready");
            assertEquals(503, ready.statusCode());
            assertTrue(ready.body().contains("\"name\": \"Infinispan cluster health check\",\n            \"status\": \"DOWN\""),
                    ready.body());
            assertTrue(ready.body().contains("\"reason\": "), ready.body());
            // The cluster check counts only toward readiness, so liveness stays 200.
            assertTrue(TestApplication.get("/q/health/live").statusCode() == 200);
        } finally {
            application.stop();
        }
    }
}
