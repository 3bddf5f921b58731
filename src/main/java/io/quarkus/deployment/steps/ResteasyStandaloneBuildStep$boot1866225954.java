/*
 * Builds the standalone RESTEasy request handler and then starts it. The recorder is constructed
 * around the HTTP configuration wrapped in a RuntimeValue. vertxRequestHandler then takes the
 * Supplier under "proxykey49", the Executor under "proxykey47" and a ResteasyVertxConfig. Its
 * result is stored as "proxykey150" before start is called with the context's ShutdownContext and
 * false.
 */
package io.quarkus.deployment.steps;

import io.quarkus.resteasy.runtime.ResteasyVertxConfig;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpConfiguration;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class ResteasyStandaloneBuildStep$boot1866225954 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyStandaloneBuildStep.boot");
        Object[] slots = new Object[5];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {

        slots[4] = Config.HttpConfiguration_2;
        HttpConfiguration config = (HttpConfiguration) slots[4];
        slots[0] = new ResteasyStandaloneRecorder(new RuntimeValue(config));

        // This is a fresh config whose responseBufferSize is set to 8191 on the next line.
        // slots[3] aliases the same instance, which is the one passed to vertxRequestHandler.
        slots[2] = new ResteasyVertxConfig();
        ((ResteasyVertxConfig) slots[2]).responseBufferSize = 8191;
        slots[3] = slots[2];

        Object proxykey150 = ((ResteasyStandaloneRecorder) slots[0]).vertxRequestHandler(
                (Supplier) context.getValue("proxykey49"),
                (Executor) context.getValue("proxykey47"), (ResteasyVertxConfig) slots[3]);
        // The handler result is put on the context before start runs, so it is already there when
        // start is called.
        context.putValue("proxykey150", proxykey150);

        ((ResteasyStandaloneRecorder) slots[0]).start(
                (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"),
                false);
    }

}
