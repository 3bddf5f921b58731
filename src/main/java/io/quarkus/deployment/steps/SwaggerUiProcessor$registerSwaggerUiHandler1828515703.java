package io.quarkus.deployment.steps;

import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.swaggerui.runtime.SwaggerUiRecorder;
import io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig;

import java.util.ArrayList;

/**
 * Startup task that creates the Swagger UI handler and publishes it under "proxykey70". The UI
 * files are served from the classpath folder the build unpacks them into.
 */
public class SwaggerUiProcessor$registerSwaggerUiHandler1828515703 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SwaggerUiProcessor.registerSwaggerUiHandler");
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new SwaggerUiRecorder();
        slots[1] = Config.SwaggerUiRuntimeConfig;
        // The first path must match the classpath folder the build unpacks the UI into. The UI is
        // served under "/swagger-ui".
        Object proxykey70 = ((SwaggerUiRecorder) slots[0]).handler("META-INF/resources/openapi-ui", "/swagger-ui",
                new ArrayList<>(), (SwaggerUiRuntimeConfig) slots[1],
                (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"));
        context.putValue("proxykey70", proxykey70);
    }

}
