/*
 * Creates the recorder from the runtime HTTP configuration, asks it for the handler that serves
 * the OpenAPI document using the OpenAPI runtime config, and publishes that handler in the startup
 * context for later tasks.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.smallrye.openapi.runtime.OpenApiRecorder;
import io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig;

/**
 * Startup task that creates the handler serving the OpenAPI document and publishes it under
 * "proxykey78".
 */
public class SmallRyeOpenApiProcessor$handler137560085 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SmallRyeOpenApiProcessor.handler");
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new OpenApiRecorder(new RuntimeValue<>(Config.HttpConfiguration_2));
        slots[1] = Config.OpenApiRuntimeConfig;
        // The handler is published as an opaque Object; later tasks read it back under the same
        // key.
        Object proxykey78 = ((OpenApiRecorder) slots[0]).handler((OpenApiRuntimeConfig) slots[1]);
        context.putValue("proxykey78", proxykey78);
    }

}
