package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.function.Supplier;

/**
 * Startup task that creates the main router and the Mutiny router, publishing them as "proxykey66"
 * and "proxykey67" for later tasks.
 */
public class VertxHttpProcessor$preinitializeRouter1141331088 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.preinitializeRouter");
        deploy_0(context, new Object[4]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
            slots[2] = Config.HttpBuildTimeConfig;
            slots[3] = Config.HttpConfiguration_2;
            io.quarkus.vertx.http.runtime.HttpBuildTimeConfig startupTaskDeploySubroutine0;
            io.quarkus.vertx.http.runtime.HttpConfiguration startupTaskDeploySubroutine1;
            startupTaskDeploySubroutine0=(io.quarkus.vertx.http.runtime.HttpBuildTimeConfig)slots[2];
             startupTaskDeploySubroutine1=(io.quarkus.vertx.http.runtime.HttpConfiguration)slots[3];
             RuntimeValue startupTaskDeploySubroutine2;
             startupTaskDeploySubroutine2=new RuntimeValue<>(startupTaskDeploySubroutine1);
            io.quarkus.vertx.http.runtime.VertxHttpRecorder startupTaskDeploySubroutine3;
             startupTaskDeploySubroutine3=new VertxHttpRecorder(startupTaskDeploySubroutine0,startupTaskDeploySubroutine2);
            slots[0] = startupTaskDeploySubroutine3;
            java.util.function.Supplier startupTaskDeploySubroutine4;
             startupTaskDeploySubroutine4=(Supplier) context.getValue("proxykey49");
            RuntimeValue startupTaskDeploySubroutine5;
             startupTaskDeploySubroutine5=((io.quarkus.vertx.http.runtime.VertxHttpRecorder)slots[0]).initializeRouter(startupTaskDeploySubroutine4);
                    // This put must happen before finalizeRouter and initializeRouter read
                    // "proxykey66", or they receive null.
                    context.putValue("proxykey66",startupTaskDeploySubroutine5);
            RuntimeValue startupTaskDeploySubroutine6;
             // Reading the value back from the context yields the router stored just above. That
             // Mutiny router wraps it.
             startupTaskDeploySubroutine6=(RuntimeValue) context.getValue("proxykey66");
            RuntimeValue startupTaskDeploySubroutine7;
             startupTaskDeploySubroutine7=((io.quarkus.vertx.http.runtime.VertxHttpRecorder)slots[0]).createMutinyRouter(startupTaskDeploySubroutine6);
                    context.putValue("proxykey67",startupTaskDeploySubroutine7);

    }
    }
