import io.quarkus.runner.ApplicationImpl;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Starts the program as GeneratedMain does, on port 8089, and talks to it over HTTP. */
class TestApplication {

    static final int PORT = 8089;
    /**
     * Redirects are never followed, so tests see 3xx responses and their Location headers as sent.
     */
    static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

    /** Starts the program with the given settings (name, value, name, value, ...). */
    static ApplicationImpl start(String... settings) {
        // System properties outlive the call, so every setting stays in force for later starts in
        // the same JVM unless a later call sets it again.
        System.setProperty("quarkus.http.port", String.valueOf(PORT));
        // Settings come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        ApplicationImpl application = new ApplicationImpl();
        application.start(new String[0]);
        return application;
    }

    /** Sends a request with the given headers (name, value, name, value, ...). */
    static HttpResponse<String> send(String method, String path, String... headers)
            throws IOException, InterruptedException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + PORT + path))
                .method(method, HttpRequest.BodyPublishers.noBody());
        // Headers are pairs like settings; an odd count throws too.
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> get(String path, String... headers) throws IOException, InterruptedException {
        return send("GET", path, headers);
    }
}
