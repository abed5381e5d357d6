/*
 * Case-insensitive substring filter over resources. A resource passes when the text from
 * ResourceRenderer.getLabel, or else its toString form, contains the lowercased token; with no
 * token set, every resource passes.
 */
package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;

public class NameFilter implements ResourceFilter {
    private String filterToken = null;

    public NameFilter() {
    }

    public NameFilter(String token) {
        filterToken=token.toLowerCase();
    }

    public void setFilterToken(String token) {
        filterToken=token.toLowerCase();
    }

    public boolean accept(Resource r) {
        if(null==filterToken) return true;
        String representation=ResourceRenderer.getLabel(r);
        if(null==representation)
            representation=r.toString();
        if(null==representation) return(false);
        representation=representation.toLowerCase();
        return(representation.indexOf(filterToken)>=0);
    }


}
