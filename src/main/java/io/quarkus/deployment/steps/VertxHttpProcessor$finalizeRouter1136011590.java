/*
 * Finishes HTTP routing at startup from values that earlier tasks put into the startup context. It
 * mounts the framework router under "/q/" on the main router taken from "proxykey66", the key
 * preinitializeRouter fills, so this task must run after that one. It then builds a three-element
 * filter list of CORS, authentication and authorization handlers. Together with a
 * graceful-shutdown filter and other context values, that list goes into the recorder's
 * finalizeRouter call. Slots 0 and 1 of the array are never written.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class VertxHttpProcessor$finalizeRouter1136011590 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        deploy_0(context, new Object[15]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
        slots[13] = Config.HttpBuildTimeConfig;
        slots[14] = Config.HttpConfiguration_2;
        HttpBuildTimeConfig buildTimeConfig;
        HttpConfiguration config;
        buildTimeConfig = (HttpBuildTimeConfig) slots[13];
        config = (HttpConfiguration) slots[14];
        RuntimeValue configValue;
        configValue = new RuntimeValue<>(config);
        VertxHttpRecorder recorder;
        recorder = new VertxHttpRecorder(buildTimeConfig, configValue);
        GracefulShutdownFilter gracefulShutdownHandler;
        // The filter is stored under "proxykey154" here and read back at the end. That put must
        // come first, or the later getValue would not find this object.
        gracefulShutdownHandler = recorder.createGracefulShutdownHandler();
        context.putValue("proxykey154", gracefulShutdownHandler);
        RuntimeValue mainRouter;
        mainRouter = (RuntimeValue) context.getValue("proxykey66");
        RuntimeValue frameworkRouter;
        frameworkRouter = (RuntimeValue) context.getValue("proxykey152");
        // The same "proxykey66" value is passed again later as httpRouterRuntimeValue. Both
        // arguments therefore refer to the one router created in preinitializeRouter.
        recorder.mountFrameworkRouter(mainRouter, frameworkRouter, "/q/");
        // The initial capacity of 3 matches the three filters added below.
        slots[8] = new ArrayList<>(3);
        // Each filter is built the same way: a new SimpleFilter gets a handler read from the
        // context and a fixed priority. It is then copied to a second slot, so slots 3, 5 and 7
        // alias the objects in slots 2, 4 and 6.
        slots[2] = new Filters.SimpleFilter();
        Filters.SimpleFilter corsFilter;
        corsFilter = (Filters.SimpleFilter) slots[2];
        Handler corsHandler;
        corsHandler = (Handler) context.getValue("proxykey22");
        corsFilter.setHandler(corsHandler);
        int corsPriority;
        // The three filters get priorities 300, 200 and 100, in the same order as they are added
        // to the list.
        corsPriority = 300;
        corsFilter.setPriority(corsPriority);
        slots[3] = slots[2];
        slots[4] = new Filters.SimpleFilter();
        Filters.SimpleFilter authenticationFilter;
        authenticationFilter = (Filters.SimpleFilter) slots[4];
        Handler authenticationHandler;
        authenticationHandler = (Handler) context.getValue("proxykey39");
        authenticationFilter.setHandler(authenticationHandler);
        int authenticationPriority;
        authenticationPriority = 200;
        authenticationFilter.setPriority(authenticationPriority);
        slots[5] = slots[4];
        slots[6] = new Filters.SimpleFilter();
        Filters.SimpleFilter authorizationFilter;
        authorizationFilter = (Filters.SimpleFilter) slots[6];
        Handler authorizationHandler;
        authorizationHandler = (Handler) context.getValue("proxykey40");
        authorizationFilter.setHandler(authorizationHandler);
        int authorizationPriority;
        authorizationPriority = 100;
        authorizationFilter.setPriority(authorizationPriority);
        slots[7] = slots[6];
        List filters;
        // Slot 8 holds the list created above, so the adds below fill that same list. Slot 9 is
        // then set to the same list object rather than to a copy.
        filters = (List) slots[8];
        Object listedCorsFilter;
        listedCorsFilter = slots[3];
        filters.add(listedCorsFilter);
        Object listedAuthenticationFilter;
        listedAuthenticationFilter = slots[5];
        filters.add(listedAuthenticationFilter);
        Object listedAuthorizationFilter;
        listedAuthorizationFilter = slots[7];
        filters.add(listedAuthorizationFilter);
        slots[9] = filters;
        slots[10] = Config.LiveReloadConfig_2;
        // The main router argument is an empty Optional, while the HTTP router argument carries
        // the router from "proxykey66".
        slots[11] = Optional.empty();
        slots[12] = Config.ShutdownConfig;
        BeanContainer beanContainer;
        Consumer defaultRouteHandler;
        List filterList;
        Supplier vertx;
        LiveReloadConfig liveReloadConfig;
        Optional mainRouterRuntimeValue;
        RuntimeValue httpRouterRuntimeValue;
        RuntimeValue mutinyRouter;
        LaunchMode launchMode;
        GracefulShutdownFilter gracefulShutdownFilter;
        ShutdownConfig shutdownConfig;
        Executor executor;
        beanContainer = (BeanContainer) context.getValue("proxykey140");
        defaultRouteHandler = (Consumer) context.getValue("proxykey144");
        filterList = (List) slots[9];
        vertx = (Supplier) context.getValue("proxykey49");
        liveReloadConfig = (LiveReloadConfig) slots[10];
        mainRouterRuntimeValue = (Optional) slots[11];
        httpRouterRuntimeValue = (RuntimeValue) context.getValue("proxykey66");
        mutinyRouter = (RuntimeValue) context.getValue("proxykey67");
        // The launch mode is fixed at NORMAL, and the call below passes "/" as the path along with
        // the literals false and null.
        launchMode = LaunchMode.NORMAL;
        gracefulShutdownFilter = (GracefulShutdownFilter) context.getValue("proxykey154");
        shutdownConfig = (ShutdownConfig) slots[12];
        executor = (Executor) context.getValue("proxykey47");
        recorder.finalizeRouter(beanContainer, defaultRouteHandler, filterList, vertx, liveReloadConfig,
                mainRouterRuntimeValue, httpRouterRuntimeValue, mutinyRouter, "/", launchMode, false, null,
                gracefulShutdownFilter, shutdownConfig, executor);
    }
}
