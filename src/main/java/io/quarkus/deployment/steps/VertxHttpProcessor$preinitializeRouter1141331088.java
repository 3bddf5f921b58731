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
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxHttpProcessor.preinitializeRouter");
        deploy_0(startupContext, new Object[4]);
    }
    public void deploy_0(final StartupContext startupContext, final Object[] testValue) {
            testValue[2] = Config.HttpBuildTimeConfig;
            testValue[3] = Config.HttpConfiguration_2;
            io.quarkus.vertx.http.runtime.HttpBuildTimeConfig startupTaskDeploySubroutine0;
            io.quarkus.vertx.http.runtime.HttpConfiguration startupTaskDeploySubroutine1;
            startupTaskDeploySubroutine0=(io.quarkus.vertx.http.runtime.HttpBuildTimeConfig)testValue[2];
             startupTaskDeploySubroutine1=(io.quarkus.vertx.http.runtime.HttpConfiguration)testValue[3];
             RuntimeValue startupTaskDeploySubroutine2;
             startupTaskDeploySubroutine2=new RuntimeValue<>(startupTaskDeploySubroutine1);
            io.quarkus.vertx.http.runtime.VertxHttpRecorder startupTaskDeploySubroutine3;
             startupTaskDeploySubroutine3=new VertxHttpRecorder(startupTaskDeploySubroutine0,startupTaskDeploySubroutine2);
            testValue[0] = startupTaskDeploySubroutine3;
            java.util.function.Supplier startupTaskDeploySubroutine4;
             startupTaskDeploySubroutine4=(Supplier) startupContext.getValue("proxykey49");
            RuntimeValue startupTaskDeploySubroutine5;
             startupTaskDeploySubroutine5=((io.quarkus.vertx.http.runtime.VertxHttpRecorder)testValue[0]).initializeRouter(startupTaskDeploySubroutine4);
                    // This put must happen before finalizeRouter and initializeRouter read
                    // "proxykey66", or they receive null.
                    startupContext.putValue("proxykey66",startupTaskDeploySubroutine5);
            RuntimeValue startupTaskDeploySubroutine6;
             // Reading the value back from the context yields the router stored just above. That
             // Mutiny router wraps it.
             startupTaskDeploySubroutine6=(RuntimeValue) startupContext.getValue("proxykey66");
            RuntimeValue startupTaskDeploySubroutine7;
             startupTaskDeploySubroutine7=((io.quarkus.vertx.http.runtime.VertxHttpRecorder)testValue[0]).createMutinyRouter(startupTaskDeploySubroutine6);
                    startupContext.putValue("proxykey67",startupTaskDeploySubroutine7);

    }
    }
