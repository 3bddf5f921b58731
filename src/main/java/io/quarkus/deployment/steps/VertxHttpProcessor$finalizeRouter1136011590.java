package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Startup task that mounts the framework router, assembles the main-router filters and then
 * finalizes the router. It reads values that earlier tasks must already have put into the startup
 * context.
 */
public class VertxHttpProcessor$finalizeRouter1136011590 implements StartupTask {
    @Override
    public void deploy(final StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        // The array size must cover the highest slot used, which is 14, so it has 15 entries.
        deploy_0(context, new Object[15]);
    }
    public void deploy_0(final StartupContext context, final Object[] slots) {
            slots[13] = Config.HttpBuildTimeConfig;
            slots[14] = Config.HttpConfiguration_2;
            io.quarkus.vertx.http.runtime.HttpBuildTimeConfig ownerClass0;
            io.quarkus.vertx.http.runtime.HttpConfiguration ownerClass1;
            ownerClass0=(io.quarkus.vertx.http.runtime.HttpBuildTimeConfig)slots[13];
             ownerClass1=(io.quarkus.vertx.http.runtime.HttpConfiguration)slots[14];
             RuntimeValue ownerClass2;
             ownerClass2=new RuntimeValue<>(ownerClass1);
            io.quarkus.vertx.http.runtime.VertxHttpRecorder ownerClass3;
             ownerClass3=new VertxHttpRecorder(ownerClass0,ownerClass2);
            slots[0] = ownerClass3;
            io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter ownerClass4;
             ownerClass4=((io.quarkus.vertx.http.runtime.VertxHttpRecorder)slots[0]).createGracefulShutdownHandler();
                   // The filter is published here and read back under the same key before the
                   // finalizeRouter call, so this put must come first.
                   context.putValue("proxykey154",ownerClass4);
            RuntimeValue toMount1;
             // "proxykey66" is the main router and "proxykey152" is the framework router. Both
             // must already be in the context, or the casts yield null.
             toMount1=(RuntimeValue) context.getValue("proxykey66");
            RuntimeValue frameworkRouter2;
             frameworkRouter2=(RuntimeValue) context.getValue("proxykey152");
                   ((io.quarkus.vertx.http.runtime.VertxHttpRecorder)slots[0]).mountFrameworkRouter(toMount1,frameworkRouter2,"/q/");
                   // The capacity of 3 matches the three filters added below. The list grows if
                   // more are added.
                   slots[8] = new ArrayList<>(3);
                   slots[2] = new Filters.SimpleFilter();
            Filters.SimpleFilter mainRouterSetup3;
             mainRouterSetup3=((Filters.SimpleFilter)slots[2]);
            Handler mainRouterSetup4;
             mainRouterSetup4=(Handler) context.getValue("proxykey22");
                   mainRouterSetup3.setHandler(mainRouterSetup4);
            Filters.SimpleFilter mainRouterSetup5;
             mainRouterSetup5=((Filters.SimpleFilter)slots[2]);
            int mainRouterSetup6;
             // Filters with priorities 300, 200 and 100 are added in that order. Any reordering is
             // left to the recorder.
             mainRouterSetup6=300;
                   mainRouterSetup5.setPriority(mainRouterSetup6);
                   slots[3] = ((Filters.SimpleFilter)slots[2]);
                   slots[4] = new Filters.SimpleFilter();
            Filters.SimpleFilter mainRouterSetup10;
             mainRouterSetup10=((Filters.SimpleFilter)slots[4]);
            Handler mainRouterSetup11;
             mainRouterSetup11=(Handler) context.getValue("proxykey39");
                   mainRouterSetup10.setHandler(mainRouterSetup11);
            Filters.SimpleFilter mainRouterSetup12;
             mainRouterSetup12=((Filters.SimpleFilter)slots[4]);
            int mainRouterSetup13;
             mainRouterSetup13=200;
                   mainRouterSetup12.setPriority(mainRouterSetup13);
                   slots[5] = ((Filters.SimpleFilter)slots[4]);
                   slots[6] = new Filters.SimpleFilter();
            Filters.SimpleFilter mainRouterSetup17;
             mainRouterSetup17=((Filters.SimpleFilter)slots[6]);
            Handler mainRouterSetup18;
             mainRouterSetup18=(Handler) context.getValue("proxykey40");
                   mainRouterSetup17.setHandler(mainRouterSetup18);
            Filters.SimpleFilter mainRouterSetup19;
             mainRouterSetup19=((Filters.SimpleFilter)slots[6]);
            int mainRouterSetup20;
             mainRouterSetup20=100;
                   mainRouterSetup19.setPriority(mainRouterSetup20);
                   slots[7] = ((Filters.SimpleFilter)slots[6]);
            // The list is shared through slot 9 and carries the three SimpleFilter instances in
            // the order they were added.
            java.util.List filters5;
             filters5=((java.util.List)slots[8]);
            Object filters6;
             filters6=((Filters.SimpleFilter)slots[3]);
                   filters5.add(filters6);
            Object filters7;
             filters7=((Filters.SimpleFilter)slots[5]);
                   filters5.add(filters7);
            Object filters8;
             filters8=((Filters.SimpleFilter)slots[7]);
                   filters5.add(filters8);
                   slots[9] = filters5;
                   slots[10] = Config.LiveReloadConfig_2;
                   // An empty Optional is passed for this argument of finalizeRouter.
                   slots[11] = Optional.empty();
                   slots[12] = Config.ShutdownConfig;
            BeanContainer tmp1;
            Consumer tmp2;
            java.util.List tmp3;
            Supplier tmp4;
            LiveReloadConfig tmp5;
            Optional tmp6;
            RuntimeValue tmp7;
            RuntimeValue tmp8;
            LaunchMode tmp9;
            GracefulShutdownFilter tmp10;
            ShutdownConfig tmp11;
            Executor tmp12;
                   tmp1=(BeanContainer) context.getValue("proxykey140");
                   tmp2=(Consumer) context.getValue("proxykey144");
                   tmp3=(java.util.List)slots[9];
                   tmp4=(Supplier) context.getValue("proxykey49");
                   tmp5=(LiveReloadConfig)slots[10];
                   tmp6=(Optional)slots[11];
                   tmp7=(RuntimeValue) context.getValue("proxykey66");
                   tmp8=(RuntimeValue) context.getValue("proxykey67");
                   // The launch mode is fixed to NORMAL here and is not read from the context.
                   tmp9=LaunchMode.valueOf("NORMAL");
                   tmp10=(GracefulShutdownFilter) context.getValue("proxykey154");
                   tmp11=((ShutdownConfig)slots[12]);
                   // Every context lookup above returns null if its producing task has not run
                   // yet, and that null is passed straight into finalizeRouter.
                   tmp12=(Executor) context.getValue("proxykey47");
                   ((io.quarkus.vertx.http.runtime.VertxHttpRecorder)slots[0]).finalizeRouter(tmp1,tmp2,tmp3,tmp4,tmp5,tmp6,tmp7,tmp8,"/",tmp9,false,null,tmp10,tmp11,tmp12);

    }
    }
