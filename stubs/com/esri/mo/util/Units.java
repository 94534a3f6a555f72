// Stand-in for the map library's Units, written from this project's calls.
package com.esri.mo.util;

/**
 * Unit codes: 0 and 7 decimal degrees, 1 inches, 2 centimeters (screen units), 3 feet, 4 miles,
 * 5 meters, 6 kilometers.
 */
public class Units {
    private static final String[] NAMES = {"DECIMAL_DEGREES", "INCHES", "CENTIMETERS", "FEET", "MILES", "METERS", "KILOMETERS", "DEGREES"};
    /** Meters per unit, by code (a degree taken at the equator). */
    private static final double[] METERS = {111319.49, 0.0254, 0.01, 0.3048, 1609.344, 1, 1000, 111319.49};

    /** The code of a unit name (case ignored), or -1. */
    public static int stringUnitToInt(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    /** The name of a unit code, as stringUnitToInt reads it. */
    public static String intToStringUnit(int unit) {
        return NAMES[unit];
    }

    public static double convert(double value, int fromUnit, int toUnit) {
        return value * METERS[fromUnit] / METERS[toUnit];
    }
}
