/*
 * Wires up the shutdown listeners. A ShutdownRecorder built from the shutdown configuration
 * receives a two-element list that holds a new ShutdownReadinessListener followed by the value
 * stored on the context under "proxykey154".
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;

import java.util.ArrayList;
import java.util.List;

public class ShutdownListenerBuildStep$setupShutdown1209845420 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        Object[] slots = new Object[7];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {

        slots[6] = Config.ShutdownConfig;

        ShutdownConfig config = (ShutdownConfig) slots[6];
        slots[0] = new ShutdownRecorder(config);
        // The initial capacity of 2 matches the two adds below. The list keeps insertion order, so
        // the readiness listener comes first.
        slots[4] = new ArrayList(2);

        slots[2] = new ShutdownReadinessListener();
        slots[3] = slots[2];
        ((List) slots[4]).add(slots[3]);
        ((List) slots[4]).add(context.getValue("proxykey154"));
        slots[5] = slots[4];
        ((ShutdownRecorder) slots[0]).setListeners((List) slots[5]);
    }

}
