/*
 * Resolves classes under the main class's package from its own URLs before asking the parent,
 * which also sees them, and makes the plugin instance from plugin.yml's main.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a server's plugin loader: reads plugin.yml from the classpath and loads the
 * plugin's own classes in a class loader of their own, so that each load starts with fresh static
 * state, as on a server.
 */
public class PluginClassLoader extends URLClassLoader {
    final Server server;
    final String name;
    final File dataFolder;
    private final String packagePrefix;
    public final Set<String> commands;
    public final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public PluginClassLoader(Server server, File pluginsFolder) throws Exception {
        super(new URL[] {new URL(PluginClassLoader.class.getClassLoader().getResource("plugin.yml"), ".")},
                PluginClassLoader.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        this.server = server;
        name = (String) description.get("name");
        dataFolder = new File(pluginsFolder, name);
        String main = (String) description.get("main");
        packagePrefix = main.substring(0, main.lastIndexOf('.') + 1);
        commands = ((Map<String, Object>) description.get("commands")).keySet();
        plugin = loadClass(main).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
    }

    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(className)) {
            Class<?> loaded = findLoadedClass(className);
            if (loaded == null && className.startsWith(packagePrefix)) {
                loaded = findClass(className);
            }
            return loaded != null ? loaded : super.loadClass(className, resolve);
        }
    }
}
