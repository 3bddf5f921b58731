/*
 * Creates the main HTTP router and its Mutiny wrapper at startup. It passes the Vert.x supplier
 * from "proxykey49" to initializeRouter and stores the result under "proxykey66". It then reads
 * that value back and wraps it with createMutinyRouter, storing the wrapper under "proxykey67".
 * finalizeRouter reads both keys, so this task must run before it.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.function.Supplier;

public class VertxHttpProcessor$preinitializeRouter1141331088 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.preinitializeRouter");
        deploy_0(context, new Object[4]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
        slots[2] = Config.HttpBuildTimeConfig;
        slots[3] = Config.HttpConfiguration_2;
        HttpBuildTimeConfig buildTimeConfig = (HttpBuildTimeConfig) slots[2];
        HttpConfiguration config = (HttpConfiguration) slots[3];
        RuntimeValue configValue = new RuntimeValue<>(config);
        slots[0] = new VertxHttpRecorder(buildTimeConfig, configValue);
        Object proxykey66 = ((VertxHttpRecorder) slots[0]).initializeRouter((Supplier) context.getValue("proxykey49"));
        context.putValue("proxykey66", proxykey66);
        // Reading the key right after putting it yields the router just created, so the put must
        // come before this get.
        RuntimeValue router = (RuntimeValue) context.getValue("proxykey66");
        Object proxykey67 = ((VertxHttpRecorder) slots[0]).createMutinyRouter(router);
        context.putValue("proxykey67", proxykey67);
    }
}
