/*
 * Checked exception whose message is localized text read from the resource bundle.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;

public class DuplicateActionException 
    extends Exception {

    public DuplicateActionException() {
        super(Resource.getBundleText("Specified_action_id_already_exists"));
    }

}
