/*
 * Turns a project directory and a build directory into what the Android build needs: staged
 * sources, classes unpacked from AAR dependencies, R classes, a resource APK and a Robolectric
 * properties file. main fills the static base and target paths from its arguments, then runs the
 * four stages in a fixed order. Every stage resolves its paths from those two fields, and runAapt
 * works on the Lib list that extractLibraries returns. Unpacked AARs are reused between runs
 * through a stamp file in each library directory, while build-src, aar-res and the generated R
 * sources are deleted and rebuilt on every run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android step, run by Maven at generate-sources (java build/PrepareAndroid.java BASEDIR BUILDDIR).
 * 1. Copies the sources in the build (src/main/java and stubs/, less stubs/server) to target/build-src.
 * 2. Unzips each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes)
 *    and copies its res/ with the rewrites Debian's aapt v1 needs.
 * 3. Runs aapt: R.java for the app, the SDK and every library package with resources (each library's R
 *    trimmed to its own R.txt), and the resource APK that Robolectric loads.
 * 4. Writes com/android/tools/test_config.properties for Robolectric.
 */
public class PrepareAndroid {
    static final String APP_PACKAGE = "com.ce.android.base.app";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Libraries whose resources win over the ones they build on come first. */
    static final List<String> FIRST = List.of("com.google.android.material", "com.facebook", "com.google.android.gms",
            "com.google.firebase", "com.github.bumptech", "androidx.appcompat", "androidx.fragment", "androidx.activity");
    /** Packages left out of aapt (the Places AAR's resources do not compile with aapt v1). */
    static final Set<String> SKIP_RES = Set.of("com.google.android.libraries.places");

    /**
     * Absolute project and build directories, set once by main before any stage runs.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        copySources();
        List<Lib> libs = extractLibraries();
        runAapt(libs);
        writeTestConfig();
    }

    /**
     * Deleting build-src first drops files whose sources were removed since the last run.
     * src/main/java is copied before stubs, so a stub at the same relative path replaces the main
     * source file.
     */
    static void copySources() throws IOException {
        Path out = target.resolve("build-src");
        deleteTree(out);
        copyTree(base.resolve("src/main/java"), out, rel -> true);
        Path stubs = base.resolve("stubs");
        // Filter paths are relative to stubs and use forward slashes, so only the top-level server
        // directory is left out: server/A.java is skipped, x/server/A.java is copied.
        if (Files.isDirectory(stubs)) copyTree(stubs, out, rel -> !rel.startsWith("server/"));
    }

    interface Filter { boolean keep(String rel); }

    /**
     * A missing source directory copies nothing; only regular files are copied, so empty
     * directories are not recreated.
     */
    static void copyTree(Path from, Path to, Filter filter) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = from.relativize(f).toString().replace('\\', '/');
                if (!filter.keep(rel)) continue;
                Path dest = to.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    record Lib(String group, String artifact, String version, boolean test, Path aar, Path dir, String pkg) {}

