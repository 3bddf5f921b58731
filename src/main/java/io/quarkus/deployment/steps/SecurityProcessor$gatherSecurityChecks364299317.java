/*
 * Registers security checks for four interceptor classes. A single SecurityCheckRecorder makes
 * eight check objects, two each from rolesAllowed, permitAll, authenticated and denyAll, and
 * publishes each under its own proxykey. It then starts a builder under "proxykey90" and adds
 * eight entries, one per constructor and one per intercept method of each interceptor, each tied
 * to one of those checks. Finally it passes the builder to create.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.spi.runtime.SecurityCheck;

public class SecurityProcessor$gatherSecurityChecks364299317 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");
        Object[] slots = new Object[12];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new SecurityCheckRecorder();

        // The two role arrays hold the same single element but are separate arrays, so the
        // rolesAllowed checks under "proxykey81" and "proxykey82" each get their own argument.
        slots[2] = new String[] {
                "" };

        Object proxykey81 = ((SecurityCheckRecorder) slots[0]).rolesAllowed((String[]) slots[2]);
        context.putValue("proxykey81", proxykey81);

        slots[3] = new String[] {
                "" };

        Object proxykey82 = ((SecurityCheckRecorder) slots[0]).rolesAllowed((String[]) slots[3]);
        context.putValue("proxykey82", proxykey82);

        // Each kind of check is made twice, and one result goes to a constructor entry while the
        // other goes to an intercept entry. Each registration therefore gets a distinct object
        // from its own call.
        Object proxykey83 = ((SecurityCheckRecorder) slots[0]).permitAll();
        context.putValue("proxykey83", proxykey83);

        Object proxykey84 = ((SecurityCheckRecorder) slots[0]).permitAll();
        context.putValue("proxykey84", proxykey84);

        Object proxykey85 = ((SecurityCheckRecorder) slots[0]).authenticated();
        context.putValue("proxykey85", proxykey85);

        Object proxykey86 = ((SecurityCheckRecorder) slots[0]).authenticated();
        context.putValue("proxykey86", proxykey86);

        Object proxykey87 = ((SecurityCheckRecorder) slots[0]).denyAll();
        context.putValue("proxykey87", proxykey87);

        Object proxykey88 = ((SecurityCheckRecorder) slots[0]).denyAll();
        context.putValue("proxykey88", proxykey88);

        // Every addMethod below reads the builder back from the context under "proxykey90" instead
        // of from a local variable, so this put must come before them.
        Object proxykey90 = ((SecurityCheckRecorder) slots[0]).newBuilder();
        context.putValue("proxykey90", proxykey90);

        // Parameter types are given as fully qualified class-name strings, and each intercept
        // entry lists only javax.interceptor.InvocationContext.
        slots[4] = new String[] {
                "javax.interceptor.InvocationContext" };

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "intercept",
                (String[]) slots[4], (SecurityCheck) context.getValue("proxykey86"));

        // An empty array marks a method with no arguments. "<init>" is the JVM name for a
        // constructor, so this entry covers the DenyAllInterceptor constructor with the denyAll
        // check from "proxykey87".
        slots[5] = new String[] {};

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "<init>", (String[]) slots[5],
                (SecurityCheck) context.getValue("proxykey87"));

        // The DenyAllInterceptor intercept method gets the second denyAll check, the one under
        // "proxykey88".
        slots[6] = new String[] {
                "javax.interceptor.InvocationContext" };

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "intercept",
                (String[]) slots[6], (SecurityCheck) context.getValue("proxykey88"));

        // The PermitAllInterceptor constructor is paired with "proxykey83", and its intercept
        // method, registered next, with "proxykey84".
        slots[7] = new String[] {};

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "<init>", (String[]) slots[7],
                (SecurityCheck) context.getValue("proxykey83"));

        slots[8] = new String[] {
                "javax.interceptor.InvocationContext" };

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "intercept",
                (String[]) slots[8], (SecurityCheck) context.getValue("proxykey84"));

        // The RolesAllowedInterceptor constructor gets the rolesAllowed check from "proxykey81",
        // and its intercept method, registered next, gets the one from "proxykey82".
        slots[9] = new String[] {};

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "<init>", (String[]) slots[9],
                (SecurityCheck) context.getValue("proxykey81"));

        slots[10] = new String[] {
                "javax.interceptor.InvocationContext" };

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "intercept",
                (String[]) slots[10], (SecurityCheck) context.getValue("proxykey82"));

        // The AuthenticatedInterceptor constructor is registered last, with "proxykey85"; its
        // intercept method was added first, with "proxykey86". create has to follow every
        // addMethod call, because it receives the builder once all entries are in place.
        slots[11] = new String[] {};

        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey90"),
                "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "<init>", (String[]) slots[11],
                (SecurityCheck) context.getValue("proxykey85"));

        ((SecurityCheckRecorder) slots[0]).create((RuntimeValue) context.getValue("proxykey90"));
    }

}
