/*
 * Prepares Android libraries and resources so a plain JVM build and Robolectric tests can use
 * them. AAR archives are unpacked, with their classes merged into the class output directories.
 * Library resources are rewritten into a form aapt v1 accepts, all ids are declared up front, and
 * one aapt run links everything into R.java, R.txt and resources.ap_. From that R.txt, main
 * derives an R class for each library package, then writes a properties file pointing Robolectric
 * at the outputs. Every helper shares the static paths set by main and the aapt command name, so
 * main must run its steps in the order shown.
 */
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (antrun, phase generate-sources) as a single-file Java program.
 *
 * In:  target/aar/main/*.aar and target/aar/test/*.aar (maven-dependency-plugin copy-dependencies),
 *      src/main/AndroidManifest.xml, src/main/res, src/main/assets.
 * Out: AAR classes in target/classes (test-only AARs: target/test-classes),
 *      R.java for the app and for every AAR package in target/generated-sources/aapt,
 *      target/android/resources.ap_ (compiled resources + assets, for Robolectric),
 *      target/test-classes/com/android/tools/test_config.properties (tells Robolectric where they are).
 *
 * Usage: java AndroidPrep.java PROJECT_DIR ANDROID_ALL_JAR FRAMEWORK_RES_APK [AAPT]
 */
public class AndroidPrep {
  /**
   * Captures a manifest's package attribute; firstMatch keeps only the first occurrence in the
   * file.
   */
  static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
  /**
   * Captures a whole macro definition, with DOTALL so a body spread over several lines is
   * included; group 2 is the body, which main trims before storing it.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Matches both the self-closing and the empty-element form of an id tag; rewrite turns either
   * into an item of type id.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * Matches a dimen whose value is a percentage such as 50% or -12.5%p; rewrite re-declares it as
   * a fraction-format item.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
  static final Pattern PUBLIC_ID = Pattern.compile("<public\\s+type=\"id\"\\s+name=\"([^\"]+)\"");
  static final Pattern ANDROID_REF = Pattern.compile("[@?]android:([a-z]+)/([A-Za-z0-9_.]+)");
  static final Pattern ANDROID_ATTR_REF = Pattern.compile("\\?android:([A-Za-z0-9_]+)\\b(?!/)");
  static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\sandroid:([A-Za-z0-9_]+)\\s*=");
  static final Pattern ANDROID_NAME = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"");
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

  /**
   * Assigned once in main and read by the helpers; work is deleted at the start of each run, so no
   * output from an earlier run remains.
   */
  static Path project, target, work;
  static String aapt = "aapt";

  /**
   * name is the AAR file name without .aar, pkg is its manifest package or null when it has no
   * manifest, and dir is the unpacked folder.
   */
  record Lib(String name, String pkg, Path dir) {}

