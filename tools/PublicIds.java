// Build step: writes values/public.xml and values/ids.xml into a copy of res/ so that aapt gives
// every resource that res/ defines the id that the given aaa/R.java holds.
// Usage: java tools/PublicIds.java <R.java> <res dir (copied)>
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Gives each resource defined in a copied res/ directory the fixed id that a generated R.java
 * holds, by writing values/public.xml and values/ids.xml for aapt. First it reads R.java into a
 * map from "type/name" to an eight-digit hex id. Then it walks every res subdirectory, collecting
 * resources from file names, values XML elements and "@+id/" references. Only resources that
 * R.java also lists are written out; the rest are printed and skipped.
 */
public class PublicIds {
	public static void main(String[] args) throws Exception {
		Map<String, String> ids = new HashMap<>();
		String type = null;
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		Pattern fld = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|[0-9]+);");
		for (String line : Files.readAllLines(new File(args[0]).toPath())) {
			Matcher m = cls.matcher(line);
			// R.java nests one class per resource type, so each field line is credited to the most
			// recent class header above it.
			if (m.find()) type = m.group(1);
			m = fld.matcher(line);
			// Long.decode takes hex or decimal, and the format pads to eight hex digits, e.g. "10"
			// becomes "0x0000000a".
			if (m.find() && !"styleable".equals(type)) ids.put(type + "/" + m.group(1), String.format("0x%08x", Long.decode(m.group(2))));
		}
		File res = new File(args[1]);
		Map<String, String> defined = new TreeMap<>();
		Set<String> plusIds = new TreeSet<>();
		Pattern plus = Pattern.compile("@\\+id/(\\w+)");
		for (File dir : res.listFiles()) {
			// Qualifiers are dropped, e.g. "drawable-hdpi" becomes "drawable", so every
			// configuration shares one key.
			String t = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (f.getName().endsWith(".xml")) {
					Matcher m = plus.matcher(Files.readString(f.toPath()));
					while (m.find()) plusIds.add(m.group(1));
				}
				if (!t.equals("values")) {
					// Everything from the first dot is removed, e.g. "icon.9.png" gives
					// "drawable/icon".
					defined.put(t + "/" + f.getName().replaceAll("\\..*$", ""), null);
					continue;
				}
				// This tool rewrites public.xml, so it is not read as input.
				if (f.getName().equals("public.xml")) continue;
				// values/ids.xml is overwritten below, so ids declared there are marked "+" to be
				// written again.
				boolean oldIds = dir.getName().equals("values") && f.getName().equals("ids.xml");
				NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement().getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					if (!(nl.item(i) instanceof Element)) continue;
					Element e = (Element) nl.item(i);
					String tag = e.getTagName(), name = e.getAttribute("name");
					if (tag.equals("declare-styleable")) {
						NodeList attrs = e.getElementsByTagName("attr");
						for (int j = 0; j < attrs.getLength(); j++) {
							Element a = (Element) attrs.item(j);
							if (!a.getAttribute("name").startsWith("android:") && (a.hasAttribute("format") || a.hasChildNodes()))
								defined.put("attr/" + a.getAttribute("name"), null);
						}
						continue;
					}
					if (tag.equals("item")) tag = e.getAttribute("type");
					if (tag.endsWith("-array")) tag = "array";
					// The key uses underscores as R.java does, while the value keeps the dotted
					// name for public.xml.
					defined.put(tag + "/" + name.replace('.', '_'), oldIds && tag.equals("id") ? "+" : name);
				}
			}
		}
		// Ids that appear only as "@+id/" references still need an item in ids.xml.
		for (String id : plusIds) if (!defined.containsKey("id/" + id)) defined.put("id/" + id, "+");
		StringBuilder pub = new StringBuilder("<resources>\n"), idx = new StringBuilder("<resources>\n");
		for (Map.Entry<String, String> d : defined.entrySet()) {
			String key = d.getKey(), name = d.getValue() == null || d.getValue().equals("+") ? key.split("/")[1] : d.getValue();
			String[] tn = {key.split("/")[0], name};
			if (!ids.containsKey(key)) {
				System.out.println("PublicIds: not in R.java: " + key);
				continue;
			}
			if ("+".equals(d.getValue())) idx.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
			pub.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1]).append("\" id=\"").append(ids.get(key)).append("\"/>\n");
		}
		new File(res, "values").mkdirs();
		Files.writeString(new File(res, "values/public.xml").toPath(), pub.append("</resources>\n"));
		Files.writeString(new File(res, "values/ids.xml").toPath(), idx.append("</resources>\n"));
	}
}
