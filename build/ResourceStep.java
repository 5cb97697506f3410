// The build's resource step (Maven runs it in generate-sources, as `java build/ResourceStep.java target`):
// unpacks the aars' classes onto the class path (Maven never puts an aar there), compiles the app's res with the
// libraries' res through Debian's aapt, writes R for the app and for each library package, and writes the
// configuration Robolectric reads.
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each run unpacks any aar not yet unpacked and then builds the aapt command from every aar's res.
 * aapt is run once, and its R.txt is read to write an R class for each library package and
 * Robolectric's test_config.properties, which must exist before tests run.
 */
public class ResourceStep {

    public static void main(String[] args) throws Exception {
        // args[0] is the build output directory; every input and output path below is resolved
        // against it.
        Path target = Path.of(args[0]).toAbsolutePath();
        // Both lists come from files holding path-separator-joined aar paths; an aar in both is
        // kept only among the main aars, so its classes land only in classes.
        List<String> aars = lines(target.resolve("aars.txt"));
        List<String> testAars = lines(target.resolve("test-aars.txt"));
        testAars.removeAll(aars);
        Path gen = target.resolve("generated-sources/r");
        Path manifest = Path.of("src/main/AndroidManifest.xml").toAbsolutePath();
        Path apk = target.resolve("resources.ap_");
        // -m puts R.java under the package directories of -J, and --output-text-symbols writes
        // R.txt into target; the library res directories are appended after the app's own -S
        // below, and --auto-add-overlay lets them add resources the app lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", target.toString(), "-S", "src/main/res"));
        // Keyed by a library's manifest package in first-seen order; aars that share a package
        // pool their R.txt lines into one R class.
        Map<String, List<String>> libSymbols = new LinkedHashMap<>();
        List<String> all = new ArrayList<>(aars);
        all.addAll(testAars);
        for (String aar : all) {
            Path dir = target.resolve("aar").resolve(Path.of(aar).getFileName().toString());
            // An existing directory counts as done, so unpacking, class copying and rewriting
            // happen once per aar file name until target is removed; the -S and R.txt steps below
            // still run on every pass.
            if (!Files.isDirectory(dir)) {
                unzip(Files.newInputStream(Path.of(aar)), dir);
                Path classes = target.resolve(aars.contains(aar) ? "classes" : "test-classes");
                // classes.jar plus every file under libs; a jar that does not exist is skipped by
                // the check below, and later jars overwrite same-named classes from earlier ones.
                List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (var s = Files.list(dir.resolve("libs"))) { s.forEach(jars::add); }
                }
                for (Path jar : jars) {
                    if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
                }
                // The rewrite edits the unpacked files in place, so it runs only right after a
                // fresh unpack.
                if (Files.isDirectory(dir.resolve("res"))) rewrite(dir.resolve("res"));
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                aapt.add("-S");
                aapt.add(dir.resolve("res").toString());
            }
            Path rtxt = dir.resolve("R.txt");
            // A library with no R.txt, or an empty one, gets no R class; its package is the first
            // package="..." attribute in its manifest, e.g. package="a.b" gives the key a.b.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                m.find();
                libSymbols.computeIfAbsent(m.group(1), k -> new ArrayList<>()).addAll(Files.readAllLines(rtxt));
            }
        }
        Files.createDirectories(gen);
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the step before any
        // R or config file is written.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // R.txt lines read type, class, name, value, e.g. "int drawable icon 0x7f020000" gives
            // key "drawable icon" and value "0x7f020000"; the limit of 4 keeps a styleable array
            // value with its spaces whole.
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, List<String>> lib : libSymbols.entrySet()) {
            Map<String, StringBuilder> types = new LinkedHashMap<>();
            Set<String> seen = new HashSet<>();
            for (String line : lib.getValue()) {
                String[] f = line.split(" ", 4);
                String value = values.get(f[1] + " " + f[2]);
                // A library symbol is written only if the app's R.txt has it, and only its first
                // occurrence, so the library R carries the app's merged ids rather than the aar's
                // own.
                if (f.length < 4 || value == null || !seen.add(f[1] + " " + f[2])) continue;
                // Fields are grouped by resource class in the order each class is first met, e.g.
                // all drawable lines go into one nested class drawable.
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static ").append(f[0])
                        .append(' ').append(f[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            types.forEach((type, fields) -> java.append("  public static final class ").append(type).append(" {\n")
                    .append(fields).append("  }\n"));
            // Package a.b is written to gen/a/b/R.java, next to the app's R that aapt wrote there.
            Path file = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Points Robolectric at the app manifest and at the resource package aapt just built, and
        // sets the package its R is looked up in.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.lorvono.matka777\n");
    }

    /**
     * Returns a mutable list because main removes test entries from it; a blank file gives an
     * empty list.
     */
    static List<String> lines(Path file) throws IOException {
        String text = Files.readString(file).trim();
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(text.split(java.io.File.pathSeparator)));
    }

    /**
     * Extracts every file entry under the target directory, creating parent directories and
     * replacing files already there; directory entries are skipped, as their files create them.
     */
    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // aapt v1 rejects some aapt2-era syntax of the libraries' res: these rewrite the unpacked copies only.
    static void rewrite(Path res) throws IOException {
        // Only .xml files are changed; other files keep their unpacked bytes.
        List<Path> files;
        try (var s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).toList(); }
        for (Path f : files) {
            String text = Files.readString(f);
            String out;
            // In values* directories, <id name="x"/> becomes <item type="id" name="x"/>, and
            // format is dropped from attr elements naming an android: attribute.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                out = text.replaceAll("<id name=(\"[^\"]+\")\\s*/>", "<item type=\"id\" name=$1/>")
                        .replaceAll("(<attr[^>]*?)\\s+format=\"[^\"]*\"([^>]*?name=\"android:)", "$1$2")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                out = dropRepeatedAttrs(out);
            } else {
                // In other directories, such as layouts, each "@id/ reference becomes "@+id/, so
                // the reference also declares the id.
                out = text.replace("\"@id/", "\"@+id/");
            }
            // Unchanged files are not written again.
            if (!out.equals(text)) Files.writeString(f, out);
        }
    }

    /**
     * Only text inside declare-styleable blocks changes; text outside them is copied as is.
     */
    static String dropRepeatedAttrs(String text) {
        Matcher block = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(text);
        StringBuilder out = new StringBuilder();
        while (block.find()) {
            Set<String> seen = new HashSet<>();
            // Matches one attr, self-closed or with a body, together with the whitespace before
            // it, so a removed attr leaves no blank line.
            Matcher attr = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block.group());
            StringBuilder b = new StringBuilder();
            while (attr.find()) attr.appendReplacement(b, seen.add(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
            attr.appendTail(b);
            block.appendReplacement(out, Matcher.quoteReplacement(b.toString()));
        }
        block.appendTail(out);
        return out.toString();
    }
}
