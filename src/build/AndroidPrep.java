// Build step for plain Maven (no Android Gradle plugin): run by exec-maven-plugin in generate-sources.
// 1. copies the app's sources that compile (all but the pom's exclude list) to target/src-main;
// 2. unpacks each AAR's classes.jar and libs/*.jar onto the class paths (compile AARs into target/classes,
//    test AARs into target/test-classes) and its res/ into target/aar-res, made readable for Debian's aapt 1;
// 3. runs aapt for R and the resources apk; 4. writes Robolectric's test_config.properties.
// Args: basedir builddir minSdk targetSdk excludedFiles
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    public static void main(String[] a) throws Exception {
        Path base = Paths.get(a[0]), build = Paths.get(a[1]);
        Set<String> excluded = new HashSet<>(Arrays.asList((a.length > 4 ? a[4] : "").trim().split("\\s+")));
        copySources(base.resolve("src/main/java"), build.resolve("src-main"), excluded);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        unpackAars(build.resolve("aars/compile"), build.resolve("classes"), build.resolve("aar-res"), packages, resDirs);
        unpackAars(build.resolve("aars/test"), build.resolve("test-classes"), null, null, null);
        Path aaptDir = build.resolve("aapt");
        Files.createDirectories(aaptDir);
        // The test AAR ui-test-manifest declares ComponentActivity, which createComposeRule() starts.
        String manifest = Files.readString(base.resolve("src/main/AndroidManifest.xml")).replace("</application>",
            "    <activity android:name=\"androidx.activity.ComponentActivity\" android:exported=\"true\"/>\n    </application>");
        Path manifestFile = aaptDir.resolve("AndroidManifest.xml");
        Files.writeString(manifestFile, manifest);
        Path gen = build.resolve("generated-sources/r"), apk = build.resolve("resources.ap_");
        Path assets = base.resolve("src/main/assets");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
            "--min-sdk-version", a[2], "--target-sdk-version", a[3], "-M", manifestFile.toString(),
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(), "-F", apk.toString(),
            "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifestFile
            + "\nandroid_merged_assets=" + assets + "\nandroid_custom_package=com.ixvobex.app\n");
    }

    static void copySources(Path src, Path dest, Set<String> excluded) throws IOException {
        if (Files.exists(dest)) try (Stream<Path> s = Files.walk(dest)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(f).toString();
                if (excluded.contains(rel)) continue;
                Files.createDirectories(dest.resolve(rel).getParent());
                Files.copy(f, dest.resolve(rel));
            }
        }
    }

    static void unpackAars(Path dir, Path classes, Path resOut, List<String> packages, List<Path> resDirs) throws IOException {
        if (!Files.isDirectory(dir)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) { aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path stamp = classes.resolve("META-INF/aars/" + name);
            boolean unpacked = Files.exists(stamp);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (!unpacked && (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))))
                        unzipJar(zip.getInputStream(e), classes);
                    else if (resOut != null && n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes());
                        java.util.regex.Matcher pm = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (pm.find()) packages.add(pm.group(1));
                    } else if (resOut != null && n.startsWith("res/") && !e.isDirectory()) {
                        Path out = resOut.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) data = forAapt1(new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    }
                }
            }
            if (resOut != null && Files.isDirectory(resOut.resolve(name).resolve("res"))) resDirs.add(resOut.resolve(name).resolve("res"));
            Files.createDirectories(stamp.getParent());
            if (!unpacked) Files.writeString(stamp, "");
        }
    }

    // aapt 1 reads neither <id name="x"/> in values files nor attributes newer than API 29.
    static String forAapt1(String xml) {
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
            .replaceAll("<item name=\"android:lStar\"[^<]*</item>", "").replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
            .replaceAll("android:lStar=\"[^\"]*\"", "");
    }

    static void unzipJar(InputStream in, Path dest) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().matches(".*\\.(SF|RSA|DSA)$")) continue;
                Path out = dest.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
