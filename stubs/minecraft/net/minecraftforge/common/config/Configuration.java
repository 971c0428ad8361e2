// Stand-in for Minecraft 1.7.10 with Forge, which no registry serves: only what the mod calls.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A config file of categories, each holding typed entries:
 * <pre>
 * category {
 *     # comment
 *     S:key=value
 * }
 * </pre>
 */
public class Configuration {

    private final File file;
    private final Map<String, Map<String, Property>> categories = new LinkedHashMap<String, Map<String, Property>>();

    public Configuration(File file) {
        // In this stub the constructor only stores the file, unlike Forge's Configuration, which
        // loads the file as it is built; here load() must be called before any get, or get gives
        // the defaults instead of the saved values.
        this.file = file;
    }

    public void load() {
        if (!file.exists()) {
            return;
        }
        try {
            Map<String, Property> category = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.endsWith("{")) {
                    category = category(line.substring(0, line.length() - 1).trim());
                } else if (line.equals("}")) {
                    category = null;
                } else if (category != null && line.length() > 2 && line.charAt(1) == ':' && line.contains("=")) {
                    int eq = line.indexOf('=');
                    category.put(line.substring(2, eq), new Property(line.charAt(0), line.substring(eq + 1)));
                }
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        return get(category, key, 'S', defaultValue, comment);
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        return get(category, key, 'B', Boolean.toString(defaultValue), comment);
    }

    private Property get(String category, String key, char type, String defaultValue, String comment) {
        Property property = category(category).get(key);
        if (property == null) {
            property = new Property(type, defaultValue);
            category(category).put(key, property);
        }
        property.comment = comment;
        return property;
    }

    private Map<String, Property> category(String name) {
        if (!categories.containsKey(name)) {
            categories.put(name, new LinkedHashMap<String, Property>());
        }
        return categories.get(name);
    }

    public void save() {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("# Configuration file");
            for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
                out.println();
                out.println(category.getKey() + " {");
                for (Map.Entry<String, Property> entry : category.getValue().entrySet()) {
                    Property property = entry.getValue();
                    if (property.comment != null) {
                        out.println("    # " + property.comment);
                    }
                    out.println("    " + property.type + ":" + entry.getKey() + "=" + property.value);
                }
                out.println("}");
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
