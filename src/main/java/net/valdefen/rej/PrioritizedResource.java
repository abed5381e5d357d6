/*
 * Wraps a resource with a view count and the time it was last viewed, and orders these wrappers by
 * recency first, then count, then the resource's string form. noteView updates both numbers, and
 * equals compares the time, the count and the resource.
 */
package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;

import java.util.Date;
import java.util.Set;

public class PrioritizedResource implements Comparable<PrioritizedResource> {
    private int views = 0;
    private long last_viewed = 0;

    private Resource target;

    private Set<ResourceListModel> lists;

    public PrioritizedResource (Resource r) {
        target = r;
    }

    public String toString () {
        return (target.toString () + " (" + String.valueOf (views) + ", " +
                String.valueOf (last_viewed) + ")");
    }

    public Resource getResource () {
        return target;
    }

    /**
     * Rebinds to an equal resource, such as the same node from another model.
     */
    public void setResource (Resource r) {
        target = r;
    }

    public void noteView () {
        views++;
        // Milliseconds since the epoch. A resource that was never viewed keeps 0 and sorts before
        // any viewed one.
        last_viewed = new Date ().getTime ();
    }

    /**
     * Ascending order: an older view sorts first, so last_viewed 100 against 200 gives a negative
     * result.
     */
    public int compareTo (PrioritizedResource other) {
        if (this == other) return 0;

        // Last viewed is most important
        if (last_viewed != other.last_viewed) {
            return (new Long (last_viewed).compareTo (new Long (other.last_viewed)));
        }
        
        // Then view counts
        if (views != other.views) {
            return (views - other.views);
        }

        // Lastly, URI
        return (target.toString ().compareTo (other.target.toString ()));
    }

    public boolean equals (Object other) {
        if (other.getClass ().isInstance (this)) {
            PrioritizedResource pr = (PrioritizedResource) other;
            return ((last_viewed == pr.last_viewed) && (views == pr.views) &&
                    (target.equals (pr.target)));
        } else {
            return false;
        }
    }
}
