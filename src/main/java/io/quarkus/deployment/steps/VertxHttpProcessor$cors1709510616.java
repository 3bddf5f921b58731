package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.cors.CORSRecorder;

/**
 * Startup task that creates the CORS filter and publishes it under "proxykey22"; the value is null
 * when CORS is off.
 */
public class VertxHttpProcessor$cors1709510616 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.cors");
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // The config slot is filled first because the recorder takes it in its constructor.
        slots[1] = Config.HttpConfiguration_2;
        slots[0] = new CORSRecorder((HttpConfiguration) slots[1]);
        // Later router tasks read this value from the context, so this task must stay ahead of
        // them in ApplicationImpl.tasks.
        Object proxykey22 = ((CORSRecorder) slots[0]).corsHandler();
        context.putValue("proxykey22", proxykey22);
    }

}
