import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives each of the app's modules its own resource names where two modules use one name for
 * different things: in the R class of package P, a field X takes the value of the resource named
 * prefix__X when there is one. Arguments: the R source folder, then package=prefix pairs.
 */
public class PrefixR {
    /**
     * Fields must be written as name=0x… in lowercase hex with no spaces around '='; other lines
     * are copied unchanged.
     */
    private static final Pattern FIELD = Pattern.compile("^(\\s*public static final int )(\\w+)(=)(0x[0-9a-f]+)(;.*)$");
    private static final Pattern CLASS = Pattern.compile("^\\s*public static final class (\\w+) \\{");

    public static void main(String[] args) throws Exception {
        // args[0] is the source folder; each later argument is package=prefix, and one without '='
        // throws.
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=");
            Path file = Paths.get(args[0], pair[0].replace('.', '/'), "R.java");
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            Map<String, String> values = new HashMap<>();
            String type = "";
            // The first pass collects every field of the file as type/name, e.g. string/title, so
            // a rewrite can use a prefixed field that comes later.
            for (String line : lines) {
                Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
                if (c.find()) type = c.group(1);
                else if (f.matches()) values.put(type + "/" + f.group(2), f.group(4));
            }
            List<String> out = new ArrayList<>();
            String prefix = pair[1] + "__";
            for (String line : lines) {
                Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
                if (c.find()) {
                    type = c.group(1);
                    out.add(line);
                    // a name that only this module has is written as prefix__X alone: give R its X
                    for (Map.Entry<String, String> e : values.entrySet()) {
                        String name = e.getKey().substring(e.getKey().indexOf('/') + 1);
                        if (e.getKey().startsWith(type + "/" + prefix) && !values.containsKey(type + "/" + name.substring(prefix.length()))) {
                            out.add("        public static final int " + name.substring(prefix.length()) + "=" + e.getValue() + ";");
                        }
                    }
                    continue;
                } else if (f.matches() && values.containsKey(type + "/" + prefix + f.group(2))) {
                    // With prefix tv, string/title takes the value of string/tv__title.
                    line = f.group(1) + f.group(2) + f.group(3) + values.get(type + "/" + prefix + f.group(2)) + f.group(5);
                }
                out.add(line);
            }
            Files.write(file, out, StandardCharsets.UTF_8);
        }
    }
}
