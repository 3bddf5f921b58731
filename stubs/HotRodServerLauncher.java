// Stand-in for an Infinispan server, handing on to Infinispan's own Hot Rod server: not part of the service, see the class comment and the README.

import java.nio.file.Files;

import org.infinispan.configuration.global.GlobalConfigurationBuilder;
import org.infinispan.configuration.internal.PrivateGlobalConfigurationBuilder;
import org.infinispan.globalstate.ConfigurationStorage;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.server.core.admin.embeddedserver.EmbeddedServerAdminOperationHandler;
import org.infinispan.server.hotrod.HotRodServer;
import org.infinispan.server.hotrod.configuration.HotRodServerConfigurationBuilder;

/**
 * Stand-in for an Infinispan server: hands on to Infinispan's own Hot Rod server, with remote query
 * (schemas and indexed caches) and the admin operations the client uses to create caches, on
 * localhost and a fresh data directory. Start it before the service:
 * {@code mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=HotRodServerLauncher [-Dexec.args=PORT]}.
 */
public class HotRodServerLauncher {

    private final DefaultCacheManager cacheManager;
    private final HotRodServer server = new HotRodServer();

    public HotRodServerLauncher(int port) throws Exception {
        // A fresh temporary directory on each start, so caches and schemas never carry over
        // between runs, unlike a real server's data.
        String data = Files.createTempDirectory("hotrod-data").toAbsolutePath().toString();
        GlobalConfigurationBuilder global = new GlobalConfigurationBuilder().nonClusteredDefault();
        global.globalState().enable().persistentLocation(data).sharedPersistentLocation(data)
                .configurationStorage(ConfigurationStorage.OVERLAY);
        global.addModule(PrivateGlobalConfigurationBuilder.class).serverMode(true);
        cacheManager = new DefaultCacheManager(global.build());
        server.start(new HotRodServerConfigurationBuilder().host("localhost").port(port)
                .adminOperationsHandler(new EmbeddedServerAdminOperationHandler()).build(), cacheManager);
    }

    public DefaultCacheManager cacheManager() {
        return cacheManager;
    }

    public void stop() {
        server.stop();
        cacheManager.stop();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 11222;
        new HotRodServerLauncher(port);
        System.out.println("Hot Rod server listening on localhost:" + port);
    }
}
