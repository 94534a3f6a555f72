// Stand-in for the map library's BaseField, written from this project's calls.
package com.esri.mo.data.feat;

import java.text.NumberFormat;
import java.util.Locale;

public class BaseField implements Field {
    private final String name;

    public BaseField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public static NumberFormat getStandardDoubleFormat(Locale locale) {
        NumberFormat f = NumberFormat.getNumberInstance(locale);
        f.setGroupingUsed(false);
        f.setMaximumFractionDigits(6);
        return f;
    }
}
