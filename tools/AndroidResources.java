import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by the pom in generate-sources: what the Android
 * Gradle plugin does for an app, without an Android SDK.
 * <ol>
 * <li>rewrites the AARs built on the old support library to AndroidX (Jetifier);</li>
 * <li>unpacks every AAR's classes into one folder for kotlinc, javac and the tests;</li>
 * <li>compiles the AARs' and the app's resources with aapt2 and links them, with the assets, into
 * the resource apk, writing R.java for the app and the R packages the sources import;</li>
 * <li>writes each library's R class from its R.txt with the ids of the linked table;</li>
 * <li>writes Robolectric's test_config.properties pointing at the apk and the manifest.</li>
 * </ol>
 * Arguments: AAR list (path-separated), work folder, res folder, assets folder, manifest, folder
 * for the generated sources, app package, extra R packages (colon-separated), framework-res.apk,
 * artifact ids to jetify (space-separated).
 */
public class AndroidResources {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        List<String> aars = Arrays.asList(Files.readString(Path.of(args[0])).trim().split(File.pathSeparator));
        Path work = Path.of(args[1]);
        Path res = Path.of(args[2]);
        Path assets = Path.of(args[3]);
        Path manifest = Path.of(args[4]);
        Path gen = Path.of(args[5]);
        String appPackage = args[6];
        String extraPackages = args[7];
        String frameworkRes = args[8];
        List<String> jetify = Arrays.asList(args[9].trim().split("\\s+"));

        delete(work);
        delete(gen);
        Path classes = work.resolve("classes");
        Path compiled = Files.createDirectories(work.resolve("compiled"));
        Files.createDirectories(gen);

        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", frameworkRes,
                "--manifest", manifest.toString(), "--auto-add-overlay", "--java", gen.toString(),
                "--extra-packages", extraPackages,
                "--output-text-symbols", work.resolve("R.txt").toString(),
                "-o", work.resolve("resources.ap_").toString()));
        Map<String, List<String>> librarySymbols = new TreeMap<>();
        for (String path : aars) {
            File aar = new File(path);
            String artifactId = aar.getParentFile().getParentFile().getName();
            String name = aar.getName().replaceAll("\\.aar$", "");
            if (jetify.contains(artifactId)) {
                File jetified = work.resolve("jetified").resolve(aar.getName()).toFile();
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null)
                        .transform2(Set.of(new FileMapping(aar, jetified)), true, false);
                aar = jetified;
            }
            Path dir = work.resolve("aar").resolve(name);
            unzip(aar.toPath(), dir);
            unzip(dir.resolve("classes.jar"), classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> jars = Files.list(libs)) {
                    for (Path jar : (Iterable<Path>) jars::iterator) unzip(jar, classes);
                }
            }
            Path aarRes = dir.resolve("res");
            if (hasFiles(aarRes)) {
                Path zip = compiled.resolve(name + ".zip");
                run("aapt2", "compile", "--dir", aarRes.toString(), "-o", zip.toString());
                link.addAll(List.of("-R", zip.toString()));
            }
            Path symbols = dir.resolve("R.txt");
            if (Files.exists(symbols)) {
                Matcher matcher = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (matcher.find()) {
                    librarySymbols.computeIfAbsent(matcher.group(1), k -> new ArrayList<>())
                            .addAll(Files.readAllLines(symbols));
                }
            }
        }
        if (hasFiles(res)) {
            Path zip = compiled.resolve("app.zip");
            run("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString());
            link.addAll(List.of("-R", zip.toString()));
        }
        if (hasFiles(assets)) link.addAll(List.of("-A", assets.toString()));
        run(link.toArray(new String[0]));

        Map<String, String> linked = symbols(Files.readAllLines(work.resolve("R.txt")));
        List<String> ownPackages = new ArrayList<>(Arrays.asList(extraPackages.split(":")));
        ownPackages.add(appPackage);
        for (Map.Entry<String, List<String>> library : librarySymbols.entrySet()) {
            if (!ownPackages.contains(library.getKey())) {
                writeR(gen, library.getKey(), symbols(library.getValue()), linked);
            }
        }

        Path config = Files.createDirectories(work.resolve("config/com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath() + "\n"
                        + "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                        + "android_custom_package=" + appPackage + "\n");
    }

    /** "type name" to the declaration's type and value, from lines such as "int anim fade 0x7f010000". */
    private static Map<String, String> symbols(List<String> lines) {
        Map<String, String> symbols = new TreeMap<>();
        for (String line : lines) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) symbols.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        return symbols;
    }

    /** A library's R class: its own symbols, with the values that the linked table gave them. */
    private static void writeR(Path gen, String pkg, Map<String, String> own, Map<String, String> linked)
            throws IOException {
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        String open = null;
        for (String key : own.keySet()) {
            String value = linked.get(key);
            if (value == null) continue;
            String[] typeName = key.split(" ");
            if (!typeName[0].equals(open)) {
                if (open != null) java.append("    }\n");
                java.append("    public static final class ").append(typeName[0]).append(" {\n");
                open = typeName[0];
            }
            String[] declaration = value.split(" ", 2);
            java.append("        public static final ").append(declaration[0]).append(' ')
                    .append(typeName[1]).append(" = ").append(declaration[1]).append(";\n");
        }
        if (open != null) java.append("    }\n");
        java.append("}\n");
        Path dir = Files.createDirectories(gen.resolve(pkg.replace('.', '/')));
        Files.writeString(dir.resolve("R.java"), java);
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) throw new IOException("failed: " + String.join(" ", command));
    }

    private static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> files = Files.walk(dir)) {
            return files.anyMatch(Files::isRegularFile);
        }
    }

    private static void unzip(Path zip, Path into) throws IOException {
        if (!Files.exists(zip)) return;
        try (InputStream in = Files.newInputStream(zip); ZipInputStream entries = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
                Path target = into.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !target.startsWith(into)
                        || entry.getName().equals("META-INF/MANIFEST.MF")) continue;
                Files.createDirectories(target.getParent());
                Files.copy(entries, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(file);
            }
        }
    }
}
