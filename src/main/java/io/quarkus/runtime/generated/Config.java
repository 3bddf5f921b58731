/*
 * Reads each configuration root that the startup tasks use into a public static field by walking
 * the root's fields with reflection. readConfig builds one SmallRyeConfig, registers it with
 * QuarkusConfigFactory, then calls read once per root. read recurses into config groups and passes
 * map fields to readMap, which calls read again for each group-valued entry; converter picks the
 * converter for each leaf type. The fields stay null until readConfig has run, so it must come
 * before any task reads them, as it does in ApplicationImpl.doStart.
 */
package io.quarkus.runtime.generated;

import io.quarkus.infinispan.client.runtime.InfinispanClientRuntimeConfig;
import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.annotations.ConfigGroup;
import io.quarkus.runtime.annotations.ConfigItem;
import io.quarkus.runtime.annotations.ConvertWith;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.HyphenateEnumConverter;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.util.StringUtil;
import io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig;
import io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.HttpHostConfigSource;
import io.smallrye.config.Converters;
import io.smallrye.config.SmallRyeConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.Set;

import org.eclipse.microprofile.config.spi.Converter;

/**
 * The configuration roots that the startup tasks read, filled from application.properties, system
 * properties and the environment. The Quarkus build would have generated this class.
 */
public class Config {

    public static HttpBuildTimeConfig HttpBuildTimeConfig;
    public static HttpConfiguration HttpConfiguration_2;
    public static OidcConfig OidcConfig;
    public static TlsConfig TlsConfig;
    public static ShutdownConfig ShutdownConfig;
    public static LiveReloadConfig LiveReloadConfig_2;
    public static ThreadPoolConfig ThreadPoolConfig;
    public static VertxConfiguration VertxConfiguration;
    public static OpenApiRuntimeConfig OpenApiRuntimeConfig;
    public static SwaggerUiRuntimeConfig SwaggerUiRuntimeConfig;
    public static InfinispanClientRuntimeConfig InfinispanClientRuntimeConfig;

    public static void readConfig() {
        // The HTTP host source gets an ordinal just above the lowest int, so in SmallRye Config
        // any source with a higher ordinal overrides a key that both supply.
        SmallRyeConfig config = ConfigUtils.configBuilder(true, LaunchMode.NORMAL)
                .withSources(new HttpHostConfigSource(Integer.MIN_VALUE + 500)).build();
        QuarkusConfigFactory.setConfig(config);
        HttpBuildTimeConfig = read(config, "quarkus.http", new HttpBuildTimeConfig());
        HttpConfiguration_2 = read(config, "quarkus.http", new HttpConfiguration());
        OidcConfig = read(config, "quarkus.oidc", new OidcConfig());
        TlsConfig = read(config, "quarkus.tls", new TlsConfig());
        ShutdownConfig = read(config, "quarkus.shutdown", new ShutdownConfig());
        LiveReloadConfig_2 = read(config, "quarkus.live-reload", new LiveReloadConfig());
        ThreadPoolConfig = read(config, "quarkus.thread-pool", new ThreadPoolConfig());
        VertxConfiguration = read(config, "quarkus.vertx", new VertxConfiguration());
        OpenApiRuntimeConfig = read(config, "quarkus.smallrye-openapi", new OpenApiRuntimeConfig());
        SwaggerUiRuntimeConfig = read(config, "quarkus.swagger-ui", new SwaggerUiRuntimeConfig());
        InfinispanClientRuntimeConfig = read(config, "quarkus.infinispan-client", new InfinispanClientRuntimeConfig());
    }

