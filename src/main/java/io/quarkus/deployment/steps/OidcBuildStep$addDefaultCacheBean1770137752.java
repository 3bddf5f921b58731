/*
 * Creates an OidcRecorder and calls setupTokenCache with the OIDC configuration from the static
 * Config holder and the Supplier read from the context under "proxykey49". The returned object is
 * stored under "proxykey59".
 */
package io.quarkus.deployment.steps;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

import java.util.function.Supplier;

public class OidcBuildStep$addDefaultCacheBean1770137752 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("OidcBuildStep.addDefaultCacheBean");
        Object[] slots = new Object[3];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new OidcRecorder();
        slots[2] = Config.OidcConfig;

        OidcConfig config = (OidcConfig) slots[2];

        // The value under proxykey49 has to be on the context before this task runs. It is cast to
        // the raw Supplier type and is only read here, not replaced.
        Object proxykey59 = ((OidcRecorder) slots[0]).setupTokenCache(config,
                (Supplier) context.getValue("proxykey49"));
        context.putValue("proxykey59", proxykey59);

    }

}
