// Working replacement of the internet map server (and of the edit notes server) that the map library's clients call.
package com.esri.mo.server;

import com.esri.mo.cs.geom.FeatureGeometry;
import com.esri.mo.data.feat.BaseFeature;
import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.Fields;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.LayerInfo;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.locationtech.jts.io.WKTWriter;
import org.w3c.dom.Element;

/**
 * Serves the shapefile folders under a directory over HTTP: each sub-folder holding shapefiles is
 * a FeatureServer service named by the folder. A POSTed XML request asks for
 * {@code <REQUEST type="catalog"/>} (SERVICE name type description), {@code <REQUEST type="layers"
 * service="s"/>} (LAYER name type) or {@code <REQUEST type="features" service="s" layer="l"/>}
 * (FIELD name, then a FEATURE a feature: its geometry as WKT in shape, its values in V elements, t
 * the value's class and v its text). A GET only answers. Any other POST is an edit notes session
 * (the form fields description and notes), kept in a new file editnotes-*.txt in the directory.
 * A layer's features come with the stored queries that the file storedqueries.txt of its folder
 * names for it (QUERY name where), one a line: layer|query name|where clause. Started with a user
 * and password, it answers only requests that carry them (HTTP Basic): 401 without, 403 with others.
 */
public class MapServer {
    /** MapServer port directory [user password]: serves the directory at http://this-machine:port/ until stopped. */
    public static void main(String[] args) throws IOException {
        start(new InetSocketAddress(Integer.parseInt(args[0])), new File(args[1]), args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        System.out.println("Map server for " + args[1] + " at http://localhost:" + args[0] + "/");
    }

    public static HttpServer start(InetSocketAddress address, File root) throws IOException {
        return start(address, root, null, null);
    }

    /** With a user (not null), only requests that carry the user and password are answered. */
    public static HttpServer start(InetSocketAddress address, File root, String user, String password) throws IOException {
        String login = user == null ? null : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", x -> {
            byte[] body = x.getRequestBody().readAllBytes(), reply;
            int status = 200;
            String given = x.getRequestHeaders().getFirst("Authorization");
            try {
                if (login != null && !login.equals(given)) {
                    status = given == null ? 401 : 403;
                    x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"MapServer\"");
                    throw new IOException(given == null ? "A user name and password are needed" : "Wrong user name or password");
                }
                reply = (body.length == 0 ? "MapServer " + root.getName() : answer(root, body)).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = status != 200 ? status : e instanceof FileNotFoundException ? 404 : 400;
                reply = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            x.sendResponseHeaders(status, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        server.start();
        return server;
    }

    private static String answer(File root, byte[] body) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8);
        if (!text.startsWith("<")) {
            HashMap<String, String> form = new HashMap<>();
            for (String p : text.split("&")) {
                form.put(p.split("=", 2)[0], URLDecoder.decode(p.substring(p.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
            File kept = Files.createTempFile(root.toPath(), "editnotes-", ".txt").toFile();
            Files.writeString(kept.toPath(), form.get("description") + "\n" + form.get("notes"));
            return "<SESSION file=\"" + esc(kept.getName()) + "\"/>";
        }
        Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        File[] dirs = root.listFiles(File::isDirectory);
        Arrays.sort(dirs);
        StringBuilder b = new StringBuilder();
        if (request.getAttribute("type").equals("catalog")) {
            for (File d : dirs) {
                int n = ShapefileFolder.getLayerSource(d.getPath()).getLayerInfo().length;
                if (n > 0) b.append("<SERVICE name=\"" + esc(d.getName()) + "\" type=\"FeatureServer\" description=\"" + n + " layers\"/>");
            }
            return "<CATALOG>" + b + "</CATALOG>";
        }
        File dir = new File(root, request.getAttribute("service"));
        if (!Arrays.asList(dirs).contains(dir)) throw new FileNotFoundException("No service " + request.getAttribute("service"));
        ShapefileFolder folder = ShapefileFolder.getLayerSource(dir.getPath());
        for (LayerInfo info : folder.getLayerInfo()) {
            if (request.getAttribute("type").equals("layers")) {
                b.append("<LAYER name=\"" + esc(info.getName()) + "\" type=\"" + info.getType() + "\"/>");
            } else if (info.getName().equals(request.getAttribute("layer")) && folder.getLayer(info) instanceof BaseFeatureLayer layer) {
                BaseFeatureClass fc = (BaseFeatureClass) layer.getFeatureClass();
                Fields fields = fc.getFields();
                for (int i = 1; i < fields.getNumFields(); i++) b.append("<FIELD name=\"" + esc(fields.getField(i).getName()) + "\"/>");
                File queries = new File(dir, "storedqueries.txt");
                for (String line : queries.isFile() ? Files.readAllLines(queries.toPath()) : new ArrayList<String>()) {
                    String[] q = line.split("\\|", 3);
                    if (q.length == 3 && q[0].trim().equals(info.getName())) b.append("<QUERY name=\"" + esc(q[1].trim()) + "\" where=\"" + esc(q[2].trim()) + "\"/>");
                }
                for (BaseFeature f : fc.getFeatures()) {
                    b.append(f.getGeometry() == null ? "<FEATURE>" : "<FEATURE shape=\"" + new WKTWriter().write(FeatureGeometry.toJts(f.getGeometry())) + "\">");
                    for (int i = 1; i < fields.getNumFields(); i++) {
                        Object v = f.getValue(i);
                        b.append(v == null ? "<V/>" : "<V t=\"" + v.getClass().getSimpleName() + "\" v=\"" + esc(v.toString()) + "\"/>");
                    }
                    b.append("</FEATURE>");
                }
                return "<FEATURES>" + b + "</FEATURES>";
            }
        }
        if (request.getAttribute("type").equals("layers")) return "<LAYERS>" + b + "</LAYERS>";
        throw new FileNotFoundException("No layer " + request.getAttribute("layer") + " in " + dir.getName());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace("\n", "&#10;");
    }
}
