// Stand-in for the Bukkit API: values under dotted paths, a nested map for each section.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
  protected final Map<Object, Object> map;

  public ConfigurationSection(Map<Object, Object> map) {
    this.map = map;
  }

  @SuppressWarnings("unchecked")
  public Object get(String path) {
    Object value = map;
    for (String key : path.split("\\.")) {
      value = value instanceof Map ? ((Map<Object, Object>) value).get(key) : null;
    }
    return value;
  }

  // a null value removes the path
  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    Map<Object, Object> section = map;
    for (int i = 0; i < keys.length - 1; i++) {
      if (!(section.get(keys[i]) instanceof Map)) {
        section.put(keys[i], new LinkedHashMap<>());
      }
      section = (Map<Object, Object>) section.get(keys[i]);
    }
    if (value == null) {
      section.remove(keys[keys.length - 1]);
    } else {
      section.put(keys[keys.length - 1], value);
    }
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path) {
    return get(path) instanceof Boolean value && value;
  }

  public long getLong(String path) {
    return get(path) instanceof Number value ? value.longValue() : 0;
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    if (get(path) instanceof List<?> values) {
      values.forEach(value -> list.add(String.valueOf(value)));
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  public ConfigurationSection getConfigurationSection(String path) {
    return get(path) instanceof Map ? new ConfigurationSection((Map<Object, Object>) get(path)) : null;
  }

  /**
   * The deep argument is ignored: only this section's own top-level keys come back, whereas Bukkit
   * with deep set to true also lists the dotted paths of nested keys.
   */
  public Set<String> getKeys(boolean deep) {
    Set<String> keys = new LinkedHashSet<>();
    map.keySet().forEach(key -> keys.add(String.valueOf(key)));
    return keys;
  }
}
