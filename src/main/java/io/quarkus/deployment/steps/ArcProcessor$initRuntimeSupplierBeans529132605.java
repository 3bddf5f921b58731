package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Startup task that hands the suppliers of the synthetic beans to the bean container, each under
 * its bean type's name: the Vert.x instance ("proxykey49"), the OIDC token cache ("proxykey59")
 * and the OIDC tenants ("proxykey62").
 */
public class ArcProcessor$initRuntimeSupplierBeans529132605 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.initRuntimeSupplierBeans");
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new ArcRecorder();
        slots[1] = new HashMap<>();
        Map map = (Map) slots[1];
        // Keys are exact class names because supplied() looks up type.getName(). The values were
        // published by tasks that ran earlier.
        map.put("io.vertx.core.Vertx", context.getValue("proxykey49"));
        map.put("io.quarkus.oidc.runtime.DefaultTokenIntrospectionUserInfoCache", context.getValue("proxykey59"));
        map.put("io.quarkus.oidc.runtime.TenantConfigBean", context.getValue("proxykey62"));
        ((ArcRecorder) slots[0]).initRuntimeSupplierBeans(map);
    }

}