  public static void main(String[] args) throws Exception {
    project = Paths.get(args[0]).toAbsolutePath().normalize();
    Path androidAll = Paths.get(args[1]);
    Path frameworkRes = Paths.get(args[2]);
    if (args.length > 3) aapt = args[3];
    target = project.resolve("target");
    work = target.resolve("android");
    deleteTree(work);
    Files.createDirectories(work);

    Path manifest = project.resolve("src/main/AndroidManifest.xml");
    String appPkg = firstMatch(PKG, read(manifest));
    Path appRes = project.resolve("src/main/res");
    Path appAssets = project.resolve("src/main/assets");

    // 1. unpack the AARs; their classes.jar (and libs/*.jar) go onto the class path
    List<Lib> libs = unpack(target.resolve("aar/main"), work.resolve("aar"), target.resolve("classes"));
    // Test-only AARs add classes to test-classes only; their resources never reach aapt, they are
    // just reported.
    List<Lib> testLibs = unpack(target.resolve("aar/test"), work.resolve("aar-test"), target.resolve("test-classes"));
    for (Lib l : testLibs)
      if (Files.isDirectory(l.dir.resolve("res")) && hasFiles(l.dir.resolve("res")))
        System.out.println("[android] note: test-only AAR " + l.name + " has resources; they are not linked");

    // 2. rewrite library res/ into what aapt (v1) accepts
    List<Path> libRes = new ArrayList<>();
    // First pass: macros from every library's values folders are gathered before any file is
    // rewritten, so one library can use another's macro; on a duplicate name the file visited last
    // (sorted paths, later library) wins.
    Map<String, String> macros = new HashMap<>();
    for (Lib l : libs) forEachFile(l.dir.resolve("res"), f -> {
      if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")) {
        Matcher m = MACRO.matcher(read(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    });
    for (Lib l : libs) {
      Path src = l.dir.resolve("res");
      if (!Files.isDirectory(src) || !hasFiles(src)) continue;
      // Each library's res is copied to work/res/<name>; XML is rewritten, values-specific rules
      // applying only when the parent folder name starts with values, and other files are copied
      // unchanged.
      Path dst = work.resolve("res/" + l.name);
      forEachFile(src, f -> {
        Path out = dst.resolve(src.relativize(f).toString());
        Files.createDirectories(out.getParent());
        if (f.toString().endsWith(".xml")) write(out, rewrite(read(f), macros, f.getParent().getFileName().toString().startsWith("values")));
        else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
      });
      // Only libraries with at least one resource file get a directory here and, later, an -S
      // argument.
      libRes.add(dst);
    }

    // 3. every id used anywhere (and every id in public.xml) defined up front: aapt v1 wants an id
    //    defined before an @id/ reference and before public.xml pins it
    Set<String> ids = new TreeSet<>();
    List<Path> allRes = new ArrayList<>();
    if (Files.isDirectory(appRes)) allRes.add(appRes);
    allRes.addAll(libRes);
    // Ids come from both @id/ and @+id/ references and from public.xml pins in the app and library
    // resources; the TreeSet removes duplicates and keeps ids.xml sorted and identical between
    // runs.
    for (Path r : allRes) forEachFile(r, f -> {
      if (!f.toString().endsWith(".xml")) return;
      String x = read(f);
      Matcher m = ID_REF.matcher(x);
      while (m.find()) ids.add(m.group(1));
      m = PUBLIC_ID.matcher(x);
      while (m.find()) ids.add(m.group(1));
    });
    // the ids and colours of the tree's R$id.java / R$color.java keep their values: pinned in public.xml
    StringBuilder pins = new StringBuilder();
    // Matches a constant such as int title = 0x7f080001; and captures the name and the hex value.
    Pattern field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)\\s*;");
    for (String t : List.of("id", "color")) {
      // Fields of the hand-kept R$id.java and R$color.java become public pins at their current
      // values; id names also join ids, so each pinned id is declared too.
      Path f = project.resolve("src/main/java/" + appPkg.replace('.', '/') + "/R$" + t + ".java");
      if (!Files.exists(f)) continue;
      Matcher m = field.matcher(read(f));
      while (m.find()) {
        if (t.equals("id")) ids.add(m.group(1));
        pins.append("  <public type=\"").append(t).append("\" name=\"").append(m.group(1)).append("\" id=\"").append(m.group(2)).append("\"/>\n");
      }
    }
    Path idsRes = work.resolve("res-ids");
    write(idsRes.resolve("values/public.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + pins + "</resources>\n");
    // ids.xml declares every collected id once as an item of type id, in the separate res-ids
    // directory passed to aapt last.
    write(idsRes.resolve("values/ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
        + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");

    // 4. framework symbols newer than Debian's framework-res.apk (API 29), e.g. android:lStar: give aapt a
    //    second "android" package holding them at their real ids, read from android-all's android.R
    Path extrasApk = frameworkExtras(allRes, manifest, frameworkRes, androidAll);

    // 5. assets: AAR assets, then the app's on top
    Path assets = work.resolve("assets");
    Files.createDirectories(assets);
    for (Lib l : libs) copyTree(l.dir.resolve("assets"), assets);
    // The app's assets are copied after all AAR assets and replace files at the same path; among
    // AARs, later file names replace earlier ones.
    copyTree(appAssets, assets);

    // 6. aapt: R.java for the app package, R.txt with every symbol, resources.ap_
    Path gen = target.resolve("generated-sources/aapt");
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-J", gen.toString(), "--output-text-symbols", work.toString(),
        "-A", assets.toString(), "-I", frameworkRes.toString()));
    // The second -I is only added when frameworkExtras found framework symbols missing from
    // frameworkRes.
    if (extrasApk != null) cmd.addAll(List.of("-I", extrasApk.toString()));
    if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
    for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
    cmd.addAll(List.of("-S", idsRes.toString(), "-F", work.resolve("resources.ap_").toString()));
    // Writes R.java for the app package under gen, R.txt into work (read below) and resources.ap_;
    // a non-zero exit ends the build through runOut.
    run(cmd);

    // 7. R.java for each AAR package, holding the symbols of its R.txt with the app's final values
    Map<String, String> values = new HashMap<>();
    for (String line : Files.readAllLines(work.resolve("R.txt"))) {
      // An R.txt line reads "int id title 0x7f080001" or "int[] styleable Name { ... }"; splitting
      // into at most four parts keeps the brace list whole. The example gives key "id title" and
      // value "int 0x7f080001".
      String[] p = line.split(" ", 4);
      if (p.length == 4) values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
    }
    Map<String, TreeMap<String, TreeSet<String>>> byPkg = new TreeMap<>();
    for (Lib l : libs) {
      Path rtxt = l.dir.resolve("R.txt");
      // Skipped: libraries without a package, with the app's own package (its R.java comes from
      // aapt), or without an R.txt.
      if (l.pkg == null || l.pkg.equals(appPkg) || !Files.exists(rtxt)) continue;
      for (String line : Files.readAllLines(rtxt)) {
        String[] p = line.split(" ", 4);
        // Only types and names are taken from a library's R.txt; every value comes from the app's
        // R.txt.
        if (p.length == 4) byPkg.computeIfAbsent(l.pkg, k -> new TreeMap<>()).computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
      }
    }
    List<String> missing = new ArrayList<>();
    for (var e : byPkg.entrySet()) {
      StringBuilder sb = new StringBuilder("/* generated by src/build/AndroidPrep.java */\npackage " + e.getKey() + ";\n\npublic final class R {\n");
      for (var t : e.getValue().entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n");
        for (String name : t.getValue()) {
          String v = values.get(t.getKey() + " " + name);
          // A symbol absent from the app's R.txt is listed and left out, not given a made-up
          // value.
          if (v == null) { missing.add(e.getKey() + ".R." + t.getKey() + "." + name); continue; }
          String[] tv = v.split(" ", 2);
          // The value is copied verbatim, so for int[] the brace list from R.txt becomes the array
          // initializer.
          sb.append("    public static final ").append(tv[0]).append(' ').append(name).append(" = ")
              .append(tv[1]).append(";\n");
        }
        sb.append("  }\n");
      }
      write(gen.resolve(e.getKey().replace('.', '/') + "/R.java"), sb.append("}\n").toString());
    }
    if (!missing.isEmpty()) System.out.println("[android] note: " + missing.size() + " library R.txt symbols have no value in the app, left out: " + missing);

    // 8. tell Robolectric where the compiled resources are (robolectric.org/build-system-integration)
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toString());
    p.setProperty("android_resource_apk", work.resolve("resources.ap_").toString());
    p.setProperty("android_merged_assets", assets.toString());
    p.setProperty("android_custom_package", appPkg);
    // Robolectric reads this file from the test class path, under com/android/tools.
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "generated by src/build/AndroidPrep.java"); }
    System.out.println("[android] " + libs.size() + " AARs (+" + testLibs.size() + " test), " + libRes.size()
        + " res dirs, R classes for " + appPkg + " and " + byPkg.size() + " library packages");
  }

