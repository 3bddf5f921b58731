package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * Startup task that starts the HTTP server, using suppliers and the shutdown context taken from
 * the startup context.
 */
public class VertxHttpProcessor$openSocket1866188241 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        deploy_0(context, new Object[6]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
        // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow, so startup
        // failures reach the caller without being wrapped.
        try{
            slots[4] = Config.HttpBuildTimeConfig;
            slots[5] = Config.HttpConfiguration_2;
            io.quarkus.vertx.http.runtime.HttpBuildTimeConfig startupTask0;
            io.quarkus.vertx.http.runtime.HttpConfiguration startupTask1;
            startupTask0=(io.quarkus.vertx.http.runtime.HttpBuildTimeConfig)slots[4];
             startupTask1=(io.quarkus.vertx.http.runtime.HttpConfiguration)slots[5];
             RuntimeValue startupTask2;
             startupTask2=new RuntimeValue<>(startupTask1);
            io.quarkus.vertx.http.runtime.VertxHttpRecorder startupTask3;
             startupTask3=new VertxHttpRecorder(startupTask0,startupTask2);
            slots[0] = startupTask3;
            java.util.ArrayList startupTask22;
             // A new empty list is passed as the last list argument of startServer.
             startupTask22=new ArrayList<>();
            slots[2] = startupTask22;
            java.util.List startupTask23;
             startupTask23=(java.util.List)slots[2];
                   slots[3] = startupTask23;
            java.util.function.Supplier startupTask4;
            io.quarkus.runtime.ShutdownContext startupTask5;
            io.quarkus.runtime.LaunchMode startupTask6;
            java.util.function.Supplier startupTask7;
            java.util.List startupTask8;
                   startupTask4=(Supplier) context.getValue("proxykey49");
                   // The shutdown context is stored under its class name, not a proxy key.
                   startupTask5=(io.quarkus.runtime.ShutdownContext)context.getValue("io.quarkus.runtime.ShutdownContext");
                   startupTask6=io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
                   startupTask7=(Supplier) context.getValue("proxykey36");
                   startupTask8=(java.util.List)slots[3];

                    ((io.quarkus.vertx.http.runtime.VertxHttpRecorder)slots[0]).startServer(startupTask4,startupTask5,startupTask6,false,true,startupTask7,
                    startupTask8,false);

        }catch(java.lang.Throwable t){
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(t);
        }

    }
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
         // The unchecked cast is erased at runtime, so the original Throwable is rethrown as is.
         throw (T) t;
    }
}
