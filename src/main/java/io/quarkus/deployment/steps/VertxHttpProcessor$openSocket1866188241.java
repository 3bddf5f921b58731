/*
 * Starts the HTTP server at startup. It builds a VertxHttpRecorder from the build-time and runtime
 * HTTP configuration. It then calls startServer with the Vert.x supplier ("proxykey49"), the
 * shutdown context, the IO-thread supplier ("proxykey36"), an empty websocket subprotocol list,
 * NORMAL launch mode and fixed boolean flags. Any Throwable from this work is caught and rethrown
 * as is, so checked exceptions can leave deploy even though it declares none.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class VertxHttpProcessor$openSocket1866188241 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        deploy_0(context, new Object[6]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
        try {
            slots[4] = Config.HttpBuildTimeConfig;
            slots[5] = Config.HttpConfiguration_2;
            HttpBuildTimeConfig buildTimeConfig = (HttpBuildTimeConfig) slots[4];
            HttpConfiguration config = (HttpConfiguration) slots[5];
            RuntimeValue configValue = new RuntimeValue<>(config);
            slots[0] = new VertxHttpRecorder(buildTimeConfig, configValue);
            // The subprotocol list stays empty, and slot 3 aliases the same list object as slot 2.
            slots[2] = new ArrayList<>();
            slots[3] = slots[2];
            Supplier vertx = (Supplier) context.getValue("proxykey49");
            ShutdownContext shutdown = (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext");
            Supplier ioThreads = (Supplier) context.getValue("proxykey36");
            List websocketSubProtocols = (List) slots[3];
            ((VertxHttpRecorder) slots[0]).startServer(vertx, shutdown, LaunchMode.NORMAL, false, true, ioThreads,
                    websocketSubProtocols, false);
        } catch (Throwable t) {
            // sneakyThrow never returns normally. The throw keyword here only lets the catch block
            // end without a return, and the original exception is what actually propagates.
            throw sneakyThrow(t);
        }
    }
    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and has no effect at run time, so t is thrown with its
        // original type.
        throw (T) t;
    }
}
