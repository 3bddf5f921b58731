/*
 * Creates an OidcRecorder and calls setup with the OIDC configuration, the Supplier stored under
 * "proxykey49" and the TLS configuration, taking both configurations from static fields of Config.
 * The result is put on the context as "proxykey62".
 */
package io.quarkus.deployment.steps;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.generated.Config;

import java.util.function.Supplier;

public class OidcBuildStep$setup635434700 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("OidcBuildStep.setup");
        Object[] slots = new Object[4];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new OidcRecorder();
        slots[2] = Config.OidcConfig;
        slots[3] = Config.TlsConfig;

        OidcConfig config = (OidcConfig) slots[2];
        TlsConfig tlsConfig = (TlsConfig) slots[3];
        // This call only reads the proxykey49 value, so other readers of the context see it
        // unchanged.
        Object proxykey62 = ((OidcRecorder) slots[0]).setup(config, (Supplier) context.getValue("proxykey49"),
                tlsConfig);
        context.putValue("proxykey62", proxykey62);
    }

}
