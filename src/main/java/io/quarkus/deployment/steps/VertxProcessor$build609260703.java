package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.runtime.VertxRecorder;

import java.util.HashMap;
import java.util.function.Supplier;

/**
 * Startup task that configures Vert.x and then force-starts it, publishing the result as
 * "proxykey93".
 */
public class VertxProcessor$build609260703 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxProcessor.build");
        deploy_0(context, new Object[6]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
            slots[0] = new VertxRecorder();
            java.util.HashMap startupTask4;
             // Two new empty HashMaps go into slots 2 to 5 and are passed to configureVertx as its
             // two Map arguments.
             startupTask4=new HashMap<>();
            slots[2] = startupTask4;
            java.util.Map startupTask5;
             startupTask5=(java.util.HashMap)slots[2];
                   slots[3] = startupTask5;
            java.util.HashMap startupTask6;
             startupTask6=new HashMap<>();
            slots[4] = startupTask6;
            java.util.Map startupTask7;
             startupTask7=(java.util.HashMap)slots[4];
                   slots[5] = startupTask7;
            io.quarkus.runtime.LaunchMode startupTask8;
            io.quarkus.runtime.ShutdownContext startupTask11;
            java.util.Map startupTask12;
            java.util.function.Supplier startupTask2;
            java.util.Map startupTask3;
            io.quarkus.vertx.runtime.VertxRecorder startupTaskDeploySubroutine0;
                   startupTask2=(Supplier) context.getValue("proxykey49");
                   startupTask3=(java.util.HashMap)slots[3];
                   startupTask8=io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
                   startupTask11=(io.quarkus.runtime.ShutdownContext)context.getValue("io.quarkus.runtime.ShutdownContext");
                   startupTask12=(java.util.HashMap)slots[5];

                   ((io.quarkus.vertx.runtime.VertxRecorder)slots[0]).configureVertx(startupTask2,startupTask3,startupTask8,startupTask11,startupTask12);
            Object startupTask13;
            startupTaskDeploySubroutine0=(io.quarkus.vertx.runtime.VertxRecorder)slots[0];
             // forceStart must come after configureVertx, which uses the same recorder instance.
             startupTask13=startupTaskDeploySubroutine0.forceStart((Supplier) context.getValue("proxykey49"));
                    context.putValue("proxykey93",startupTask13);

    }
    }
