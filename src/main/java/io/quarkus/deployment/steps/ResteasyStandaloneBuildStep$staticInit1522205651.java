/*
 * Builds a RESTEasy deployment with built-in providers registered, the injector factory that an
 * earlier startup task published, and five security exception mappers added as provider classes.
 * It then hands the deployment to the recorder to be started at the root path "/". This task must
 * run after the one that puts the injector factory into the startup context.
 */
package io.quarkus.deployment.steps;

import io.quarkus.resteasy.runtime.AuthenticationCompletionExceptionMapper;
import io.quarkus.resteasy.runtime.AuthenticationFailedExceptionMapper;
import io.quarkus.resteasy.runtime.AuthenticationRedirectExceptionMapper;
import io.quarkus.resteasy.runtime.ForbiddenExceptionMapper;
import io.quarkus.resteasy.runtime.UnauthorizedExceptionMapper;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.resteasy.server.common.runtime.QuarkusResteasyDeployment;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

import java.util.List;

import org.jboss.resteasy.spi.InjectorFactory;

/**
 * Startup task that builds the RESTEasy deployment, with the injector factory from "proxykey147"
 * and the security exception mappers, and starts it at the root path.
 */
public class ResteasyStandaloneBuildStep$staticInit1522205651 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyStandaloneBuildStep.staticInit");
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new ResteasyStandaloneRecorder(new RuntimeValue<>(Config.HttpConfiguration_2));
        slots[1] = new QuarkusResteasyDeployment();
        QuarkusResteasyDeployment deployment = (QuarkusResteasyDeployment) slots[1];
        // setRegisterBuiltin(true) registers RESTEasy's built-in providers alongside the mappers
        // listed below.
        deployment.setRegisterBuiltin(true);
        // The value must be a RuntimeValue; if no earlier task has published it, getValue returns
        // null and the unwrap throws a NullPointerException.
        deployment.setInjectorFactory(((RuntimeValue<InjectorFactory>) context.getValue("proxykey147")).getValue());
        // List.of creates an immutable list, but addAll copies its entries into the deployment's
        // own provider class list.
        deployment.getActualProviderClasses().addAll(List.of(UnauthorizedExceptionMapper.class,
                ForbiddenExceptionMapper.class, AuthenticationFailedExceptionMapper.class,
                AuthenticationRedirectExceptionMapper.class, AuthenticationCompletionExceptionMapper.class));
        ((ResteasyStandaloneRecorder) slots[0]).staticInit(deployment, "/");
    }

}
