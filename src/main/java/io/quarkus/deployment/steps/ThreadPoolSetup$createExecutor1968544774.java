/*
 * Creates the worker executor from the thread-pool config and registers its shutdown through the
 * ShutdownContext. It uses the Vert.x recorder's thread factory and execution-context handler,
 * both created for NORMAL launch mode. The executor is then put into the startup context and also
 * passed to ArcRecorder.initExecutor, so the bean container uses the same pool.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;

import java.util.concurrent.ExecutorService;

/**
 * Startup task that creates the worker thread pool, publishes it under "proxykey47" and hands it
 * to the bean container.
 */
public class ThreadPoolSetup$createExecutor1968544774 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        Object[] slots = new Object[3];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // The config in slot 2 is set first because the ExecutorRecorder constructor needs it.
        slots[2] = Config.ThreadPoolConfig;
        slots[0] = new ExecutorRecorder((ThreadPoolConfig) slots[2]);
        slots[1] = new VertxCoreRecorder();
        // LaunchMode.NORMAL is given both to setupRunTime and to createThreadFactory, so the pool
        // and its threads are set up for the same mode.
        Object proxykey47 = ((ExecutorRecorder) slots[0]).setupRunTime(
                (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), LaunchMode.NORMAL,
                ((VertxCoreRecorder) slots[1]).createThreadFactory(LaunchMode.NORMAL),
                ((VertxCoreRecorder) slots[1]).executionContextHandler());
        context.putValue("proxykey47", proxykey47);
        // A fresh ArcRecorder is created for this call; the cast assumes that setupRunTime
        // returned an ExecutorService.
        new ArcRecorder().initExecutor((ExecutorService) proxykey47);
    }

}
