package io.quarkus.runner;

import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.*;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LoggingSetupRecorder;

/**
 * The application that {@code Quarkus.run} loads by this name: it reads the configuration, then
 * runs every startup task in order on one {@link StartupContext}. The Quarkus build would have
 * generated this class.
 */
public class ApplicationImpl extends Application {

    private StartupContext context;

    public ApplicationImpl() {
        super(false);
    }

    /** The tasks in the order they run: first the static part, then the runtime part. */
    static StartupTask[] tasks() {
        // The order matters because tasks read values that earlier tasks put in the shared
        // context. For example, VertxCoreProcessor$build reads "proxykey47" and puts "proxykey49".
        // Moving a task ahead of the one that produces its input breaks startup.
        return new StartupTask[] {
                new SecurityProcessor$gatherSecurityChecks364299317(),
                new ResteasyCommonProcessor$setupResteasyInjection131820800(),
                new InfinispanClientProcessor$build708837760(),
                new ArcProcessor$initializeContainer647015011(),
                new HttpSecurityProcessor$setupAuthenticationMechanisms1766469909(),
                new ArcProcessor$notifyBeanContainerListeners1407811045(),
                new ResteasyStandaloneBuildStep$staticInit1522205651(),
                new ThreadPoolSetup$createExecutor1968544774(),
                new VertxCoreProcessor$build686543788(),
                new VertxProcessor$build609260703(),
                new OidcBuildStep$addDefaultCacheBean1770137752(),
                new OidcBuildStep$setup635434700(),
                new ArcProcessor$initRuntimeSupplierBeans529132605(),
                new VertxHttpProcessor$preinitializeRouter1141331088(),
                new VertxHttpProcessor$cors1709510616(),
                new SmallRyeOpenApiProcessor$handler137560085(),
                new SwaggerUiProcessor$registerSwaggerUiHandler1828515703(),
                new ResteasyStandaloneBuildStep$boot1866225954(),
                new VertxHttpProcessor$bodyHandler1176441513(),
                new VertxHttpProcessor$initializeRouter1092737031(),
                new VertxHttpProcessor$finalizeRouter1136011590(),
                new ShutdownListenerBuildStep$setupShutdown1209845420(),
                new VertxHttpProcessor$openSocket1866188241(),
        };
    }

    @Override
    protected void doStart(String[] args) {
        // Set by the Quarkus build: without it every health check is listed twice.
        System.setProperty("io.smallrye.health.delayChecksInitializations", "true");
        Timing.staticInitStarted(false);
        // This must run before any task does, because tasks read the static roots in Config, such
        // as Config.VertxConfiguration.
        Config.readConfig();
        // Console logging from the quarkus.log settings (the logging setup task is not part of this program).
        LoggingSetupRecorder.handleFailedStart();
        context = new StartupContext();
        context.setCommandLineArguments(args);
        // Every task sets its build step name first, so on failure the name of the failing step is
        // still current for the message below.
        try {
            for (StartupTask task : tasks()) {
                task.deploy(context);
            }
        } catch (RuntimeException | Error e) {
            // The context is closed before rethrowing, so whatever the tasks that did run
            // registered in it is released. Errors are wrapped as well as runtime exceptions.
            context.close();
            throw new IllegalStateException("Failed to start application (at " + context.getCurrentBuildStepName() + ")", e);
        }
        // This is reached only when every task deployed. The name printed comes from getName().
        Timing.printStartupTime(getName(), "1.0.0-SNAPSHOT", "2.12.3.Final",
                "cdi, infinispan-client, oidc, resteasy, security, smallrye-health, smallrye-openapi, swagger-ui, vertx",
                "prod", false, false);
    }

    @Override
    protected void doStop() {
        // Closing the context is the only stop step.
        context.close();
    }

    @Override
    public String getName() {
        return "security";
    }
}
