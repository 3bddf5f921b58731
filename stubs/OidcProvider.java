// Stand-in for an OIDC provider (a sign-in service): not part of the service, see the class comment and the README.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jose4j.jwk.RsaJsonWebKey;
import org.jose4j.jwk.RsaJwkGenerator;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.lang.JoseException;

/**
 * Stand-in for an OIDC provider (a sign-in service, not rebuilt here): on localhost it serves the
 * discovery document, the JWKS of its own RSA key, and a token endpoint that signs an RS256 JWT
 * for the user and groups it is asked for. Start it before the service:
 * {@code mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=OidcProvider [-Dexec.args=PORT]}.
 */
public class OidcProvider {

    private final RsaJsonWebKey key;
    private final HttpServer server;
    private final String issuer;

    public OidcProvider(int port) throws IOException, JoseException {
        key = RsaJwkGenerator.generateJwk(2048);
        key.setKeyId("stand-in");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        issuer = "http://localhost:" + server.getAddress().getPort();
        // This discovery document lists only these three entries; real providers also publish
        // authorization_endpoint and supported algorithms.
        server.createContext("/.well-known/openid-configuration", exchange -> send(exchange,
                "{\"issuer\":\"" + issuer + "\",\"jwks_uri\":\"" + issuer + "/jwks\",\"token_endpoint\":\"" + issuer
                        + "/token\"}"));
        server.createContext("/jwks", exchange -> send(exchange, "{\"keys\":[" + key.toJson() + "]}"));
        server.createContext("/token", this::token);
        server.start();
    }

    /**
     * Form parameters: {@code username}, {@code groups} (comma separated) and {@code expires_in}
     * (seconds, 300 when absent; a negative value gives an expired token).
     */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        // Any username gets a token: no password, client id or secret is checked, unlike a real
        // provider.
        String user = form.get("username");
        if (user == null) {
            // A bare 400 with no body, where real providers answer with a JSON error.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        long lifetime = Long.parseLong(form.getOrDefault("expires_in", "300"));
        try {
            String token = sign(user, form.getOrDefault("groups", ""), lifetime);
            send(exchange, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":" + lifetime + "}");
        } catch (JoseException e) {
            throw new IOException(e);
        }
    }

    public String sign(String user, String groups, long lifetime) throws JoseException {
        JwtClaims claims = new JwtClaims();
        claims.setIssuer(issuer);
        claims.setSubject(user);
        claims.setClaim("upn", user);
        claims.setStringListClaim("groups", Arrays.asList(groups.isEmpty() ? new String[0] : groups.split(",")));
        claims.setIssuedAtToNow();
        claims.setExpirationTimeMinutesInTheFuture(lifetime / 60f);
        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(claims.toJson());
        jws.setKey(key.getPrivateKey());
        jws.setKeyIdHeaderValue(key.getKeyId());
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
        return jws.getCompactSerialization();
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public String issuer() {
        return issuer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        OidcProvider provider = new OidcProvider(args.length > 0 ? Integer.parseInt(args[0]) : 8180);
        System.out.println("OIDC provider stand-in listening on " + provider.issuer());
    }
}
