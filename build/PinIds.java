/*
 * Loads R.java's constants into type-to-name-to-value maps, clears the output folder, then walks
 * res/ copying each file and recording the names each resource type defines: file-based types from
 * file names, values/ types by matching XML tags. It then writes one public entry for every id in
 * R.java and for each other R.java resource that res/ still defines, plus an id item for each
 * R.java id that no values/ file declares. readR, add, definedName and deleteTree serve main,
 * which keeps all state in locals.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build step: copies res/ to the build's resource folder and adds values/public.xml, which pins
 * every resource that res/ defines to the number the committed R.java gives it (aapt 1 keeps
 * them), and values/ids_pinned.xml, which declares R.java's ids so that aapt can pin them.
 * Usage: java build/PinIds.java R.java src/main/res target/res
 */
public class PinIds {
    /**
     * Directory types whose resources are named by their file names; values/ is scanned separately
     * and any other directory is only copied.
     */
    static final Set<String> FILE_TYPES = new HashSet<>(Arrays.asList("anim", "animator", "interpolator", "drawable", "mipmap", "layout", "menu", "raw", "color", "font", "xml"));

    public static void main(String[] args) throws IOException {
        Path rJava = Paths.get(args[0]), res = Paths.get(args[1]), out = Paths.get(args[2]);
        Map<String, Map<String, String>> ids = readR(new String(Files.readAllBytes(rJava), "UTF-8"));
        // Clearing first is needed because Files.copy without options throws
        // FileAlreadyExistsException when the target exists, so a second run would fail.
        deleteTree(out);
        Map<String, Set<String>> defined = new HashMap<>();
        Set<String> declaredIds = new HashSet<>();
        // Captures the tag and the name of typed value elements; the lazy [^>]*? keeps the name
        // within the same opening tag.
        Pattern valuesEntry = Pattern.compile("<(string|string-array|integer-array|array|plurals|color|dimen|style|attr|bool|integer|drawable)\\s[^>]*?name=\"([^\"]+)\"");
        // An item may give type before or after name: groups 1 and 2 catch the first order, groups
        // 3 and 4 the second.
        Pattern itemEntry = Pattern.compile("<item\\s[^>]*?(?:type=\"(\\w+)\"[^>]*?name=\"([^\"]+)\"|name=\"([^\"]+)\"[^>]*?type=\"(\\w+)\")");
        if (Files.isDirectory(res)) {
            try (Stream<Path> files = Files.walk(res)) {
                for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // Mirrors the path under out, e.g. res/layout-land/main.xml is copied to
                    // out/layout-land/main.xml.
                    Path target = out.resolve(res.relativize(f).toString());
                    Files.createDirectories(target.getParent());
                    Files.copy(f, target);
                    // Drops configuration qualifiers, e.g. drawable-hdpi becomes drawable and
                    // values-zh becomes values.
                    String dir = f.getParent().getFileName().toString().split("-")[0];
                    String file = f.getFileName().toString();
                    if (FILE_TYPES.contains(dir)) {
                        // Strips the last extension and a nine-patch .9, e.g. button.9.png becomes
                        // button.
                        add(defined, dir, file.replaceAll("(\\.9)?\\.\\w+$", ""));
                    } else if (dir.equals("values")) {
                        String xml = new String(Files.readAllBytes(f), "UTF-8");
                        Matcher m = valuesEntry.matcher(xml);
                        while (m.find()) {
                            // string-array and integer-array are recorded as array, the class
                            // R.java files them under.
                            add(defined, m.group(1).endsWith("-array") ? "array" : m.group(1), m.group(2));
                        }
                        m = itemEntry.matcher(xml);
                        while (m.find()) {
                            // Only one alternative of itemEntry matched, so exactly one group of
                            // each pair is set.
                            String type = m.group(1) != null ? m.group(1) : m.group(4);
                            String name = m.group(2) != null ? m.group(2) : m.group(3);
                            add(defined, type, name);
                            if (type.equals("id")) {
                                declaredIds.add(name);
                            }
                        }
                    }
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder idItems = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> type : ids.entrySet()) {
            for (Map.Entry<String, String> entry : type.getValue().entrySet()) {
                String name = entry.getKey();
                // Every id gets a public entry whether or not res/ defines it; ids not declared in
                // values/ get an item in ids_pinned.xml so that the name exists for the pin.
                if (type.getKey().equals("id")) {
                    if (!declaredIds.contains(name)) {
                        idItems.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                    }
                } else {
                    // Maps R.java's spelling back to res/'s, e.g. Theme_App to Theme.App; a null
                    // result means res/ no longer defines it, so it is not pinned.
                    name = definedName(defined.get(type.getKey()), name);
                    if (name == null) {
                        continue;
                    }
                }
                pub.append("  <public type=\"").append(type.getKey()).append("\" name=\"").append(name)
                        .append("\" id=\"").append(entry.getValue()).append("\"/>\n");
            }
        }
        // values/ may not exist yet when res/ has none or is missing.
        Files.createDirectories(out.resolve("values"));
        Files.write(out.resolve("values/public.xml"), (pub + "</resources>\n").getBytes("UTF-8"));
        Files.write(out.resolve("values/ids_pinned.xml"), (idItems + "</resources>\n").getBytes("UTF-8"));
    }

    /** The name res/ gives a resource that R.java names (dots in res/ are underscores in R). */
    static String definedName(Set<String> names, String rName) {
        if (names != null) {
            for (String name : names) {
                if (name.replace('.', '_').equals(rName)) {
                    return name;
                }
            }
        }
        return null;
    }

    static Map<String, Map<String, String>> readR(String source) {
        Map<String, Map<String, String>> ids = new LinkedHashMap<>();
        // Matches either a nested class header or a field with an eight-digit 0x7f value written
        // without spaces around the equals sign; each field is filed under the nearest preceding
        // class header.
        Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x7f[0-9a-fA-F]{6});").matcher(source);
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else if (!type.equals("styleable")) {
                // A repeated name within one type keeps the last value.
                ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(2), m.group(3));
            }
        }
        return ids;
    }

    static void add(Map<String, Set<String>> defined, String type, String name) {
        defined.computeIfAbsent(type, k -> new HashSet<>()).add(name);
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order puts children before their parent directories, e.g.
                // out/values/public.xml before out/values, so each directory is empty when it is
                // deleted.
                for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }
}
