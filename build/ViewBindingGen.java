/*
 * Generates one Java view-binding class per layout XML file. main walks the layout directory and
 * parses each file. collect gathers a (type, field, id) entry for every element with an android
 * id, in document order. type and camel turn tag and resource names into class and field names.
 * The entries then drive the field declarations, the constructor's lookups and the inflate/bind
 * factories, and the result is written under <out>/<pkg path>/databinding.
 */
import java.io.File;
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/** Minimal view-binding generator: java build/ViewBindingGen.java <res/layout dir> <out dir> <app package>
 *  For layout foo_bar.xml writes <pkg>.databinding.FooBarBinding with inflate()/bind(), getRoot()
 *  and one public final field per view with an android:id="@+id/x" (camelCased). */
public class ViewBindingGen {
    /**
     * Namespace URI of the android: prefix. collect can find android:id with getAttributeNS only
     * because main makes the factory namespace-aware.
     */
    static final String NS = "http://schemas.android.com/apk/res/android";
    public static void main(String[] a) throws Exception {
        // Arguments are the layout directory, the output directory and the app package. listFiles
        // returns null when the first path isn't a readable directory, and the early return then
        // writes nothing.
        File[] layouts = new File(a[0]).listFiles((d, n) -> n.endsWith(".xml"));
        if (layouts == null) return;
        String pkg = a[2];
        // Example: package com.x and output gen give gen/com/x/databinding.
        Path out = Paths.get(a[1], (pkg + ".databinding").replace('.', '/'));
        Files.createDirectories(out);
        var dbf = DocumentBuilderFactory.newInstance(); dbf.setNamespaceAware(true);
        for (File f : layouts) {
            Element root = dbf.newDocumentBuilder().parse(f).getDocumentElement();
            // Example: foo_bar.xml gives FooBarBinding.
            String cls = camel(f.getName().replace(".xml", ""), true) + "Binding";
            List<String[]> views = new ArrayList<>();
            collect(root, views);
            StringBuilder s = new StringBuilder();
            s.append("package ").append(pkg).append(".databinding;\n\n")
             .append("import android.view.*;\n\n")
             .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
             .append("  private final ").append(type(root.getTagName())).append(" rootView;\n");
            for (String[] v : views) s.append("  public final ").append(v[0]).append(' ').append(v[1]).append(";\n");
            // The root is cast to the class that type maps its tag to, so a <merge> root is stored
            // as a plain View.
            s.append("  private ").append(cls).append("(View root) {\n    this.rootView = (").append(type(root.getTagName())).append(") root;\n");
            // Entries with a fourth element come from <include> tags. That field is the included
            // layout's binding class, built by calling its bind on the view found by the include's
            // id.
            for (String[] v : views) if (v.length > 3) s.append("    this.").append(v[1]).append(" = ").append(v[0]).append(".bind(root.findViewById(").append(pkg).append(".R.id.").append(v[2]).append("));\n");
                else s.append("    this.").append(v[1]).append(" = root.findViewById(").append(pkg).append(".R.id.").append(v[2]).append(");\n");
            s.append("  }\n")
             .append("  public ").append(type(root.getTagName())).append(" getRoot() { return rootView; }\n");
            if (root.getTagName().equals("merge")) s  // a <merge> layout inflates into its parent view, as view binding does
             .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater, ViewGroup parent) {\n")
             .append("    inflater.inflate(").append(pkg).append(".R.layout.").append(f.getName().replace(".xml", "")).append(", parent);\n")
             .append("    return bind(parent);\n  }\n");
            else s
             .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }\n")
             .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {\n")
             .append("    View root = inflater.inflate(").append(pkg).append(".R.layout.").append(f.getName().replace(".xml", "")).append(", parent, false);\n")
             .append("    if (attach) parent.addView(root);\n    return bind(root);\n  }\n");
            s.append("  public static ").append(cls).append(" bind(View root) { return new ").append(cls).append("(root); }\n}\n");
            // One file per layout, overwritten on each run.
            Files.writeString(out.resolve(cls + ".java"), s);
        }
    }
    /**
     * Pre-order walk: an element's own entry is added before its children's, so field order
     * follows the XML.
     */
    static void collect(Element e, List<String[]> views) {
        String id = e.getAttributeNS(NS, "id");
        // Both @+id/ and @id/ forms count. Elements without android:id get an empty string, are
        // skipped, and still have their children searched.
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String name = id.substring(id.indexOf('/') + 1);
            String layoutAttr = e.getAttribute("layout");
            if (e.getTagName().equals("include") && layoutAttr.startsWith("@layout/")) {
                // substring(8) strips "@layout/". The return means nothing inside an include tag
                // is collected.
                views.add(new String[]{camel(layoutAttr.substring(8), true) + "Binding", camel(name, false), name, "include"});
                return;
            }
            views.add(new String[]{type(e.getTagName()), camel(name, false), name});
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) collect((Element) n, views);
    }
    static String type(String tag) {
        // A tag containing a dot is taken as an already fully qualified view class.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            // These tags have no view class of their own, so their fields are typed as plain View.
            case "include": case "merge": case "fragment": case "FragmentContainerView": return "android.view.View";
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        // Empty parts from leading, trailing or doubled underscores are dropped, e.g. "user__name"
        // gives "UserName".
        for (String p : s.split("_")) if (!p.isEmpty()) b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        // Field names get a lower-case first letter, e.g. "title_text" gives "titleText". An empty
        // result stays empty.
        if (!upper && b.length() > 0) b.setCharAt(0, Character.toLowerCase(b.charAt(0)));
        return b.toString();
    }
}
