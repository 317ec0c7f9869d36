// Stand-in for the Bukkit API: a configuration read from and written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
  private YamlConfiguration(Map<Object, Object> map) {
    super(map);
  }

  // a missing or empty file gives an empty configuration
  public static YamlConfiguration loadConfiguration(File file) {
    try {
      Object loaded = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
      return new YamlConfiguration(loaded instanceof Map<?, ?> map ? new LinkedHashMap<>(map) : new LinkedHashMap<>());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public String saveToString() {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    return new Yaml(options).dump(map);
  }
}
