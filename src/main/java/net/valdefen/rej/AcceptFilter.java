package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;

/**
 * A filter that always accepts the given resource.
 */
public class AcceptFilter implements ResourceFilter {
    /**
     * Returns true for every argument, null included, so nothing is ever filtered out.
     */
    public boolean accept(Resource r) {
        return true;
    }
}
