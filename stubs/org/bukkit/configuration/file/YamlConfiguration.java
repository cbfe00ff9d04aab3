package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for the Bukkit API's YAML configuration: SnakeYAML reads the file; a missing or broken
 * file loads as an empty configuration.
 */
public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            Object data = new Yaml().load(reader);
            if (data instanceof Map) {
                config.root = (Map<?, ?>) data;
            }
        } catch (IOException | YAMLException e) {
            Bukkit.getLogger().warning("Cannot load " + file + ": " + e);
        }
        return config;
    }
}
