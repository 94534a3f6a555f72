// Stand-in for the map library's GeoCodeStyle, written from this project's calls.
package com.esri.mo.map.ext;

/** The inputs an address search asks for: a tag, its type ("COMBO,a,b" or "TEXT"), width and whether it is required. */
public class GeoCodeStyle {
    private final String[] tags, types;
    private final int[] widths;
    private final boolean[] required;

    public GeoCodeStyle(String[] tags, String[] types, int[] widths, boolean[] required) {
        this.tags = tags;
        this.types = types;
        this.widths = widths;
        this.required = required;
    }

    public int getInputTagsCount() {
        return tags.length;
    }

    public String getInputTag(int i) {
        return tags[i];
    }

    public String getInputTagType(int i) {
        return types[i];
    }

    public int getInputTagWidth(int i) {
        return widths[i];
    }

    public boolean isInputTagRequired(int i) {
        return required[i];
    }
}
