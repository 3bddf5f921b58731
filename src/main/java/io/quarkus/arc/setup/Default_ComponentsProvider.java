/*
 * Builds the list of beans that ArC reads from this provider, one Bean object per bean class, each
 * with a scope, qualifiers, a type set taken from its class hierarchy and a creator lambda. The
 * creators fetch their dependencies through Arc.container() only when they run, so the order of
 * the beans.add calls does not matter. When a creator runs, the container must already be up, and
 * for the supplied beans ArcRecorder's supplier map must already be filled. The construct and
 * inject helpers set constructor arguments and named fields reflectively, and Bean.get chooses
 * between a fixed proxy, a new instance for Dependent scope, and the active context's instance.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.infinispan.client.runtime.InfinispanClientProducer;
import io.quarkus.infinispan.client.runtime.InfinispanClientRuntimeConfig;
import io.quarkus.infinispan.client.runtime.health.InfinispanHealthCheck;
import io.quarkus.oidc.SecurityEvent;
import io.quarkus.oidc.TenantConfigResolver;
import io.quarkus.oidc.TenantResolver;
import io.quarkus.oidc.TokenIntrospectionCache;
import io.quarkus.oidc.TokenStateManager;
import io.quarkus.oidc.UserInfoCache;
import io.quarkus.oidc.runtime.DefaultTenantConfigResolver;
import io.quarkus.oidc.runtime.DefaultTokenIntrospectionUserInfoCache;
import io.quarkus.oidc.runtime.DefaultTokenStateManager;
import io.quarkus.oidc.runtime.OidcAuthenticationMechanism;
import io.quarkus.oidc.runtime.OidcIdentityProvider;
import io.quarkus.oidc.runtime.TenantConfigBean;
import io.quarkus.runtime.generated.Config;
import io.quarkus.security.identity.IdentityProvider;
import io.quarkus.security.identity.IdentityProviderManager;
import io.quarkus.security.identity.SecurityIdentity;
import io.quarkus.security.identity.SecurityIdentityAugmentor;
import io.quarkus.security.runtime.IdentityProviderManagerCreator;
import io.quarkus.security.runtime.SecurityIdentityAssociation;
import io.quarkus.security.spi.runtime.AuthorizationController;
import io.quarkus.smallrye.health.runtime.QuarkusAsyncHealthCheckFactory;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessCheck;
import io.quarkus.smallrye.openapi.runtime.OpenApiDocumentService;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest;
import io.quarkus.vertx.http.runtime.security.HttpAuthenticationMechanism;
import io.quarkus.vertx.http.runtime.security.HttpAuthenticator;
import io.quarkus.vertx.http.runtime.security.HttpAuthorizer;
import io.quarkus.vertx.http.runtime.security.HttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.PathMatchingHttpSecurityPolicy;
import io.smallrye.health.SmallRyeHealthReporter;
import io.smallrye.health.api.AsyncHealthCheck;
import io.smallrye.health.api.Wellness;
import io.smallrye.mutiny.Uni;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.Dependent;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Default;
import javax.enterprise.util.TypeLiteral;
import javax.inject.Singleton;

import org.eclipse.microprofile.config.ConfigProvider;
import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.Liveness;
import org.eclipse.microprofile.health.Readiness;
import org.eclipse.microprofile.health.Startup;
import org.infinispan.client.hotrod.RemoteCacheManager;

/**
 * The beans of the application, found by ArC through META-INF/services. The Quarkus build would
 * have generated one class a bean; here one small bean class serves them all, each with the
 * creator that does what the bean's injection points and post-construct callbacks ask.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    @Override
    public Components getComponents() {
        // Each entry becomes one bean, and its identifier is its class name; every bean class in
        // this list appears once, so the identifiers do not clash.
        List<InjectableBean<?>> beans = new ArrayList<>();
        // Synthetic beans: their instances come from the suppliers the startup tasks publish.
        beans.add(new Bean<>(Vertx.class, Singleton.class, () -> supplied(Vertx.class)));
        // This value comes from the static config holder rather than from the supplier map, and it
        // is read when the singleton is first created.
        beans.add(new Bean<>(InfinispanClientRuntimeConfig.class, Singleton.class, () -> Config.InfinispanClientRuntimeConfig));

        // Health
        beans.add(new Bean<>(SmallRyeHealthReporter.class, ApplicationScoped.class, () -> {
            SmallRyeHealthReporter reporter = new SmallRyeHealthReporter();
            // kinds and fields are parallel arrays, where index i pairs a qualifier with the sync
            // and async field it fills. For example, i = 1 puts the Readiness-qualified
            // HealthCheck beans into readinessChecks and the Readiness-qualified AsyncHealthCheck
            // beans into asyncReadinessChecks, while index 4 (@Any) fills the two fields that hold
            // all checks.
            Annotation[] kinds = { Liveness.Literal.INSTANCE, Readiness.Literal.INSTANCE, Wellness.Literal.INSTANCE,
                    Startup.Literal.INSTANCE, Any.Literal.INSTANCE };
            String[][] fields = { { "livenessChecks", "asyncLivenessChecks" },
                    { "readinessChecks", "asyncReadinessChecks" }, { "wellnessChecks", "asyncWellnessChecks" },
                    { "startupChecks", "asyncStartupChecks" }, { "allHealthChecks", "allAsyncHealthChecks" } };
            for (int i = 0; i < kinds.length; i++) {
                // select returns a CDI Instance, which resolves its matching beans when it is
                // iterated, not now, so the reporter sees every check bean in this list.
                inject(reporter, fields[i][0], Arc.container().select(HealthCheck.class, kinds[i]));
                inject(reporter, fields[i][1], Arc.container().select(AsyncHealthCheck.class, kinds[i]));
            }
            inject(reporter, "beanManager", Arc.container().beanManager());
            inject(reporter, "asyncHealthCheckFactory", Arc.container().instance(QuarkusAsyncHealthCheckFactory.class).get());
            // postConstruct runs only after every field above is set, in the same order the
            // container uses: injection first, then the callback. Moving it before the inject
            // calls would run it against unset fields.
            reporter.postConstruct();
            return reporter;
        }));
        beans.add(new Bean<>(QuarkusAsyncHealthCheckFactory.class, ApplicationScoped.class,
                () -> inject(new QuarkusAsyncHealthCheckFactory(), "vertx", Arc.container().instance(Vertx.class).get())));
        // Because a qualifier is given, this bean gets {Readiness, Any} and no @Default. It is
        // therefore found by select(HealthCheck.class, Readiness) and by the @Any lookup, but not
        // by an unqualified lookup.
        beans.add(new Bean<>(ShutdownReadinessCheck.class, Singleton.class, ShutdownReadinessCheck::new,
                Readiness.Literal.INSTANCE));

        // OpenAPI
        beans.add(new Bean<>(OpenApiDocumentService.class, ApplicationScoped.class,
                () -> new OpenApiDocumentService(null, ConfigProvider.getConfig())));

        // HTTP security: authentication, path permissions and the identity of the current request
        beans.add(new Bean<>(IdentityProviderManagerCreator.class, ApplicationScoped.class, () -> {
            IdentityProviderManagerCreator creator = new IdentityProviderManagerCreator();
            inject(creator, "identityProviders", Arc.container().select(new TypeLiteral<IdentityProvider<?>>() {
            }));
            return inject(creator, "augmentors", Arc.container().select(SecurityIdentityAugmentor.class));
        }));
        // Both beans are application scoped, so every lookup of IdentityProviderManager reuses the
        // one creator instance's ipm().
        beans.add(new Bean<>(IdentityProviderManager.class, ApplicationScoped.class,
                () -> Arc.container().instance(IdentityProviderManagerCreator.class).get().ipm()));
        beans.add(new Bean<>(HttpAuthenticator.class, Singleton.class, () -> new HttpAuthenticator(
                Arc.container().instance(IdentityProviderManager.class).get(),
                Arc.container().select(PathMatchingHttpSecurityPolicy.class),
                Arc.container().select(HttpAuthenticationMechanism.class),
                Arc.container().select(new TypeLiteral<IdentityProvider<?>>() {
                }))));
        // construct takes the first declared constructor that has four parameters and passes the
        // arguments in this order.
        beans.add(new Bean<>(HttpAuthorizer.class, Singleton.class, () -> construct(HttpAuthorizer.class,
                Arc.container().instance(HttpAuthenticator.class).get(),
                Arc.container().instance(IdentityProviderManager.class).get(),
                Arc.container().instance(AuthorizationController.class).get(),
                Arc.container().select(HttpSecurityPolicy.class))));
        beans.add(new Bean<>(PathMatchingHttpSecurityPolicy.class, Singleton.class, PathMatchingHttpSecurityPolicy::new));
        beans.add(new Bean<>(AuthorizationController.class, Singleton.class, AuthorizationController::new));
        beans.add(new Bean<>(SecurityIdentityAssociation.class, RequestScoped.class,
                () -> inject(new SecurityIdentityAssociation(), "identityProviderManager",
                        Arc.container().instance(IdentityProviderManager.class).get()))
                .proxied(current -> new SecurityIdentityAssociation() {
                    @Override
                    public void setIdentity(SecurityIdentity identity) {
                        current.get().setIdentity(identity);
                    }

                    @Override
                    public void setIdentity(Uni<SecurityIdentity> identity) {
                        current.get().setIdentity(identity);
                    }

                    @Override
                    public Uni<SecurityIdentity> getDeferredIdentity() {
                        return current.get().getDeferredIdentity();
                    }

                    @Override
                    public SecurityIdentity getIdentity() {
                        return current.get().getIdentity();
                    }
                }));
        beans.add(new Bean<>(CurrentVertxRequest.class, RequestScoped.class, CurrentVertxRequest::new)
                .proxied(current -> new CurrentVertxRequest() {
                    @Override
                    public RoutingContext getCurrent() {
                        return current.get().getCurrent();
                    }

                    @Override
                    public CurrentVertxRequest setCurrent(RoutingContext routingContext) {
                        return current.get().setCurrent(routingContext);
                    }

                    @Override
                    public CurrentVertxRequest setCurrent(RoutingContext routingContext, Object other) {
                        return current.get().setCurrent(routingContext, other);
                    }

                    @Override
                    public Object getOtherHttpContextObject() {
                        return current.get().getOtherHttpContextObject();
                    }

                    @Override
                    public void setOtherHttpContextObject(Object other) {
                        current.get().setOtherHttpContextObject(other);
                    }
                }));

        // OIDC bearer tokens: the tenants and the token cache come from the OIDC startup tasks.
        beans.add(new Bean<>(TenantConfigBean.class, Singleton.class, () -> supplied(TenantConfigBean.class)));
        // The token cache, like the tenants above it, is fetched from the supplier map by its
        // class name.
        beans.add(new Bean<>(DefaultTokenIntrospectionUserInfoCache.class, Singleton.class,
                () -> supplied(DefaultTokenIntrospectionUserInfoCache.class)));
        beans.add(new Bean<>(DefaultTokenStateManager.class, ApplicationScoped.class, DefaultTokenStateManager::new));
        beans.add(new Bean<>(DefaultTenantConfigResolver.class, ApplicationScoped.class, () -> {
            DefaultTenantConfigResolver resolver = new DefaultTenantConfigResolver();
            // TenantResolver, TenantConfigResolver, TokenStateManager and the two cache types are
            // injected as Instance selections, so the resolver sees whatever beans of those types
            // exist, or none. Only TenantConfigBean is fetched as a concrete instance.
            inject(resolver, "tenantResolver", Arc.container().select(TenantResolver.class));
            inject(resolver, "tenantConfigResolver", Arc.container().select(TenantConfigResolver.class));
            inject(resolver, "tenantConfigBean", Arc.container().instance(TenantConfigBean.class).get());
            inject(resolver, "tokenStateManager", Arc.container().select(TokenStateManager.class));
            inject(resolver, "tokenIntrospectionCache", Arc.container().select(TokenIntrospectionCache.class));
            inject(resolver, "userInfoCache", Arc.container().select(UserInfoCache.class));
            inject(resolver, "securityEvent", Arc.container().beanManager().getEvent().select(SecurityEvent.class));
            // If the property is absent, the flag is false.
            inject(resolver, "enableHttpForwardedPrefix", ConfigProvider.getConfig()
                    .getOptionalValue("quarkus.http.proxy.enable-forwarded-prefix", Boolean.class).orElse(false));
            // verifyResolvers runs after all eight fields are set, which is the order the
            // container would use for a post-construct check.
            resolver.verifyResolvers();
            return resolver;
        }));
        beans.add(new Bean<>(OidcAuthenticationMechanism.class, ApplicationScoped.class,
                () -> new OidcAuthenticationMechanism(Arc.container().instance(DefaultTenantConfigResolver.class).get())));
        beans.add(new Bean<>(OidcIdentityProvider.class, ApplicationScoped.class, () -> inject(new OidcIdentityProvider(),
                "tenantResolver", Arc.container().instance(DefaultTenantConfigResolver.class).get())));

        // Infinispan
        beans.add(new Bean<>(InfinispanClientProducer.class, ApplicationScoped.class, () -> {
            InfinispanClientProducer producer = new InfinispanClientProducer();
            inject(producer, "beanManager", Arc.container().beanManager());
            return inject(producer, "infinispanClientRuntimeConfig",
                    Arc.container().select(InfinispanClientRuntimeConfig.class));
        }).destroyedBy(InfinispanClientProducer::destroy));
        // The cache manager is produced by the producer bean's remoteCacheManager() method, once
        // per application context.
        beans.add(new Bean<>(RemoteCacheManager.class, ApplicationScoped.class,
                () -> Arc.container().instance(InfinispanClientProducer.class).get().remoteCacheManager()));
        // The cache manager is looked up at each call, as through a client proxy: a failure to
        // reach the server is the check's DOWN, not a failure of every health check.
        beans.add(new Bean<>(InfinispanHealthCheck.class, ApplicationScoped.class, () -> new InfinispanHealthCheck() {
            @Override
            public HealthCheckResponse call() {
                try {
                    // inject walks up from the anonymous subclass, which declares no fields, to
                    // the cacheManager field of InfinispanHealthCheck. That field is set again on
                    // every call.
                    inject(this, "cacheManager", Arc.container().instance(RemoteCacheManager.class).get());
                } catch (RuntimeException e) {
                    // String.valueOf makes a null exception message the text "null", so the reason
                    // data is always set.
                    return HealthCheckResponse.named("Infinispan cluster health check").down()
                            .withData("reason", String.valueOf(e.getMessage())).build();
                }
                // super.call reads the cacheManager field that was set just above.
                return super.call();
            }
        }, Readiness.Literal.INSTANCE));

        // Only the bean list is filled; the three remaining arguments are empty.
        return new Components(beans, Collections.emptyList(), Collections.emptyList(), Collections.emptyMap());
    }

    /** The instance that a startup task handed to ArcRecorder under the bean's type name. */
    @SuppressWarnings("unchecked")
    static <T> T supplied(Class<T> type) {
        // The key is the fully qualified class name, for example "io.vertx.core.Vertx", which
        // matches the keys the supplier startup task puts into the map. If nothing is registered
        // under that name, calling get on the null result throws a NullPointerException.
        return (T) ArcRecorder.supplierMap.get(type.getName()).get();
    }

    /** Calls a constructor that is not public, as the generated bean would. */
    static <T> T construct(Class<T> type, Object... arguments) {
        // Constructors are matched only by parameter count, never by type; the first one with the
        // right count is used. An argument of the wrong type makes newInstance throw an
        // IllegalArgumentException, which is not caught here.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == arguments.length) {
                try {
                    // setAccessible is what allows constructors that are not public to be called.
                    constructor.setAccessible(true);
                    return type.cast(constructor.newInstance(arguments));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No constructor of " + arguments.length + " parameters in " + type);
    }

    /** Sets an injected field, as the generated bean would. */
    static <T> T inject(T target, String name, Object value) {
        try {
            // The search starts at the runtime class and climbs superclasses up to, but not
            // including, Object, returning at the first field with a matching name. A field
            // declared in a subclass therefore wins over a superclass field of the same name.
            for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        // If the value does not fit the field's type, Field.set throws an
                        // IllegalArgumentException, which propagates to the caller.
                        field.set(target, value);
                        return target;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // This line is reached only when no class in the chain declares a field with this name.
        throw new IllegalArgumentException("No field " + name + " in " + target.getClass());
    }

    /**
     * A bean: its types are its class hierarchy (with generic interfaces), its qualifiers those
     * given plus {@code @Any} ({@code @Default} when none is given).
     */
    static final class Bean<T> implements InjectableBean<T> {

        private final Class<T> beanClass;
        private final Class<? extends Annotation> scope;
        private final Supplier<T> creator;
        /**
         * Filled once by addTypes in the constructor and returned as is by getTypes.
         */
        private final Set<Type> types = new HashSet<>();
        private final Set<Annotation> qualifiers = new HashSet<>();
        /**
         * Stays null unless proxied is called; while it is non-null, get returns it instead of
         * consulting a context.
         */
        private T proxy;
        /**
         * Stays null unless destroyedBy is called; destroy then only releases the creational
         * context.
         */
        private Consumer<T> destroyer;

        Bean(Class<T> beanClass, Class<? extends Annotation> scope, Supplier<T> creator, Annotation... qualifiers) {
            this.beanClass = beanClass;
            this.scope = scope;
            this.creator = creator;
            addTypes(beanClass);
            Collections.addAll(this.qualifiers, qualifiers);
            // For example, Vertx ends up with {Default, Any}, while ShutdownReadinessCheck ends up
            // with {Readiness, Any}.
            if (qualifiers.length == 0) {
                this.qualifiers.add(Default.Literal.INSTANCE);
            }
            this.qualifiers.add(Any.Literal.INSTANCE);
        }

        private void addTypes(Type type) {
            // types.add returns false for a type already present, so an interface reached through
            // two paths is walked only once. The recursion stops at null, which
            // getGenericSuperclass returns for Object and for interfaces.
            if (type != null && types.add(type)) {
                // A parameterized type is stored as it is, but its raw class is walked, so the
                // supertypes of IdentityProvider<?> come from IdentityProvider.
                Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
                addTypes(raw.getGenericSuperclass());
                for (Type implemented : raw.getGenericInterfaces()) {
                    addTypes(implemented);
                }
            }
        }

        /**
         * For a request-scoped bean that objects made at startup keep: they get this stand-in for a
         * client proxy, which reaches the instance of the current request at each call.
         */
        Bean<T> proxied(Function<Supplier<T>, T> proxyFactory) {
            // The supplier passes this bean to the active context, whose get creates instances
            // through create rather than through this bean's get. As a result, the proxy never
            // resolves to itself.
            proxy = proxyFactory.apply(() -> Arc.container().getActiveContext(scope).get(this, new CreationalContextImpl<>(this)));
            return this;
        }

        /** For a bean class with a pre-destroy callback: it runs when the bean's context ends. */
        Bean<T> destroyedBy(Consumer<T> destroyer) {
            this.destroyer = destroyer;
            return this;
        }

        @Override
        public String getIdentifier() {
            return beanClass.getName();
        }

        @Override
        public Set<Type> getTypes() {
            // The live set is returned, not a copy.
            return types;
        }

        @Override
        public Set<Annotation> getQualifiers() {
            return qualifiers;
        }

        @Override
        public Class<? extends Annotation> getScope() {
            return scope;
        }

        @Override
        public Class<?> getBeanClass() {
            return beanClass;
        }

        @Override
        public T create(CreationalContext<T> creationalContext) {
            // The creational context is ignored here; every instance comes from the creator
            // lambda.
            return creator.get();
        }

        @Override
        public T get(CreationalContext<T> creationalContext) {
            // The proxy is checked first, so a proxied request-scoped bean is never resolved from
            // the context at this point.
            if (proxy != null) {
                return proxy;
            } else if (scope == Dependent.class) {
                return create(creationalContext);
            }
            // Any other scope is served by the active context of that scope, which creates the
            // instance through create on first use and returns the same instance after that.
            return Arc.container().getActiveContext(scope).get(this, creationalContext);
        }

        @Override
        public void destroy(T instance, CreationalContext<T> creationalContext) {
            if (destroyer != null) {
                // The destroy callback runs before the release, while the instance's dependents
                // are still available.
                destroyer.accept(instance);
            }
            creationalContext.release();
        }
    }
}