    static List<Lib> extractLibraries() throws IOException {
        List<Lib> libs = new ArrayList<>();
        Path aars = target.resolve("aars");
        for (String line : Files.readAllLines(target.resolve("artifacts.txt"))) {
            // A line such as androidx.core:core:aar:1.9.0:compile:/repo/core.aar loses any module
            // suffix and splits into group, artifact, type, version, scope and path; version,
            // scope and path are counted from the end, so a line with an extra field after the
            // type still finds them.
            String s = line.trim().replaceAll(" -- module.*$", "");
            String[] f = s.split(":");
            if (f.length < 6 || !f[2].equals("aar")) continue;
            String scope = f[f.length - 2];
            Path aar = Paths.get(f[f.length - 1]);
            Path dir = aars.resolve(f[0] + "-" + f[1] + "-" + f[f.length - 3]);
            boolean test = scope.equals("test");
            // The stamp is written only after the AAR and all its jars are unpacked, so an
            // interrupted run leaves no stamp and the next run deletes the directory and redoes
            // it.
            Path stamp = dir.resolve(".extracted");
            if (!Files.exists(stamp)) {
                deleteTree(dir);
                unzip(aar, dir);
                Path classes = target.resolve(test ? "test-classes" : "classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> l = Files.list(dir.resolve("libs"))) { l.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                for (Path jar : jars) unzipClasses(jar, classes);
                Files.writeString(stamp, "");
            }
            // The package is read on every run, cached or not; the first package attribute wins,
            // and with no manifest or no match pkg stays null, which keeps the library out of
            // runAapt.
            String pkg = null;
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) pkg = m.group(1);
            }
            libs.add(new Lib(f[0], f[1], f[f.length - 3], test, aar, dir, pkg));
        }
        return libs;
    }

    /**
     * Directory entries are skipped because createDirectories makes every parent a file needs; an
     * entry whose normalized path falls outside the target, such as ../x, is not written.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path dest = to.resolve(e.getName()).normalize();
                if (!dest.startsWith(to)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Jars from all AARs merge into one classes directory, so an entry found in two jars keeps the
     * copy written last; per-jar data (module-info, the manifest, top-level META-INF signature
     * files) is not copied.
     */
    static void unzipClasses(Path jar, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                Path dest = to.resolve(n).normalize();
                if (!dest.startsWith(to)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Sort key: the index of the first FIRST prefix the group starts with, else FIRST.size(), or
     * one more for artifacts named core. So com.google.android.material gives 0, androidx.fragment
     * 6, androidx.core:core 9 and any other library 8.
     */
    static int rank(Lib l) {
        for (int i = 0; i < FIRST.size(); i++) if (l.group().startsWith(FIRST.get(i))) return i;
        return l.artifact().equals("core") ? FIRST.size() + 1 : FIRST.size();
    }

    /**
     * aapt takes the first match, left to right, among its -S directories, so the app's res comes
     * first, then library copies in rank order, then the extra directory.
     */
    static void runAapt(List<Lib> libs) throws Exception {
        Path resRoot = target.resolve("aar-res");
        deleteTree(resRoot);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK,
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        Path extra = resRoot.resolve("extra/res/values");
        Files.createDirectories(extra);
        // rewriteValues renames android:lStar inside styleables to android_lStar; this file
        // declares that attribute, and its directory is added last.
        Files.writeString(extra.resolve("attrs.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<resources><attr name=\"android_lStar\" format=\"float\"/></resources>\n");
        // Keyed by package in rank order; putIfAbsent keeps the first-ranked library when two AARs
        // share a package, and only that library's R.txt trims the package's R.java.
        Map<String, Lib> withRes = new LinkedHashMap<>();
        List<Lib> ordered = libs.stream().filter(l -> !l.test() && l.pkg() != null)
                .sorted(Comparator.comparingInt(PrepareAndroid::rank)).collect(Collectors.toList());
        for (Lib l : ordered) {
            Path res = l.dir().resolve("res");
            if (SKIP_RES.contains(l.pkg())) continue;
            boolean hasRes = Files.isDirectory(res) && hasFiles(res);
            if (hasRes) {
                Path copy = resRoot.resolve(l.group() + "-" + l.artifact() + "/res");
                rewriteRes(res, copy);
                cmd.addAll(List.of("-S", copy.toString()));
            }
            // A library with a non-empty R.txt but no resources still gets an R class, filled from
            // the other libraries' resources.
            if (hasRes || nonEmpty(l.dir().resolve("R.txt"))) withRes.putIfAbsent(l.pkg(), l);
        }
        cmd.addAll(List.of("-S", resRoot.resolve("extra/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // com.dravivia.sdk always comes first; with material and appcompat having resources, the
        // flag reads com.dravivia.sdk:com.google.android.material:androidx.appcompat.
        List<String> extraPkgs = new ArrayList<>(List.of("com.dravivia.sdk"));
        extraPkgs.addAll(withRes.keySet());
        extraPkgs.remove(APP_PACKAGE);
        cmd.addAll(List.of("--extra-packages", String.join(":", extraPkgs)));
        Path rDir = target.resolve("generated-sources/r");
        // Same path as -J; clearing it just before aapt removes R.java files of packages no longer
        // listed.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R.java is trimmed.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        for (Lib l : withRes.values()) trimR(rDir.resolve(l.pkg().replace('.', '/') + "/R.java"), l.dir().resolve("R.txt"));
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static boolean nonEmpty(Path f) throws IOException { return Files.exists(f) && Files.size(f) > 0; }

    /**
     * Finds -v and digits at the end of a directory name or before another dash: values-v31 gives
     * 31, values-night-v30 gives 30.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(?:$|-)");

    /** Copies a library's res/ with the rewrites aapt v1 needs. */
    static void rewriteRes(Path res, Path copy) throws IOException {
        // Macros are gathered from every values directory before any file is written, so a layout
        // can use a macro defined in values; in sorted name order, a later directory overrides a
        // same-named macro.
        Map<String, String> macros = new HashMap<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path d : dirs) {
            if (!d.getFileName().toString().startsWith("values")) continue;
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : (Iterable<Path>) s::iterator) {
                    Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        for (Path d : dirs) {
            String name = d.getFileName().toString();
            Matcher v = VERSION.matcher(name);
            // Directories qualified for API 30 or higher are not copied: values-v29 is kept,
            // values-v30 and values-night-v31 are dropped.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
            Path out = copy.resolve(name);
            Files.createDirectories(out);
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : (Iterable<Path>) s::iterator) {
                    Path dest = out.resolve(f.getFileName());
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING); continue; }
                    String x = Files.readString(f, StandardCharsets.UTF_8);
                    // Each @macro/name becomes the macro's body; the lookahead keeps macro m from
                    // matching inside @macro/m_2. This runs before rewriteValues removes the
                    // definitions.
                    for (Map.Entry<String, String> e : macros.entrySet()) x = x.replaceAll(Pattern.quote("@macro/" + e.getKey()) + "(?![\\w.])", Matcher.quoteReplacement(e.getValue()));
                    if (name.startsWith("values")) x = rewriteValues(x);
                    // Plain @id/ references in layouts become @+id/, so ids that no values file
                    // declares are created.
                    if (name.startsWith("layout")) x = x.replace("\"@id/", "\"@+id/");
                    Files.writeString(dest, x, StandardCharsets.UTF_8);
                }
            }
        }
    }

    /**
     * Macro definitions are removed, both forms of an id element become an id item, and a percent
     * dimen such as <dimen name="w">50%</dimen> becomes an item of format fraction.
     */
    static String rewriteValues(String x) {
        x = x.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        x = x.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            block = block.replace("name=\"android:lStar\"", "name=\"android_lStar\"");
            Set<String> names = new HashSet<>();
            Matcher a = Pattern.compile("(?s)<attr\\b([^>]*?)(/>|>.*?</attr>)").matcher(block);
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(a.group(1));
                // An attr with no name counts under the empty name, so only the first such attr in
                // a block survives.
                String name = n.find() ? n.group(1) : "";
                String attr = a.group();
                if (name.startsWith("android:")) attr = attr.replaceFirst("\\s+format=\"[^\"]*\"", "");
                // A name already seen in this styleable replaces the later attr with nothing; the
                // set is per block, so one attr in two styleables stays in both.
                a.appendReplacement(b, Matcher.quoteReplacement(names.add(name) ? attr : ""));
            }
            a.appendTail(b);
            m.appendReplacement(sb, Matcher.quoteReplacement(b.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Keeps in a library's R.java only the symbols of its own R.txt. */
    static void trimR(Path rJava, Path rTxt) throws IOException {
        if (!Files.exists(rJava)) return;
        Set<String> keep = new HashSet<>();
        // The line int string app_name 0x7f0e0001 keeps string.app_name; lines with fewer than
        // three tokens are ignored, and with no R.txt keep stays empty and every field is dropped.
        if (Files.exists(rTxt)) for (String l : Files.readAllLines(rTxt)) {
            String[] f = l.trim().split("\\s+");
            if (f.length >= 3) keep.add(f[1] + "." + f[2]);
        }
        List<String> lines = Files.readString(rJava).replaceAll("(?s)/\\*.*?\\*/", "").lines().collect(Collectors.toList());
        StringBuilder out = new StringBuilder();
        String type = null;
        Pattern cls = Pattern.compile("\\s*public static final class (\\w+) \\{");
        Pattern field = Pattern.compile("\\s*public static (?:final )?int(\\[\\])? (\\w+)\\s*=.*");
        boolean skipping = false;
        for (String l : lines) {
            // Lines of a dropped array's initializer are skipped up to and including the one
            // holding };.
            if (skipping) { if (l.contains("};")) skipping = false; continue; }
            Matcher c = cls.matcher(l);
            if (c.matches()) type = c.group(1);
            Matcher f = field.matcher(l);
            if (f.matches() && type != null && !keep.contains(type + "." + f.group(2))) {
                if (f.group(1) != null && !l.contains("};")) skipping = true;
                continue;
            }
            if (l.isBlank()) continue;
            out.append(l).append('\n');
        }
        Files.writeString(rJava, out.toString());
    }

    static void writeTestConfig() throws IOException {
        // The manifest is the one given to aapt with -M and the APK the one it wrote with -F, both
        // as absolute paths.
        Path f = target.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Each file is deleted when visited and each directory after its contents.
        Files.walkFileTree(p, new SimpleFileVisitor<>() {
            public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
            public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException { Files.delete(d); return FileVisitResult.CONTINUE; }
        });
    }
}
