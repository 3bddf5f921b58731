import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.runner.ApplicationImpl;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The program started once, with the stand-ins it talks to. */
class ServiceTest {

    static OidcProvider oidc;
    static HotRodServerLauncher hotRod;
    static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        oidc = new OidcProvider(0);
        hotRod = new HotRodServerLauncher(11322);
        application = TestApplication.start(Map.of(
                "quarkus.oidc.auth-server-url", oidc.issuer(),
                "quarkus.infinispan-client.server-list", "localhost:11322"));
    }

    @AfterAll
    static void stop() {
        application.stop();
        hotRod.stop();
        oidc.stop();
    }

    @Test
    void startsAndListens() throws Exception {
        assertEquals(200, TestApplication.get("/q/health/live").statusCode());
    }

    @Test
    void restEasyAnswersEveryOtherPath() throws Exception {
        for (String path : new String[] { "/", "/no/such/path", "/q/no-such-route" }) {
            HttpResponse<String> response = TestApplication.get(path);
            // Vert.x's own 404 has an HTML body; RESTEasy's has none.
            assertEquals(404, response.statusCode(), path);
            assertEquals("", response.body(), path);
        }
    }

    @Test
    void healthChecks() throws Exception {
        for (String path : new String[] { "", "/live", "/ready", "/started", "/well", "/group" }) {
            HttpResponse<String> response = TestApplication.get("/q/health" + path);
            assertEquals(200, response.statusCode(), path);
            assertTrue(response.body().contains("\"status\": \"UP\""), path);
        }
        String ready = TestApplication.get("/q/health/ready").body();
        assertEquals(1, ready.split("\"Graceful Shutdown\"", -1).length - 1, ready);
        assertTrue(!TestApplication.get("/q/health/live").body().contains("Graceful Shutdown"));
    }

    @Test
    void openApiDocument() throws Exception {
        HttpResponse<String> yaml = TestApplication.get("/swagger");
        assertEquals(200, yaml.statusCode());
        assertTrue(yaml.body().startsWith("---\nopenapi: 3.0.3"), yaml.body());
        assertTrue(TestApplication.get("/swagger", "Accept", "application/json").body().contains("\"openapi\" : \"3.0.3\""));
        assertTrue(TestApplication.get("/swagger.json").body().contains("\"openapi\" : \"3.0.3\""));
        for (String path : new String[] { "/swagger.yaml", "/swagger.yml" }) {
            assertTrue(TestApplication.get(path).body().contains("openapi: 3.0.3"), path);
        }
    }
}
