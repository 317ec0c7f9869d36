/*
 * Keeps one YAML file under plugins/<folder> in memory as a FileConfiguration. create makes the
 * folder, loads the file, adds each default whose path reads back null, and writes the result.
 * save puts the header in front as # comment lines. getConfig, save and the default check need
 * config, which is null until create or reload has run.
 */
package me.Syvedor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/*
 * One config file: plugins/<folder>/<name>.yml
 */
public class ConfigAPI {
  private final File file;
  private String header;
  private final Map<String, Object> defaults = new LinkedHashMap<>();
  private FileConfiguration config;

  public ConfigAPI(String name, String folder) {
    file = new File("plugins/" + folder, name + ".yml");
  }

  public void setHeader(String header) {
    this.header = header;
  }

  public void addDefaults(Map<String, Object> defaults) {
    this.defaults.putAll(defaults);
  }

  // Loads the file, sets the defaults it lacks and writes it back
  public void create() {
    file.getParentFile().mkdirs();
    reload();
    defaults.forEach((path, value) -> {
      if (config.getString(path) == null) {
        config.set(path, value);
      }
    });
    save();
  }

  public FileConfiguration getConfig() {
    return config;
  }

  public void save() {
    // Each header line becomes a comment, and carriage returns are dropped first. For example
    // "a\r\nb" gives "# a\n# b\n".
    String top = header == null ? "" : "# " + header.replace("\r", "").replace("\n", "\n# ") + "\n";
    try {
      Files.writeString(file.toPath(), top + config.saveToString());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void reload() {
    config = YamlConfiguration.loadConfiguration(file);
  }
}
