/*
 * Configures Vert.x and forces it to start at startup. It passes configureVertx the supplier from
 * "proxykey49", empty message-consumer and codec maps, NORMAL launch mode and the shutdown
 * context. It then calls forceStart with the same supplier key and stores the result under
 * "proxykey93".
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.runtime.VertxRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class VertxProcessor$build609260703 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxProcessor.build");
        deploy_0(context, new Object[6]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
        slots[0] = new VertxRecorder();
        // Both maps start empty. Slots 3 and 5 alias the maps in slots 2 and 4, and the call below
        // uses those aliases.
        slots[2] = new HashMap<>();
        slots[3] = slots[2];
        slots[4] = new HashMap<>();
        slots[5] = slots[4];
        Supplier vertx = (Supplier) context.getValue("proxykey49");
        Map messageConsumerConfigurations = (Map) slots[3];
        ShutdownContext shutdown = (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext");
        Map codecByClass = (Map) slots[5];
        ((VertxRecorder) slots[0]).configureVertx(vertx, messageConsumerConfigurations, LaunchMode.NORMAL, shutdown,
                codecByClass);
        Object proxykey93 = ((VertxRecorder) slots[0]).forceStart((Supplier) context.getValue("proxykey49"));
        context.putValue("proxykey93", proxykey93);
    }
}
