/*
 * Single-method test that decides whether a resource passes a filter.
 */
package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;

public interface ResourceFilter {
    boolean accept(Resource r);
}
