package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;

/**
 * Startup task that starts the ArC bean container and publishes it under "proxykey11".
 */
public class ArcProcessor$initializeContainer647015011 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.initializeContainer");
        Object[] slots = new Object[1];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new ArcRecorder();
        Object proxykey11;
        try {
            proxykey11 = ((ArcRecorder) slots[0]).initContainer(
                    (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), null);
        } catch (Exception e) {
            // Wraps checked failures so that startup stops here.
            throw new IllegalStateException(e);
        }
        // The listener task reads the container under this key, so this task must run before it.
        context.putValue("proxykey11", proxykey11);
        // The synthetic beans' suppliers are added at runtime init, into this map.
        ((ArcRecorder) slots[0]).initStaticSupplierBeans(new HashMap<>());
    }

}
