// Prepares Android library (AAR) dependencies for a plain Maven build. JDK 17 only; run with the
// source launcher:   java tools/AarPrepare.java <mode> --option value ...
//
// mode "classes":   unzip each AAR named in --aars (a path list, as written by
//                   maven-dependency-plugin:build-classpath) into --work/NNN-name/ and extract its
//                   classes.jar and libs/*.jar into --classes, a directory that is already on every
//                   class path (target/classes for main AARs, target/test-classes for test AARs).
// mode "resources": "classes", then
//                   1. sanitize(): rewrite aapt2-only constructs of the AARs' res dirs into what
//                      Debian's aapt v1 (Android 10) accepts, against the framework apk of --framework;
//                   2. run aapt once: -S app res, -S synthetic attrs, -S each AAR res in --aars order
//                      (Maven resolution order; the first -S wins), --auto-add-overlay, writing the
//                      resource apk (--apk, for Robolectric) and the app's R.java + R.txt (--gen);
//                   3. write each library's R.java from its own R.txt with the app's ids (as the
//                      Android Gradle plugin does; much smaller than aapt's --extra-packages);
//                   4. with --r-classes DIR: compile all R classes into DIR (javax.tools), so that
//                      kapt/kotlinc/javac never parse the big R sources.
// Options: --aars --work --classes [--manifest --res --assets --framework --framework-api(29)
//          --gen --apk --r-classes --release(17) --aapt(aapt) --extra-args "..."]
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AarPrepare {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static Map<String, String> opt = new HashMap<>();
  static Set<String> fwAttrs = new HashSet<>();      // public attrs of the -I framework apk
  static Map<String, String> macros = new HashMap<>();
  static Set<String> syntheticAttrs = new TreeSet<>();
  static int maxApi;

  public static void main(String[] args) throws Exception {
    String mode = args[0];
    for (int i = 1; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    Path work = Paths.get(opt.get("work")), classes = Paths.get(opt.get("classes"));
    Files.createDirectories(classes);
    List<Path> dirs = new ArrayList<>();
    String list = Files.exists(Paths.get(opt.get("aars"))) ? Files.readString(Paths.get(opt.get("aars"))).trim() : "";
    int n = 0;
    for (String aar : list.isEmpty() ? new String[0] : list.split(Pattern.quote(File.pathSeparator))) {
      Path d = work.resolve(String.format("%03d-%s", ++n, Paths.get(aar).getFileName().toString().replaceFirst("\\.aar$", "")));
      deleteTree(d);
      unzip(Files.newInputStream(Paths.get(aar)), d);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
      if (Files.isDirectory(d.resolve("libs")))
        try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars) unzip(Files.newInputStream(j), classes);
      dirs.add(d);
    }
    Files.deleteIfExists(classes.resolve("module-info.class"));
    Files.deleteIfExists(classes.resolve("META-INF/MANIFEST.MF"));
    System.out.println("[aar-prepare] " + n + " AARs unpacked into " + work + ", classes into " + classes);
    if (mode.equals("classes")) return;

    String aapt = opt.getOrDefault("aapt", "aapt"), framework = opt.get("framework");
    if (!Files.isRegularFile(Paths.get(framework)))
      throw new IllegalStateException(framework + " missing: apt-get install aapt android-framework-res");
    maxApi = Integer.parseInt(opt.getOrDefault("framework-api", "29"));
    Process dump;
    try { dump = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start(); }
    catch (IOException e) { throw new IllegalStateException("cannot run " + aapt + ": apt-get install aapt android-framework-res", e); }
    Matcher m = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+): flags=0x4").matcher(
        new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (m.find()) fwAttrs.add(m.group(1));
    if (dump.waitFor() != 0 || fwAttrs.isEmpty()) throw new IllegalStateException("aapt dump of " + framework + " failed");

    List<Path> resDirs = new ArrayList<>();
    Map<String, List<Path>> libRtxt = new TreeMap<>();   // library package -> its R.txt files
    for (Path d : dirs) {
      Path res = d.resolve("res");
      if (Files.isDirectory(res)) { resDirs.add(res); collectMacros(res); }
      Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
      if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(man)) {   // library has an R class
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
        if (pm.find()) libRtxt.computeIfAbsent(pm.group(1), k -> new ArrayList<>()).add(rtxt);
      }
    }
    for (Path res : resDirs) sanitize(res);
    Path synth = work.resolve("synthetic-res");
    deleteTree(synth);
    Files.createDirectories(synth.resolve("values"));
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String a : syntheticAttrs)   // stand-ins for framework attrs newer than the -I apk
      sb.append("  <attr name=\"android_").append(a).append("\" format=\"reference|string|color|dimension|float|integer|boolean|fraction\"/>\n");
    Files.writeString(synth.resolve("values/synthetic_attrs.xml"), sb.append("</resources>\n"));

    Path gen = Paths.get(opt.get("gen")), apk = Paths.get(opt.get("apk"));
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.toAbsolutePath().getParent());
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", opt.get("manifest"), "-I", framework, "-J", gen.toString(), "--output-text-symbols", gen.toString(),
        "-F", apk.toString()));
    if (Files.isDirectory(Paths.get(opt.get("res")))) { cmd.add("-S"); cmd.add(opt.get("res")); }
    cmd.add("-S"); cmd.add(synth.toString());
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) { cmd.add("-A"); cmd.add(opt.get("assets")); }
    if (opt.containsKey("extra-args") && !opt.get("extra-args").isBlank()) cmd.addAll(Arrays.asList(opt.get("extra-args").trim().split("\\s+")));
    System.out.println("[aar-prepare] " + resDirs.size() + " AAR res dirs, " + libRtxt.size() + " library R packages, "
        + syntheticAttrs.size() + " synthetic attrs " + syntheticAttrs);
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) { System.err.println("[aar-prepare] aapt failed (" + rc + "); command in " + work.resolve("aapt-command.txt")); System.exit(rc); }

    // Library R classes: each library's R.txt names the symbols its code uses; give them the app's ids
    // (what the Android Gradle plugin does). Smaller than aapt's --extra-packages (full R per package).
    Map<String, String> ids = new HashMap<>();
    for (String line : Files.readAllLines(gen.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) ids.put(f[1] + " " + f[2], f[0] + " " + f[3]);
    }
    int missing = 0;
    for (Map.Entry<String, List<Path>> e : libRtxt.entrySet()) {
      Map<String, TreeMap<String, String>> byType = new TreeMap<>();
      for (Path rtxt : e.getValue())
        for (String line : Files.readAllLines(rtxt)) {
          String[] f = line.split(" ", 4);
          if (f.length < 3) continue;
          String v = ids.get(f[1] + " " + f[2]);
          if (v == null) { missing++; v = f[0].equals("int[]") ? "int[] { }" : "int 0"; }   // resource dropped (e.g. only in values-v31)
          byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
        }
      StringBuilder r = new StringBuilder("/* generated by AarPrepare from R.txt */\npackage " + e.getKey() + ";\n\npublic final class R {\n");
      for (Map.Entry<String, TreeMap<String, String>> t : byType.entrySet()) {
        r.append("  public static final class ").append(t.getKey()).append(" {\n");
        for (Map.Entry<String, String> f : t.getValue().entrySet()) {
          String[] tv = f.getValue().split(" ", 2);
          r.append("    public static final ").append(tv[0]).append(' ').append(f.getKey()).append(" = ")
              .append(tv[0].equals("int[]") ? "new int[] " + tv[1] : tv[1]).append(";\n");
        }
        r.append("  }\n");
      }
      Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      if (Files.exists(out)) continue;   // a library with the app's package: aapt's R is complete
      Files.createDirectories(out.getParent());
      Files.writeString(out, r.append("}\n"));
    }
    if (missing > 0) System.out.println("[aar-prepare] " + missing + " library R symbols not in the app's resources (set to 0)");

    // Compile all R classes straight into the classes dir: no huge R sources for kapt/kotlinc/javac to parse.
    if (opt.containsKey("r-classes")) {
      List<Path> sources;
      try (Stream<Path> st = Files.walk(gen)) { sources = st.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList()); }
      javax.tools.JavaCompiler javac = javax.tools.ToolProvider.getSystemJavaCompiler();
      List<String> jargs = new ArrayList<>(List.of("-d", opt.get("r-classes"), "-encoding", "UTF-8", "-nowarn", "-g:none",
          "--release", opt.getOrDefault("release", "17")));
      for (Path src : sources) jargs.add(src.toString());
      int jrc = javac.run(null, null, System.err, jargs.toArray(new String[0]));
      if (jrc != 0) { System.err.println("[aar-prepare] javac of R classes failed"); System.exit(jrc); }
      System.out.println("[aar-prepare] compiled " + sources.size() + " R classes into " + opt.get("r-classes"));
    }
  }

  static void unzip(InputStream in, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        if (e.getLastModifiedTime() != null) Files.setLastModifiedTime(out, e.getLastModifiedTime());
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  static void collectMacros(Path res) throws Exception {
    for (Path f : xmlFiles(res, true)) {
      String s = Files.readString(f);
      if (!s.contains("<macro")) continue;
      Matcher m = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL).matcher(s);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  static List<Path> xmlFiles(Path res, boolean valuesOnly) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(f -> f.toString().endsWith(".xml") && Files.isRegularFile(f))
          .filter(f -> !valuesOnly || f.getParent().getFileName().toString().startsWith("values"))
          .collect(Collectors.toList());
    }
  }

  static int apiQualifier(String dirName) {
    for (String q : dirName.split("-")) if (q.matches("v\\d+")) return Integer.parseInt(q.substring(1));
    return 0;
  }

  // Rewrites aapt2-only constructs into what aapt v1 (Android 10) accepts:
  //  - drops res dirs qualified -vNN with NN > --framework-api (they name API 30+ framework items);
  //  - values: <id name=x/> -> <item type="id" name=x/>; <macro> removed and every @macro/x expanded;
  //    <dimen>30%</dimen> -> <item type="dimen" format="fraction">; duplicate <attr> in one
  //    declare-styleable removed; format/enum/flag stripped from <attr name="android:x"> (no
  //    redefinition of framework attrs); a framework attr unknown to the framework apk (android:lStar)
  //    becomes a local attr "android_lStar" so the R.styleable field name stays the same;
  //    style items for unknown framework attrs removed;
  //  - other XML: unknown android:x attributes removed; "@id/x" -> "@+id/x" (forward references).
  static void sanitize(Path res) throws Exception {
    try (Stream<Path> s = Files.list(res)) {
      for (Path d : s.collect(Collectors.toList()))
        if (apiQualifier(d.getFileName().toString()) > maxApi) deleteTree(d);   // e.g. values-v31: refers to API 31+ framework items
    }
    for (Path f : xmlFiles(res, false)) {
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      String s = Files.readString(f);
      if (values) {
        if (!(s.contains("<id") || s.contains("<macro") || s.contains("%</dimen>") || s.contains("@macro/") || s.contains("declare-styleable") || s.contains("\"android:"))) continue;
        Document doc = parse(f);
        boolean changed = false;
        Element root = doc.getDocumentElement();
        for (Element e : children(root)) {
          switch (e.getTagName()) {
            case "id": {                        // <id name="x"/>  ->  <item type="id" name="x"/>
              Element item = doc.createElement("item");
              item.setAttribute("type", "id");
              item.setAttribute("name", e.getAttribute("name"));
              while (e.getFirstChild() != null) item.appendChild(e.getFirstChild());
              root.replaceChild(item, e);
              changed = true;
              break;
            }
            case "macro": root.removeChild(e); changed = true; break;
            case "dimen":                       // aapt2 allows <dimen>30%</dimen>; aapt v1 wants a typed item
              if (e.getTextContent().trim().endsWith("%")) {
                Element item = doc.createElement("item");
                item.setAttribute("name", e.getAttribute("name"));
                item.setAttribute("type", "dimen");
                item.setAttribute("format", "fraction");
                item.setTextContent(e.getTextContent().trim());
                root.replaceChild(item, e);
                changed = true;
              }
              break;
            case "declare-styleable": {
              Set<String> seen = new HashSet<>();
              for (Element a : children(e)) {
                if (!a.getTagName().equals("attr")) continue;
                String name = a.getAttribute("name");
                if (!seen.add(name)) { e.removeChild(a); changed = true; continue; }   // duplicate attr in one styleable
                if (name.startsWith("android:")) {
                  if (a.hasAttribute("format") || a.hasChildNodes() && !children(a).isEmpty()) {   // no redefinition of framework attrs
                    a.removeAttribute("format");
                    for (Element c : children(a)) a.removeChild(c);
                    changed = true;
                  }
                  String local = name.substring(8);
                  if (!fwAttrs.contains(local)) {     // newer than the framework apk: keep the R.styleable field name
                    a.setAttribute("name", "android_" + local);
                    syntheticAttrs.add(local);
                    changed = true;
                  }
                }
              }
              break;
            }
            case "style":
              for (Element it : children(e)) {
                String name = it.getAttribute("name");
                if (name.startsWith("android:") && !fwAttrs.contains(name.substring(8))) { e.removeChild(it); changed = true; }
              }
              break;
            default:
          }
        }
        changed |= expandMacros(root);
        if (changed) write(doc, f);
      } else {
        if (!(s.contains("@macro/") || s.contains("android:") || s.contains("\"@id/"))) continue;
        Document doc = parse(f);
        boolean changed = expandMacros(doc.getDocumentElement());
        changed |= fixXmlAttrs(doc.getDocumentElement());
        if (changed) write(doc, f);
      }
    }
  }

  // drops android:X attributes unknown to the framework apk; turns "@id/x" into "@+id/x" (aapt v1
  // does not see ids that are declared further down the same file)
  static boolean fixXmlAttrs(Element e) {
    boolean changed = false;
    NamedNodeMap attrs = e.getAttributes();
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      if (ANDROID_NS.equals(a.getNamespaceURI()) && !fwAttrs.contains(a.getLocalName())) { e.removeAttributeNode(a); changed = true; }
      else if (a.getValue().startsWith("@id/")) { a.setValue("@+id/" + a.getValue().substring(4)); changed = true; }
    }
    for (Element c : children(e)) changed |= fixXmlAttrs(c);
    return changed;
  }

  static boolean expandMacros(Node n) {
    boolean changed = false;
    if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.ATTRIBUTE_NODE) {
      String v = n.getNodeValue();
      if (v != null && v.contains("@macro/")) { n.setNodeValue(expand(v)); return true; }
      return false;
    }
    if (n instanceof Element) {
      NamedNodeMap attrs = n.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) changed |= expandMacros(attrs.item(i));
    }
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) changed |= expandMacros(c);
    return changed;
  }

  static String expand(String v) {
    for (int depth = 0; depth < 10 && v.contains("@macro/"); depth++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(v);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String body = macros.get(m.group(1));
        if (body == null) throw new IllegalStateException("undefined macro " + m.group(1));
        m.appendReplacement(sb, Matcher.quoteReplacement(body));
      }
      m.appendTail(sb);
      v = sb.toString();
    }
    return v;
  }

  static List<Element> children(Element e) {
    List<Element> out = new ArrayList<>();
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) out.add((Element) c);
    return out;
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f0 = DocumentBuilderFactory.newInstance();
    f0.setNamespaceAware(true);
    return f0.newDocumentBuilder().parse(f.toFile());
  }

  static void write(Document doc, Path f) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    try (OutputStream out = Files.newOutputStream(f)) { t.transform(new DOMSource(doc), new StreamResult(out)); }
  }
}
