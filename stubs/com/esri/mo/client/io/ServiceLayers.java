// Stand-in for the map library's layer source of a server service (the project never names it), written for its callers.
package com.esri.mo.client.io;

import com.esri.mo.cs.geom.FeatureGeometry;
import com.esri.mo.data.feat.BaseFeature;
import com.esri.mo.data.feat.BaseField;
import com.esri.mo.data.feat.BaseFields;
import com.esri.mo.data.feat.Field;
import com.esri.mo.data.omc.TileCache;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.ext.BaseStoredQueryExtension;
import com.esri.mo.map.ext.StoredQuery;
import com.esri.mo.map.img.BaseFeatureClassProxy;
import com.esri.mo.util.MessageCentre;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The layers of one service of an internet map server, read over HTTP (see the server's
 * com.esri.mo.server.MapServer for the requests and replies). The replies that carry a layer's
 * features are kept in TileCache.
 */
public class ServiceLayers implements LayerSource {
    private final BaseEsrimap server;
    protected final String service;

    protected ServiceLayers(BaseEsrimap server, String service) {
        this.server = server;
        this.service = service;
    }

    private Element ask(String type, String layer) throws IOException {
        return parse(server.send(request(type, layer)));
    }

    private String request(String type, String layer) {
        return "<REQUEST type=\"" + type + "\" service=\"" + esc(service) + "\" layer=\"" + esc(layer) + "\"/>";
    }

    private Element parse(String reply) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(reply))).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Unreadable reply from " + server.getURL(), e);
        }
    }

    /** The server's reply to the request, kept in TileCache: the server is asked only when the cache does not hold it. */
    private String cached(String request) throws IOException {
        String key = server.getURL() + " " + request, reply = TileCache.get(key);
        if (reply == null) {
            reply = server.send(request);
            TileCache.put(key, reply);
        }
        return reply;
    }

    /** The service's layers; an UncheckedIOException when the server does not list them. */
    public LayerInfo[] getLayerInfo() {
        try {
            NodeList list = ask("layers", "").getElementsByTagName("LAYER");
            LayerInfo[] infos = new LayerInfo[list.getLength()];
            for (int i = 0; i < infos.length; i++) {
                Element e = (Element) list.item(i);
                infos[i] = new LayerInfo(e.getAttribute("name"), Integer.parseInt(e.getAttribute("type")));
            }
            return infos;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Layer[] getLayers() {
        return Arrays.stream(getLayerInfo()).map(this::getLayer).filter(Objects::nonNull).toArray(Layer[]::new);
    }

    /**
     * The layer with its features and the stored queries the server sent with them; null (and a
     * logged error) when the server does not send them. The features are read again from the
     * cached reply at each use, so that once TileCache is cleared the next drawing asks the server.
     */
    public Layer getLayer(LayerInfo info) {
        try {
            String request = request("features", info.getName());
            Element reply = parse(cached(request));
            BaseFields fields = new BaseFields(8);
            fields.addField(Field.ShapeField);
            NodeList names = reply.getElementsByTagName("FIELD"), queries = reply.getElementsByTagName("QUERY");
            for (int i = 0; i < names.getLength(); i++) fields.addField(new BaseField(((Element) names.item(i)).getAttribute("name")));
            BaseFeatureClassProxy fc = new BaseFeatureClassProxy(info.getName(), fields) {
                private String shown;

                public synchronized List<BaseFeature> getFeatures() {
                    try {
                        String now = cached(request);
                        if (!now.equals(shown)) {
                            super.getFeatures().clear();
                            addFeatures(this, parse(now));
                            shown = now;
                        }
                    } catch (Exception e) {
                        MessageCentre.get().log(ServiceLayers.this, e);
                    }
                    return super.getFeatures();
                }

                /** Read through getFeatures, so that a selection drawn after a reload finds the new features. */
                public Object getData(Comparable key) {
                    getFeatures();
                    return super.getData(key);
                }
            };
            fc.getFeatures();
            BaseFeatureLayer layer = new BaseFeatureLayer(fc, info, this);
            for (int i = 0; i < queries.getLength(); i++) {
                Element q = (Element) queries.item(i);
                ((BaseStoredQueryExtension) layer.getExtension("StoredQuery")).addStoredQuery(new StoredQuery(q.getAttribute("name"), q.getAttribute("where")));
            }
            return layer;
        } catch (Exception e) {
            MessageCentre.get().log(this, new IOException("Cannot read layer " + info.getName() + " of " + service + ": " + e, e));
            return null;
        }
    }

    private static void addFeatures(BaseFeatureClassProxy fc, Element reply) throws Exception {
        NodeList features = reply.getElementsByTagName("FEATURE");
        for (int i = 0; i < features.getLength(); i++) {
            Element f = (Element) features.item(i);
            NodeList v = f.getElementsByTagName("V");
            Object[] values = new Object[v.getLength() + 1];
            values[0] = f.hasAttribute("shape") ? FeatureGeometry.fromWkt(f.getAttribute("shape")) : null;
            for (int j = 0; j < v.getLength(); j++) values[j + 1] = value((Element) v.item(j));
            fc.addFeature(values);
        }
    }

    /** Connects again; fails when the server does not answer. */
    public void refresh() throws IOException {
        server.send(null);
    }

    private static Object value(Element v) {
        String type = v.getAttribute("t"), text = v.getAttribute("v");
        if (type.equals("Integer")) return Integer.valueOf(text);
        if (type.equals("Long")) return Long.valueOf(text);
        if (type.equals("Double")) return Double.valueOf(text);
        return type.isEmpty() ? null : text;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
