/*
 * Creates the HTTP request body handler at startup. It reads the build-time and runtime HTTP
 * configuration from Config and passes both to a new VertxHttpRecorder. The handler it returns is
 * stored in the startup context under "proxykey64", where later tasks can fetch it by that key.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

public class VertxHttpProcessor$bodyHandler1176441513 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.bodyHandler");
        deploy_0(context, new Object[4]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
        slots[2] = Config.HttpBuildTimeConfig;
        slots[3] = Config.HttpConfiguration_2;
        HttpBuildTimeConfig buildTimeConfig = (HttpBuildTimeConfig) slots[2];
        HttpConfiguration config = (HttpConfiguration) slots[3];
        // The runtime configuration is wrapped in a RuntimeValue because that is the form the
        // recorder constructor takes.
        RuntimeValue configValue = new RuntimeValue<>(config);
        slots[0] = new VertxHttpRecorder(buildTimeConfig, configValue);
        Object proxykey64 = ((VertxHttpRecorder) slots[0]).createBodyHandler();
        context.putValue("proxykey64", proxykey64);
    }
}
