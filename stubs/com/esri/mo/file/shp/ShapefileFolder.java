// Stand-in for the map library's ShapefileFolder, written from this project's calls.
package com.esri.mo.file.shp;

import com.esri.mo.axl.map.ShapeWorkspaceElement;
import com.esri.mo.cs.geom.BasePolygon;
import com.esri.mo.cs.geom.BasePolyline;
import com.esri.mo.cs.geom.Point;
import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.BaseField;
import com.esri.mo.data.feat.BaseFields;
import com.esri.mo.data.feat.Field;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.FolderLayerSource;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.util.MessageCentre;
import java.awt.geom.Path2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shapefiles of a folder, one layer each, named by the file name without ".shp". Reads points,
 * polylines and polygons (also their Z and M forms, whose extra values are dropped) with the
 * attributes of the .dbf beside them; other shape types get no geometry.
 */
public class ShapefileFolder extends FolderLayerSource {
    private ShapefileFolder(File dir) {
        super(dir);
    }

    public static ShapefileFolder getLayerSource(String path) throws IOException {
        return new ShapefileFolder(folder(path));
    }

    public static ShapefileFolder fromAXL(ShapeWorkspaceElement e) throws IOException {
        return getLayerSource(e.getDirectory());
    }

    protected LayerInfo[] list() {
        String[] names = dir.list((d, n) -> n.toLowerCase().endsWith(".shp"));
        names = names == null ? new String[0] : names;
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return Arrays.stream(names).map(n -> new LayerInfo(n.substring(0, n.length() - 4), kind(new File(dir, n))))
                .toArray(LayerInfo[]::new);
    }

    /** The LayerInfo kind of a .shp file from the shape type in its header (-1 when unreadable). */
    private static int kind(File shp) {
        try (InputStream in = new FileInputStream(shp)) {
            byte[] h = in.readNBytes(100);
            int type = h.length < 100 ? 0 : ByteBuffer.wrap(h, 32, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            type = type > 30 ? 0 : type % 10;
            return type == 1 || type == 8 ? LayerInfo.POINT : type == 3 ? LayerInfo.LINE : type == 5 ? LayerInfo.POLYGON : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Reads the shapefile; null (and a logged error) when it cannot be read. */
    public Layer getLayer(LayerInfo info) {
        try {
            return new BaseFeatureLayer(read(info.getName()), info, this);
        } catch (IOException | RuntimeException e) {
            MessageCentre.get().log(this, new IOException("Cannot read shapefile " + info.getName() + ": " + e, e));
            return null;
        }
    }

    private File file(String name, String ext) {
        for (String e : new String[] {ext, ext.toUpperCase()}) {
            File f = new File(dir, name + e);
            if (f.exists()) return f;
        }
        return new File(dir, name + ext);
    }

    private BaseFeatureClass read(String name) throws IOException {
        ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(file(name, ".shp").toPath()));
        if (shp.getInt(0) != 9994) throw new IOException("not a shapefile");
        File dbfFile = file(name, ".dbf"), cpg = file(name, ".cpg");
        ByteBuffer dbf = dbfFile.exists() ? ByteBuffer.wrap(Files.readAllBytes(dbfFile.toPath())).order(ByteOrder.LITTLE_ENDIAN) : null;
        Charset cs = StandardCharsets.ISO_8859_1;
        if (cpg.exists() && Files.readString(cpg.toPath(), cs).trim().toUpperCase().contains("UTF")) cs = StandardCharsets.UTF_8;

        BaseFields fields = new BaseFields(8);
        fields.addField(Field.ShapeField);
        List<int[]> cols = new ArrayList<>(); // {offset in record, length, decimals, type}
        int records = 0, headerLen = 0, recordLen = 0;
        if (dbf != null) {
            records = dbf.getInt(4);
            headerLen = dbf.getShort(8) & 0xffff;
            recordLen = dbf.getShort(10) & 0xffff;
            for (int p = 32, off = 1; p + 32 <= headerLen && dbf.get(p) != 0x0d; p += 32) {
                byte[] n = new byte[11];
                dbf.get(p, n);
                int len = 0;
                while (len < 11 && n[len] != 0) len++;
                fields.addField(new BaseField(new String(n, 0, len, cs).trim()));
                int flen = dbf.get(p + 16) & 0xff;
                cols.add(new int[] {off, flen, dbf.get(p + 17), dbf.get(p + 11)});
                off += flen;
            }
        }

        BaseFeatureClass fc = new BaseFeatureClass(name, fields);
        shp.position(100);
        for (int i = 0; shp.remaining() >= 8; i++) {
            shp.order(ByteOrder.BIG_ENDIAN);
            shp.getInt();
            int end = shp.position() + 4 + 2 * shp.getInt();
            shp.order(ByteOrder.LITTLE_ENDIAN);
            Object shape = readShape(shp);
            shp.position(end);
            Object[] values = new Object[fields.getNumFields()];
            values[0] = shape;
            if (i < records) {
                int rec = headerLen + i * recordLen;
                if (dbf.get(rec) == '*') continue;
                for (int c = 0; c < cols.size(); c++) {
                    int[] col = cols.get(c);
                    byte[] b = new byte[col[1]];
                    dbf.get(rec + col[0], b);
                    values[c + 1] = value(new String(b, cs).trim(), (char) col[3], col[2]);
                }
            }
            fc.addFeature(values);
        }
        return fc;
    }

    private static Object readShape(ByteBuffer b) {
        int type = b.getInt();
        type = type > 30 ? 0 : type % 10; // 31, a multipatch, is not read
        switch (type) {
            case 1:
                return new Point(b.getDouble(), b.getDouble());
            case 3:
            case 5:
                b.position(b.position() + 32);
                int numParts = b.getInt(), numPoints = b.getInt();
                int[] parts = new int[numParts + 1];
                for (int i = 0; i < numParts; i++) parts[i] = b.getInt();
                parts[numParts] = numPoints;
                Path2D path = type == 3 ? new BasePolyline() : new BasePolygon(numParts);
                for (int p = 0; p < numParts; p++) {
                    for (int i = parts[p]; i < parts[p + 1]; i++) {
                        double x = b.getDouble(), y = b.getDouble();
                        if (i == parts[p]) path.moveTo(x, y); else path.lineTo(x, y);
                    }
                    if (type == 5) path.closePath();
                }
                return path;
            default:
                return null;
        }
    }

    /** A dbf value: numbers as Integer, Long or Double, empty as null, the rest as text. */
    private static Object value(String s, char type, int decimals) {
        if (s.isEmpty()) return null;
        if (type != 'N' && type != 'F') return s;
        try {
            if (decimals == 0) {
                long l = Long.parseLong(s);
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return s.startsWith("*") ? null : s;
        }
    }
}
