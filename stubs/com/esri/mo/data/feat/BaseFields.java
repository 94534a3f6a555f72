// Stand-in for the map library's BaseFields, written from this project's calls.
package com.esri.mo.data.feat;

import java.util.ArrayList;
import java.util.List;

public class BaseFields implements Fields {
    private final List<Field> fields;

    public BaseFields(int capacity) {
        fields = new ArrayList<>(capacity);
    }

    public void addField(Field field) {
        fields.add(field);
    }

    public int getNumFields() {
        return fields.size();
    }

    public Field getField(int index) {
        return index >= 0 && index < fields.size() ? fields.get(index) : null;
    }

    public String[] getNames() {
        return fields.stream().map(Field::getName).toArray(String[]::new);
    }

    public int findField(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equalsIgnoreCase(name)) return i;
        }
        return -1;
    }
}