    /**
     * Fills every field of a config root or group, inherited ones included: a group is read under
     * its own name, or under the prefix itself when it is marked as the parent.
     */
    private static <T> T read(SmallRyeConfig config, String prefix, T group) {
        try {
            // Starts at the concrete class and climbs up to, but not into, Object, because
            // getDeclaredFields returns only a class's own fields; without this, inherited items
            // would stay unset.
            for (Class<?> type = group.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())
                            || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    ConfigItem item = field.getAnnotation(ConfigItem.class);
                    // Without @ConfigItem, or with its default-name marker, the Java name is
                    // hyphenated: a field readTimeout under "quarkus.http" becomes the key
                    // "quarkus.http.read-timeout". An explicit name is used as written.
                    String name = item == null || item.name().equals(ConfigItem.HYPHENATED_ELEMENT_NAME)
                            ? StringUtil.hyphenate(field.getName())
                            : item.name();
                    // A PARENT name puts the item's keys directly under the prefix, so a parent
                    // group in "quarkus.oidc" reads "quarkus.oidc.x" rather than a key with its
                    // own name segment in between.
                    String key = name.equals(ConfigItem.PARENT) ? prefix : prefix + "." + name;
                    Class<?> raw = raw(field.getGenericType());
                    if (raw.isAnnotationPresent(ConfigGroup.class)) {
                        // A group always gets a fresh instance from its no-arg constructor, filled
                        // recursively, so the field is never null even when none of its keys is
                        // set.
                        field.set(group, read(config, key, newInstance(raw)));
                    } else if (raw == Map.class) {
                        // A map beside its parent's own items (named tenants) is not in use: left empty.
                        field.set(group, name.equals(ConfigItem.PARENT) ? new HashMap<>()
                                : readMap(config, key, field.getGenericType()));
                    } else {
                        String value = config.getConfigValue(key).getValue();
                        // The annotation's default applies only when no source has the key; a
                        // field without @ConfigItem has no default.
                        if (value == null && item != null && !item.defaultValue().equals(ConfigItem.NO_DEFAULT)) {
                            value = item.defaultValue();
                        }
                        // With no value, a plain field is not touched and keeps its initial value
                        // (null, 0 or false). Optional kinds instead convert the empty string,
                        // which SmallRye's optional converters turn into an empty Optional.
                        if (value != null || raw == Optional.class || raw == OptionalInt.class
                                || raw == OptionalLong.class) {
                            field.set(group, converter(config, field.getGenericType(), field.getAnnotation(ConvertWith.class))
                                    .convert(value == null ? "" : value));
                        }
                    }
                }
            }
            return group;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the configuration under " + prefix, e);
        }
    }

    /**
     * Builds a map from every property under the prefix, taking the next segment as the key. With
     * prefix "quarkus.http.auth.permission", the property
     * "quarkus.http.auth.permission.private.paths" gives rest "private.paths", segment and key
     * "private", and the entry is then read under "quarkus.http.auth.permission.private". A quoted
     * segment keeps its dots: it becomes the key with the quotes removed.
     */
    private static Map<String, Object> readMap(SmallRyeConfig config, String prefix, Type type)
            throws ReflectiveOperationException {
        Map<String, Object> map = new HashMap<>();
        Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
        Class<?> raw = raw(valueType);
        for (String property : config.getPropertyNames()) {
            if (!property.startsWith(prefix + ".")) {
                continue;
            }
            String rest = property.substring(prefix.length() + 1);
            String segment = rest.startsWith("\"") ? rest.substring(0, rest.indexOf('"', 1) + 1) : rest.split("\\.")[0];
            String key = segment.replace("\"", "");
            // Several properties share one entry, such as paths and policy under "private". The
            // first one builds the entry, and read picks up all of that entry's keys, so the later
            // ones are skipped.
            if (map.containsKey(key)) {
                continue;
            }
            String keyPrefix = prefix + "." + segment;
            map.put(key, raw.isAnnotationPresent(ConfigGroup.class) ? read(config, keyPrefix, newInstance(raw))
                    : converter(config, valueType, null).convert(config.getConfigValue(keyPrefix).getValue()));
        }
        return map;
    }

    /** The converter of a type; the item's own converter, when it names one, for its values. */
    private static Converter<?> converter(SmallRyeConfig config, Type type, ConvertWith convertWith)
            throws ReflectiveOperationException {
        Class<?> raw = raw(type);
        // Checked in this order. Optional, List and Set recurse on their type argument, so
        // Optional<List<String>> becomes an optional converter around a collection converter
        // around the String converter.
        if (raw.isEnum()) {
            return new HyphenateEnumConverter(raw);
        } else if (raw == Optional.class) {
            return Converters.newOptionalConverter(converter(config, argument(type), convertWith));
        } else if (raw == List.class) {
            // The collection converter splits the raw value on commas into a new ArrayList, or
            // into a HashSet below, which drops duplicates.
            return Converters.newCollectionConverter(converter(config, argument(type), convertWith), ArrayList::new);
        } else if (raw == Set.class) {
            return Converters.newCollectionConverter(converter(config, argument(type), convertWith), HashSet::new);
        } else if (raw == OptionalInt.class) {
            return Converters.newOptionalIntConverter(config.requireConverter(Integer.class));
        } else if (raw == OptionalLong.class) {
            return Converters.newOptionalLongConverter(config.requireConverter(Long.class));
        }
        // A @ConvertWith class is instantiated anew on each call. Otherwise SmallRye's converter
        // for the class is used, and requireConverter throws when there is none.
        return convertWith != null ? (Converter<?>) newInstance(convertWith.value()) : config.requireConverter(raw);
    }

    private static Type argument(Type type) {
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    private static Class<?> raw(Type type) {
        return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        var constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
