/*
 * Calls ResteasyInjectorFactoryRecorder.setup once, with no arguments, and puts its result on the
 * startup context under "proxykey147".
 */
package io.quarkus.deployment.steps;

import io.quarkus.resteasy.common.runtime.ResteasyInjectorFactoryRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ResteasyCommonProcessor$setupResteasyInjection131820800 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyCommonProcessor.setupResteasyInjection");
        // Only slots[0] is written, so two elements are enough.
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new ResteasyInjectorFactoryRecorder();
        Object proxykey147 = ((ResteasyInjectorFactoryRecorder) slots[0]).setup();
        context.putValue("proxykey147", proxykey147);
    }

}
