/*
 * Checked exception whose message is localized text read from the resource bundle.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;

public class DuplicateComponentException 
    extends Exception {

    public DuplicateComponentException() {
        super(Resource.getBundleText("Can_not_set_an_external_component"));
    }

}
