/*
 * Creates the HTTP security recorder from the build-time and runtime HTTP configuration and
 * publishes its authentication and permission-check handlers in the startup context for later
 * tasks to read. Only when permissions are configured does it build a map from policy names to
 * policies and publish the listener made from it. If that key is never set, the container-listener
 * task finds no value under it and adds nothing.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.PolicyConfig;
import io.quarkus.vertx.http.runtime.security.AuthenticatedHttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.DenySecurityPolicy;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;
import io.quarkus.vertx.http.runtime.security.PermitSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.RolesAllowedHttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.SupplierImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Startup task that creates the authentication filter ("proxykey39") and the permission filter
 * ("proxykey40") and, when "quarkus.http.auth.permission" is set, the listener that hands the
 * permissions to the path-matching policy ("proxykey41").
 */
public class HttpSecurityProcessor$setupAuthenticationMechanisms1766469909 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("HttpSecurityProcessor.setupAuthenticationMechanisms");
        Object[] slots = new Object[3];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[1] = Config.HttpBuildTimeConfig;
        HttpBuildTimeConfig config = (HttpBuildTimeConfig) slots[1];
        // The build-time config in slot 1 must be set before the recorder is created, because it
        // is passed to the constructor.
        slots[0] = new HttpSecurityRecorder(new RuntimeValue<>(Config.HttpConfiguration_2), config);
        // config.auth.proactive is passed as it stands.
        Object proxykey39 = ((HttpSecurityRecorder) slots[0]).authenticationMechanismHandler(config.auth.proactive);
        context.putValue("proxykey39", proxykey39);
        Object proxykey40 = ((HttpSecurityRecorder) slots[0]).permissionCheckHandler();
        context.putValue("proxykey40", proxykey40);

        // An empty permission map skips the policy map entirely, so nothing is published under
        // "proxykey41".
        if (!config.auth.permissions.isEmpty()) {
            // The policies a permission may name: the built-in ones and those of "quarkus.http.auth.policy".
            slots[2] = new HashMap<>();
            Map policies = (Map) slots[2];
            policies.put("deny", new SupplierImpl<>(new DenySecurityPolicy()));
            policies.put("permit", new SupplierImpl<>(new PermitSecurityPolicy()));
            policies.put("authenticated", new SupplierImpl<>(new AuthenticatedHttpSecurityPolicy()));
            // Role policies are put after the three built-in ones, so a configured policy named,
            // say, "deny" replaces the built-in DenySecurityPolicy under that key.
            for (Map.Entry<String, PolicyConfig> policy : config.auth.rolePolicy.entrySet()) {
                policies.put(policy.getKey(),
                        new SupplierImpl<>(new RolesAllowedHttpSecurityPolicy(policy.getValue().rolesAllowed)));
            }
            // The recorder receives both the permissions, which it reads from config, and the
            // policy map built here.
            Object proxykey41 = ((HttpSecurityRecorder) slots[0]).initPermissions(config, policies);
            context.putValue("proxykey41", proxykey41);
        }
    }

}
