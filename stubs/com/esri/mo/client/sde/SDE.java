// Stand-in for the map library's SDE, written from this project's calls.
package com.esri.mo.client.sde;

import com.esri.mo.cs.geom.BasePolygon;
import com.esri.mo.cs.geom.BasePolyline;
import com.esri.mo.cs.geom.FeatureGeometry;
import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.BaseField;
import com.esri.mo.data.feat.BaseFields;
import com.esri.mo.data.feat.Field;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.util.MessageCentre;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.locationtech.jts.io.ParseException;

/**
 * A spatial database, here a PostgreSQL database reached through its JDBC driver: the host, the
 * instance naming the port ("port:5432" or "5432"), the database (the user's own when empty), the
 * user and the password open it. Each table of the user's schema with a column "geometry" holding
 * WKT text is a layer, of the kind of its first geometry; the other columns are its attributes.
 */
public class SDE implements LayerSource {
    private final String host, instance, database, user, password;
    private LayerInfo[] infos;

    private SDE(String host, String instance, String database, String user, String password) throws IOException {
        this.host = host;
        this.instance = instance;
        this.database = database;
        this.user = user;
        this.password = password;
        refresh();
    }

    public static SDE getLayerSource(String server, String instance, String user, String password) throws IOException {
        return new SDE(server, instance, "", user, password);
    }

    public static SDE getLayerSource(String server, String instance, String database, String user, String password) throws IOException {
        return new SDE(server, instance, database, user, password);
    }

    public String getHost() {
        return host;
    }

    public String getInstance() {
        return instance;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    private Connection open() throws SQLException {
        String port = instance == null ? "" : instance.regionMatches(true, 0, "port:", 0, 5) ? instance.substring(5) : instance;
        Properties props = new Properties();
        props.setProperty("user", user == null ? "" : user);
        props.setProperty("password", password == null ? "" : password);
        props.setProperty("connectTimeout", "15");
        return DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port.trim() + "/"
                + (database == null || database.isEmpty() ? user : database), props);
    }

    /** Lists the tables with a geometry column again; fails when the database cannot be opened. */
    public void refresh() throws IOException {
        List<LayerInfo> found = new ArrayList<>();
        try (Connection c = open(); ResultSet cols = c.getMetaData().getColumns(null, c.getSchema(), "%", "geometry")) {
            while (cols.next()) {
                String table = cols.getString("TABLE_NAME");
                try (Statement s = c.createStatement();
                     ResultSet r = s.executeQuery("SELECT geometry FROM " + quote(table) + " WHERE geometry IS NOT NULL LIMIT 1")) {
                    Object g = r.next() ? read(r.getString(1)) : null;
                    found.add(new LayerInfo(table, g instanceof Point2D ? LayerInfo.POINT : g instanceof BasePolyline ? LayerInfo.LINE
                            : g instanceof BasePolygon ? LayerInfo.POLYGON : -1));
                }
            }
        } catch (SQLException e) {
            throw new IOException(e.getMessage(), e);
        }
        infos = found.toArray(new LayerInfo[0]);
    }

    public LayerInfo[] getLayerInfo() {
        return infos;
    }

    public Layer[] getLayers() {
        return Arrays.stream(infos).map(this::getLayer).filter(l -> l != null).toArray(Layer[]::new);
    }

    /** Reads the table into a feature layer; null (and a logged error) when it cannot be read. */
    public Layer getLayer(LayerInfo info) {
        try (Connection c = open(); Statement s = c.createStatement();
             ResultSet r = s.executeQuery("SELECT * FROM " + quote(info.getName()))) {
            BaseFields fields = new BaseFields(8);
            fields.addField(Field.ShapeField);
            List<Integer> columns = new ArrayList<>();
            int shape = 0;
            for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                String name = r.getMetaData().getColumnName(i);
                if (name.equals("geometry")) {
                    shape = i;
                } else {
                    fields.addField(new BaseField(name));
                    columns.add(i);
                }
            }
            BaseFeatureClass fc = new BaseFeatureClass(info.getName(), fields);
            while (r.next()) {
                Object[] values = new Object[columns.size() + 1];
                values[0] = read(r.getString(shape));
                for (int i = 0; i < columns.size(); i++) values[i + 1] = r.getObject(columns.get(i));
                fc.addFeature(values);
            }
            return new BaseFeatureLayer(fc, info, this);
        } catch (SQLException | IOException | RuntimeException e) {
            MessageCentre.get().log(this, new IOException("Cannot read table " + info.getName() + ": " + e, e));
            return null;
        }
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** The map's form of the WKT geometry. */
    private static Object read(String wkt) throws IOException {
        try {
            return FeatureGeometry.fromWkt(wkt);
        } catch (ParseException e) {
            throw new IOException("Not WKT: " + wkt, e);
        }
    }
}
