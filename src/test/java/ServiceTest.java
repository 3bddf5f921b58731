/*
 * Starts the program once for the whole class, with an OIDC provider and a Hot Rod server that it
 * connects to, and checks it over HTTP and through the bean container. The tests cover routing,
 * health groups, the OpenAPI document and Swagger UI, the Infinispan client's schemas and indexed
 * cache, bearer tokens, path permissions, CORS and the method security checks. All tests share
 * that one running program and its properties; start runs before any test and stop runs after all
 * of them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.Arc;
import io.quarkus.runner.ApplicationImpl;
import io.quarkus.security.ForbiddenException;
import io.quarkus.security.UnauthorizedException;
import io.quarkus.security.identity.SecurityIdentity;
import io.quarkus.security.runtime.QuarkusPrincipal;
import io.quarkus.security.runtime.QuarkusSecurityIdentity;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor;
import io.quarkus.security.runtime.interceptor.DenyAllInterceptor;
import io.quarkus.security.runtime.interceptor.PermitAllInterceptor;
import io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor;
import io.quarkus.security.spi.runtime.MethodDescription;
import io.quarkus.security.spi.runtime.SecurityCheck;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.interceptor.InvocationContext;

import org.infinispan.client.hotrod.RemoteCacheManager;
import org.infinispan.configuration.cache.IndexingConfiguration;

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
        // Port 0 takes any free port; issuer() then gives the address that the program is
        // configured with below.
        oidc = new OidcProvider(0);
        // The port must match the server list given to the program below.
        hotRod = new HotRodServerLauncher(11322);
        // Arguments are name and value pairs. Each permission name ties a path pattern to a
        // policy, and "staff" names the policy defined a few lines further down.
        application = TestApplication.start(
                "quarkus.oidc.auth-server-url", oidc.issuer(),
                "quarkus.infinispan-client.server-list", "localhost:11322",
                "quarkus.http.auth.permission.private.paths", "/private/*",
                "quarkus.http.auth.permission.private.policy", "authenticated",
                "quarkus.http.auth.permission.denied.paths", "/denied/*",
                "quarkus.http.auth.permission.denied.policy", "deny",
                "quarkus.http.auth.permission.public.paths", "/public/*",
                "quarkus.http.auth.permission.public.policy", "permit",
                "quarkus.http.auth.permission.staff.paths", "/staff/*",
                "quarkus.http.auth.permission.staff.policy", "staff",
                // Lists with a space after the comma, as a reader writes them
                "quarkus.http.auth.policy.staff.roles-allowed", "admin, user",
                "quarkus.http.cors", "true",
                "quarkus.http.cors.origins", "http://example.com, http://example.org",
                // Each health check then runs in the request context of the request that asks.
                "io.smallrye.health.context.propagation", "true");
    }

    @AfterAll
    static void stop() {
        // Looked up while the program still runs, so that its state can be checked after stop.
        RemoteCacheManager client = Arc.container().instance(RemoteCacheManager.class).get();
        application.stop();
        // The producer's pre-destroy callback stops the client with the program.
        assertFalse(client.isStarted());
        hotRod.stop();
        oidc.stop();
    }

    @Test
    void startsAndListens() throws Exception {
        assertEquals(200, TestApplication.get("/q/health/live").statusCode());
    }

    @Test
    void restEasyAnswersEveryOtherPath() throws Exception {
        // A root path, an unknown path and an unknown path under /q: none has a route of its own,
        // so each one reaches RESTEasy.
        for (String path : new String[] { "/", "/no/such/path", "/q/no-such-route" }) {
            HttpResponse<String> response = TestApplication.get(path);
            // Vert.x's own 404 has an HTML body; RESTEasy's has none.
            assertEquals(404, response.statusCode(), path);
            assertEquals("", response.body(), path);
        }
    }

    @Test
    void healthChecks() throws Exception {
        // The empty suffix is /q/health itself; every endpoint must answer 200 and contain an UP
        // status.
        for (String path : new String[] { "", "/live", "/ready", "/started", "/well", "/group" }) {
            HttpResponse<String> response = TestApplication.get("/q/health" + path);
            assertEquals(200, response.statusCode(), path);
            assertTrue(response.body().contains("\"status\": \"UP\""), path);
        }
        String ready = TestApplication.get("/q/health/ready").body();
        // Splitting with limit -1 keeps trailing empties, so n occurrences give n+1 parts. The
        // readiness report must name the Graceful Shutdown check exactly once, and liveness must
        // not name it at all.
        assertEquals(1, ready.split("\"Graceful Shutdown\"", -1).length - 1, ready);
        assertTrue(!TestApplication.get("/q/health/live").body().contains("Graceful Shutdown"));
    }

    @Test
    void openApiDocument() throws Exception {
        // Without an Accept header /swagger serves YAML. An application/json Accept header or a
        // .json suffix gives JSON, and .yaml and .yml give YAML.
        HttpResponse<String> yaml = TestApplication.get("/swagger");
        assertEquals(200, yaml.statusCode());
        assertTrue(yaml.body().startsWith("---\nopenapi: 3.0.3"), yaml.body());
        assertTrue(TestApplication.get("/swagger", "Accept", "application/json").body().contains("\"openapi\" : \"3.0.3\""));
        assertTrue(TestApplication.get("/swagger.json").body().contains("\"openapi\" : \"3.0.3\""));
        for (String path : new String[] { "/swagger.yaml", "/swagger.yml" }) {
            assertTrue(TestApplication.get(path).body().contains("openapi: 3.0.3"), path);
        }
    }

    @Test
    void swaggerUi() throws Exception {
        // The bare path redirects to the one with a trailing slash, whose page loads the document
        // from /swagger; its bundled script is served too.
        HttpResponse<String> redirect = TestApplication.get("/swagger-ui");
        assertEquals(302, redirect.statusCode());
        assertEquals("/swagger-ui/", redirect.headers().firstValue("Location").orElse(null));
        HttpResponse<String> page = TestApplication.get("/swagger-ui/");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("url: '/swagger'"), page.body());
        assertEquals(200, TestApplication.get("/swagger-ui/swagger-ui-bundle.js").statusCode());
    }

    @Test
    void infinispanClient() throws Exception {
        String ready = TestApplication.get("/q/health/ready").body();
        // The report is pretty-printed, so the match includes the newline and indentation between
        // the name and status fields; the servers field lists the configured server.
        assertTrue(ready.contains("\"name\": \"Infinispan cluster health check\",\n            \"status\": \"UP\""), ready);
        assertTrue(ready.contains("\"servers\": \"[localhost:11322]\""), ready);

        RemoteCacheManager manager = Arc.container().instance(RemoteCacheManager.class).get();
        // The schemas that the client registered appear as keys of the server's protobuf metadata
        // cache, each under its file name.
        Set<Object> schemas = hotRod.cacheManager().getCache("___protobuf_metadata").keySet();
        assertTrue(schemas.containsAll(List.of("library.proto", "org/infinispan/protostream/message-wrapping.proto",
                "org/infinispan/query/remote/client/query.proto")), schemas.toString());
        assertTrue(manager.getCache("JOB_DETAILS") != null);
        // The JOB_DETAILS configuration, read directly from the server's cache manager, must have
        // indexing on for exactly these two entity types.
        IndexingConfiguration indexing = hotRod.cacheManager().getCacheConfiguration("JOB_DETAILS").indexing();
        assertTrue(indexing.enabled());
        assertEquals(Set.of("job.service.JobDetails", "job.service.Trigger"), indexing.indexedEntityTypes());
    }

    static String bearer(String token) {
        return "Bearer " + token;
    }

    @Test
    void bearerTokenAuthentication() throws Exception {
        // sign takes a subject, comma-separated groups and a lifetime; the groups become the
        // identity's roles, as the "alice [admin, user]" text shows.
        String token = oidc.sign("alice", "admin,user", 300);
        String identity = TestApplication.get("/q/health/live", "Authorization", bearer(token)).body();
        assertTrue(identity.contains("\"alice [admin, user]\""), identity);
        // A request without a token reaches the endpoint as anonymous rather than being refused.
        assertTrue(TestApplication.get("/q/health/live").body().contains("\"anonymous\""));

        OidcProvider foreign = new OidcProvider(0);
        String foreignToken = foreign.sign("alice", "admin", 300);
        foreign.stop();
        // Three tokens that must fail: one with the signature's last four characters replaced, one
        // signed with a negative lifetime and so already expired, and one signed by a provider the
        // program was never configured with.
        String[] rejected = { token.substring(0, token.length() - 4) + "AAAA", oidc.sign("alice", "admin", -120),
                foreignToken };
        for (String bad : rejected) {
            HttpResponse<String> response = TestApplication.get("/q/health/live", "Authorization", bearer(bad));
            assertEquals(401, response.statusCode(), bad);
            // Each refusal is a 401 with a bare Bearer challenge.
            assertEquals("Bearer", response.headers().firstValue("WWW-Authenticate").orElse(null));
        }
    }

    @Test
    void pathPermissions() throws Exception {
        // With no groups, the token authenticates alice but gives her no roles. Expected outcomes:
        // private needs any identity (401, then 404); denied refuses everyone (401 anonymous, 403
        // authenticated); public lets both through; staff needs the admin or user role, so alice
        // gets 403 and bob, in group user, gets 404.
        String token = bearer(oidc.sign("alice", "", 300));
        // 404 is RESTEasy's answer once the request is let through.
        assertEquals(401, TestApplication.get("/private/x").statusCode());
        assertEquals(404, TestApplication.get("/private/x", "Authorization", token).statusCode());
        assertEquals(401, TestApplication.get("/denied/x").statusCode());
        assertEquals(403, TestApplication.get("/denied/x", "Authorization", token).statusCode());
        assertEquals(404, TestApplication.get("/public/x").statusCode());
        assertEquals(404, TestApplication.get("/public/x", "Authorization", token).statusCode());
        // A policy of "quarkus.http.auth.policy": the roles it allows, from the token's groups
        assertEquals(403, TestApplication.get("/staff/x", "Authorization", token).statusCode());
        assertEquals(404, TestApplication.get("/staff/x", "Authorization", bearer(oidc.sign("bob", "user", 300)))
                .statusCode());
    }

    @Test
    void cors() throws Exception {
        // A preflight from a listed origin is answered 200 and echoes that origin and the
        // requested method.
        HttpResponse<String> preflight = TestApplication.send("OPTIONS", "/public/x", "Origin", "http://example.com",
                "Access-Control-Request-Method", "GET");
        assertEquals(200, preflight.statusCode());
        assertEquals("http://example.com", preflight.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        assertEquals("GET", preflight.headers().firstValue("Access-Control-Allow-Methods").orElse(null));
        HttpResponse<String> crossOrigin = TestApplication.get("/q/health/live", "Origin", "http://example.org");
        assertEquals("http://example.org", crossOrigin.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        // An origin missing from quarkus.http.cors.origins gets no Allow-Origin header.
        HttpResponse<String> otherOrigin = TestApplication.get("/q/health/live", "Origin", "http://example.net");
        assertEquals(null, otherOrigin.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
    }

    @Test
    void methodSecurityChecks() {
        // Three identities: anonymous, authenticated with no roles, and authenticated holding the
        // empty-string role.
        SecurityIdentity anonymous = QuarkusSecurityIdentity.builder().setAnonymous(true)
                .setPrincipal(new QuarkusPrincipal("")).build();
        SecurityIdentity user = QuarkusSecurityIdentity.builder().setPrincipal(new QuarkusPrincipal("alice")).build();
        SecurityIdentity roleHolder = QuarkusSecurityIdentity.builder().setPrincipal(new QuarkusPrincipal("bob"))
                .addRole("").build();
        // The outcome for anonymous, user and roleHolder: null is "permitted".
        Map<Class<?>, List<Class<?>>> outcomes = Map.of(
                RolesAllowedInterceptor.class, Arrays.asList(UnauthorizedException.class, ForbiddenException.class, null),
                AuthenticatedInterceptor.class, Arrays.asList(UnauthorizedException.class, null, null),
                DenyAllInterceptor.class, Arrays.asList(UnauthorizedException.class, ForbiddenException.class,
                        ForbiddenException.class),
                PermitAllInterceptor.class, Arrays.asList(null, null, null));
        // This order must match the lists in outcomes: index 0 is anonymous, 1 is user and 2 is
        // roleHolder.
        SecurityIdentity[] identities = { anonymous, user, roleHolder };
        for (Map.Entry<Class<?>, List<Class<?>>> entry : outcomes.entrySet()) {
            // Checks are looked up by class name, method name and parameter types, for both the
            // constructor and intercept of each interceptor class.
            for (MethodDescription method : new MethodDescription[] {
                    new MethodDescription(entry.getKey().getName(), "<init>", new String[0]),
                    new MethodDescription(entry.getKey().getName(), "intercept",
                            new String[] { InvocationContext.class.getName() }) }) {
                SecurityCheck check = SecurityCheckRecorder.getStorage().getSecurityCheck(method);
                for (int i = 0; i < identities.length; i++) {
                    Class<?> expected = entry.getValue().get(i);
                    SecurityIdentity identity = identities[i];
                    String what = method.getClassName() + "." + method.getMethodName() + " " + i;
                    if (expected == null) {
                        // A null outcome means apply must return without throwing.
                        check.apply(identity, method, new Object[0]);
                    } else {
                        // assertThrows accepts any RuntimeException and the exact class is then
                        // compared, so a subclass of the expected exception fails the test.
                        assertEquals(expected, assertThrows(RuntimeException.class,
                                () -> check.apply(identity, method, new Object[0]), what).getClass(), what);
                    }
                }
            }
        }
    }
}
