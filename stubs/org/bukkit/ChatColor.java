// Stand-in for the Bukkit API: colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
  ;

  public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
    // Keeps the letter's case; Bukkit lowers it.
    return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])",
        "\u00a7$1");
  }
}
