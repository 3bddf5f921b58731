package io.quarkus.deployment.steps;

import io.quarkus.runtime.BlockingOperationRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Startup task that configures the Vert.x instance on the worker pool from "proxykey47" and
 * publishes its supplier under "proxykey49" and the event-loop count under "proxykey36". It also
 * tells blocking operations which threads are I/O threads.
 */
public class VertxCoreProcessor$build686543788 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.build");
        // Slot 0 holds the recorder and slot 1 the Vert.x config root; deploy_0 fills both before
        // it reads either.
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new VertxCoreRecorder();
        slots[1] = Config.VertxConfiguration;
        VertxConfiguration config = (VertxConfiguration) slots[1];
        // Both the ShutdownContext and the executor under "proxykey47" must already be in the
        // context, so this task has to run after the tasks that put them there.
        Object proxykey49 = ((VertxCoreRecorder) slots[0]).configureVertx(config, LaunchMode.NORMAL,
                (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), new ArrayList<>(),
                (ExecutorService) context.getValue("proxykey47"));
        context.putValue("proxykey49", proxykey49);
        // This count comes from the same config root that Vert.x was just configured with, so the
        // two always agree.
        Object proxykey36 = ((VertxCoreRecorder) slots[0]).calculateEventLoopThreads(config);
        context.putValue("proxykey36", proxykey36);
        // The detector must come from the recorder that built Vert.x, because that recorder
        // decides which threads count as I/O threads.
        new BlockingOperationRecorder().control(List.of(((VertxCoreRecorder) slots[0]).detector()));
    }

}