  /**
   * Removes macro definitions, then replaces references for at most five rounds so a macro whose
   * body names another macro expands too; an unknown name stays as written. Files outside values
   * folders get only this macro step.
   */
  static String rewrite(String x, Map<String, String> macros, boolean values) {
    x = MACRO.matcher(x).replaceAll("");
    for (int i = 0; i < 5 && x.contains("@macro/"); i++)
      x = MACRO_REF.matcher(x).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
    if (!values) return x;
    x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
    x = FRACTION_DIMEN.matcher(x).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
    // <attr name="android:x" format="..."/> inside a styleable re-declares a framework attr for aapt v1
    x = ATTR_TAG.matcher(x).replaceAll(m -> Matcher.quoteReplacement(
        m.group().contains("name=\"android:") ? m.group().replaceAll("\\s+format=\"[^\"]*\"", "") : m.group()));
    return x;
  }

  /**
   * Compares the framework symbols listed by aapt dump with every android: reference in the
   * resources and manifest. For each missing one it reads the real id from android.R in androidAll
   * and writes a placeholder value plus a public pin at that id. It then packages these as an
   * extra "android" resource APK, or returns null when nothing is missing.
   */
  static Path frameworkExtras(List<Path> res, Path manifest, Path frameworkRes, Path androidAll) throws Exception {
    Set<String> have = new HashSet<>();
    // Picks "type/name" out of dump lines of the form "spec resource 0x... android:type/name:".
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+):");
    for (String line : runOut(List.of(aapt, "dump", "resources", frameworkRes.toString())).split("\n")) {
      Matcher m = spec.matcher(line);
      if (m.find()) have.add(m.group(1) + "/" + m.group(2));
    }
    Set<String> wanted = new TreeSet<>();
    List<Path> scan = new ArrayList<>(res);
    scan.add(manifest);
    // forEachFile also accepts a single file, which lets the manifest be scanned with the
    // directories.
    for (Path r : scan) forEachFile(r, f -> {
      if (!f.toString().endsWith(".xml")) return;
      String x = read(f);
      Matcher m = ANDROID_REF.matcher(x);
      while (m.find()) wanted.add(m.group(1) + "/" + m.group(2));
      for (Pattern a : List.of(ANDROID_ATTR_REF, ANDROID_XML_ATTR, ANDROID_NAME)) {
        m = a.matcher(x);
        while (m.find()) wanted.add("attr/" + m.group(1));
      }
    });
    wanted.removeAll(have);
    if (wanted.isEmpty()) return null;
    StringBuilder vals = new StringBuilder(), pub = new StringBuilder();
    // A null parent means android.R is looked up only in androidAll, not on this program's class
    // path.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (String w : wanted) {
        String type = w.substring(0, w.indexOf('/')), name = w.substring(w.indexOf('/') + 1);
        int id;
        try {
          // The nested class has the resource type's name, and dots in a resource name become
          // underscores as in R fields; android:attr/lStar is read from android.R$attr.lStar.
          id = Class.forName("android.R$" + type, false, cl).getField(name.replace('.', '_')).getInt(null);
        } catch (ReflectiveOperationException e) {
          System.out.println("[android] warning: android:" + w + " is in neither framework-res.apk nor android-all");
          continue;
        }
        // Each placeholder only has to exist; the public pin below gives it the id the app links
        // against. Types without a case are reported and skipped.
        String v = switch (type) {
          case "attr" -> "<attr name=\"" + name + "\"/>";
          case "color", "drawable" -> "<item type=\"" + type + "\" name=\"" + name + "\">#00000000</item>";
          case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
          case "string" -> "<string name=\"" + name + "\"></string>";
          case "integer" -> "<integer name=\"" + name + "\">0</integer>";
          case "bool" -> "<bool name=\"" + name + "\">false</bool>";
          case "style" -> "<style name=\"" + name + "\"/>";
          case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
          default -> null;
        };
        if (v == null) { System.out.println("[android] warning: cannot stand in for android:" + w); continue; }
        vals.append("  ").append(v).append('\n');
        // The id is written as eight zero-padded hex digits after 0x.
        pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
      }
    }
    System.out.println("[android] framework symbols newer than framework-res.apk, linked at android-all's ids: " + wanted);
    Path dir = work.resolve("android-extras");
    // The package is named android, so references written as android:... resolve against this APK
    // as well.
    write(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    write(dir.resolve("res/values/values.xml"), "<resources>\n" + vals + "</resources>\n");
    write(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
    Path apk = work.resolve("android-extras.apk");
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    return apk;
  }

  static List<Lib> unpack(Path aarDir, Path outDir, Path classes) throws IOException {
    List<Lib> libs = new ArrayList<>();
    if (!Files.isDirectory(aarDir)) return libs;
    Files.createDirectories(classes);
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().toList(); }
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = outDir.resolve(name);
      unzip(aar, dir);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add); }
      for (Path j : jars) unzipClasses(j, classes);
      Path m = dir.resolve("AndroidManifest.xml");
      libs.add(new Lib(name, Files.exists(m) ? firstMatch(PKG, read(m)) : null, dir));
    }
    return libs;
  }

  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dir.resolve(e.getName()).normalize();
        // An entry whose normalized path lies outside dir, e.g. one containing ../, stops the
        // unpacking with an IOException.
        if (!out.startsWith(dir)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        // Copying from the ZipInputStream reads only the current entry's bytes.
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void unzipClasses(Path jar, Path classes) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        // module-info.class would turn target/classes into a named module for javac
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")) continue;
        Path out = classes.resolve(n).normalize();
        if (!out.startsWith(classes)) throw new IOException("bad entry " + n);
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  interface FileAction { void apply(Path f) throws IOException; }

  /**
   * A regular file is handed to the action itself, a missing path does nothing, and a directory
   * yields all regular files below it in sorted order, fully listed before the first action runs.
   */
  static void forEachFile(Path dir, FileAction a) throws IOException {
    if (Files.isRegularFile(dir)) { a.apply(dir); return; }
    if (!Files.isDirectory(dir)) return;
    List<Path> files;
    try (Stream<Path> s = Files.walk(dir)) { files = s.filter(Files::isRegularFile).sorted().toList(); }
    for (Path f : files) a.apply(f);
  }

  static boolean hasFiles(Path dir) throws IOException {
    // True when any regular file exists at any depth; dir must exist, otherwise Files.walk throws.
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void copyTree(Path src, Path dst) throws IOException {
    forEachFile(src, f -> {
      // Keeps each file's path relative to src below dst; a missing src copies nothing.
      Path out = dst.resolve(src.relativize(f).toString());
      Files.createDirectories(out.getParent());
      Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
    });
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order visits children before their parent, so each directory is empty when it is
      // deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
    }
  }

  static String firstMatch(Pattern p, String s) {
    Matcher m = p.matcher(s);
    // Null when the pattern does not occur.
    return m.find() ? m.group(1) : null;
  }

  static String read(Path f) throws IOException { return Files.readString(f, StandardCharsets.UTF_8); }

  static void write(Path f, String s) throws IOException {
    Files.createDirectories(f.getParent());
    Files.writeString(f, s, StandardCharsets.UTF_8);
  }

  static void run(List<String> cmd) throws Exception {
    String out = runOut(cmd);
    // aapt logs one "ResourceType W ... beyond type entryCount" line per look-up that misses the first
    // "android" package and then finds the symbol in the second one: harmless, so only counted
    // ("warning: Package not found for resource #0101xxxx" is the same for an XML attribute such as android:lStar)
    java.util.function.Predicate<String> isNoise = l -> l.contains("ResourceType W") || l.contains("Package not found for resource #01");
    long noise = out.lines().filter(isNoise).count();
    out.lines().filter(l -> !isNoise.test(l) && !l.isBlank()).forEach(l -> System.out.println("[aapt] " + l));
    if (noise > 0) System.out.println("[aapt] (" + noise + " warnings about the second android package left out)");
  }

  static String runOut(List<String> cmd) throws Exception {
    // stderr is merged into stdout and read to the end before waitFor, so one pipe carries all the
    // output.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // On a non-zero exit the whole output is printed and the exception names the exit code and the
    // command line.
    if (p.waitFor() != 0) {
      System.out.println(out);
      throw new IllegalStateException("failed (" + p.exitValue() + "): " + String.join(" ", cmd));
    }
    return out;
  }
}
