package io.quarkus.deployment.steps;

import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.arc.runtime.BeanContainerListener;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Startup task that hands the bean container to every listener the earlier tasks published and
 * publishes the container under "proxykey140".
 */
public class ArcProcessor$notifyBeanContainerListeners1407811045 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.notifyBeanContainerListeners");
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new ArcRecorder();
        // "proxykey74" is the Infinispan client configuration; "proxykey41" the path permissions,
        // present only when permissions are configured.
        slots[1] = new ArrayList<BeanContainerListener>();
        // Listeners are notified in this order: Infinispan first, then the path permissions.
        for (String key : new String[] { "proxykey74", "proxykey41" }) {
            if (context.getValue(key) != null) {
                ((List) slots[1]).add(context.getValue(key));
            }
        }
        Object proxykey140;
        try {
            // Needs the container published by initializeContainer, so that task must run first.
            proxykey140 = ((ArcRecorder) slots[0]).initBeanContainer((ArcContainer) context.getValue("proxykey11"),
                    (List) slots[1]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        context.putValue("proxykey140", proxykey140);
    }

}
