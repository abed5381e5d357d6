package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * A list model supporting filtered, priority-sorted views of a set of {@link
 * PrioritizedResource} objects.
 */
public class ResourceListModel extends AbstractListModel {
	/**
	 * A <code>TreeSet</code> ordering resources in reverse of their natural
	 * order. This list is used as the definitive order
	 * of resources, and shouldn't be consumed.
	 */
	private TreeSet<PrioritizedResource> trail;
	/**
	 * Internal conveniece for cheap indexed retrieval of resources.
	 */
	private Vector<PrioritizedResource> indexedResources;
	/**
	 * A record mapping
	 * <code>Resource</code> records to their respective
	 * <code>PrioritizedResource</code> representatives.
	 */
	private HashMap<Resource, PrioritizedResource> currentResources;
	/**
	 * An application-level cache of prioritization data.
	 *
	 * For the purposes of simplifying calls, this cache is not used for client
	 * operations - to access it, see {@link #cacheFetch}.
	 * @see PrioritizedResource
	 *
	 */
	private HashMap<Resource, PrioritizedResource> resourceCache;
	/**
	 * The filter applied to the model.
	 */
	private ResourceFilter filter = null;

	/**
	 * Instantiate an empty model.
	 */
	public ResourceListModel( ) {
		super( );
		// Reverse natural order puts the highest-priority resource first, at index 0.
		trail = new TreeSet< >(Collections.reverseOrder( ));
		indexedResources = new Vector< >( );
		currentResources = new HashMap< >( );
		resourceCache = new HashMap< >( );
		/* Always having a filter set removes the need for null checks. */
		filter = new AcceptFilter( );
	}

	/**
	 * @see javax.swing.ListModel#getElementAt
	 */
	public /*@ pure @*/ Resource getElementAt( int index ) {
		// indexedResources must hold trail's elements in trail's order. An index outside
		// 0..getSize()-1 throws from Vector.get.
		return indexedResources.get(index).getResource( );
	}

	/**
	 * Return the index of the resource given as argument.
	 *
	 * If the resource is not contained by the model, the result is -1.
	 */
	public int indexOf(/*@ non_null @*/ Resource r) {
		if (currentResources.containsKey(r)) {
			final PrioritizedResource pr = currentResources.get(r);
			// Resources rejected by the filter stay in currentResources but are not in trail, so
			// they yield -1.
			if (trail.contains(pr)) {
				// headSet holds the elements ranked before pr, so its size is pr's index. For
				// trail [A, B, C], headSet(C) has 2 elements.
				return trail.headSet(pr).size( );
			}
		}
		return -1;
	}

	/**
	 * @see javax.swing.ListModel#getSize
	 */
	public int getSize( ) {
		return trail.size( );
	}

	/**
	 * Tell the model that a resource has been viewed.
	 *
	 * This method moves the resource to the top of the model, and broadcasts
	 * a contents changed event to registered ListListeners.  If the resource
	 * is not in the list, or is filtered, it is ignored.
	 *
	 * @param r the resource to note as viewed.
	 * @return the index of the resource in the view, or -1 if <var>r</var>
	 * wasn't in the model, was filtered, etc...
	 */
	public int noteView(/*@ non_null @*/ Resource r ) {
		int index = -1;
		if ( currentResources.containsKey( r ) && filter.accept( r ) ) {
			final PrioritizedResource pr = currentResources.get( r );
			// pr leaves the set before its priority changes and goes back in afterwards. This lets
			// the TreeSet find it under the old order and place it under the new one.
			trail.remove( pr );
			pr.noteView( );
			trail.add( pr );
			// The element has moved, so the indexed copy is rebuilt from trail rather than
			// patched.
			indexedResources = new Vector< >( trail );
			index = trail.headSet( pr ).size( );
			// Reports the span from the new position to the end of the list as changed.
			fireContentsChanged( this, index, trail.size( ) - 1 );
		}
		return index;
	}

	/**
	 * Returns the one PrioritizedResource kept per resource, handing out <var>r</var> from now on.
	 * Cache entries are never removed, so view priority survives remove, clear and replaceAll.
	 */
	private /*@ non_null @*/ PrioritizedResource cacheFetch(
			/*@ non_null @*/ Resource r ) {
		PrioritizedResource pr;
		if ( resourceCache.containsKey( r ) ) {
			pr = resourceCache.get( r );
			pr.setResource( r );
		} else {
			pr = new PrioritizedResource( r );
			resourceCache.put( r, pr );
		}
		return pr;
	}

	/**
	 * Add a resource to the model, placing it at the position demanded by
	 * its view priority.
	 *
	 * If the resource has already been added, this call will fail without
	 * side-effects.
	 *
	 * @param r the resource to add.
	 * @return true if the operation succeeds, false otherwise.
	 */
	public boolean add( /*@ non_null @*/ Resource r ) {
		if ( currentResources.containsKey( r ) ) {
			return false;
		} else {
			PrioritizedResource pr = cacheFetch( r );
			currentResources.put( r, pr );
			// A filtered resource is still recorded in currentResources, so a later setFilter can
			// bring it back. The call counts as a success.
			if ( !filter.accept( r ) ) {
				return true;
			}
			trail.add( pr );
			// Taken after the insertion, so its size is pr's new index in both trail and
			// indexedResources.
			final SortedSet<PrioritizedResource> headSet = trail.headSet(pr);
			indexedResources.add( headSet.size( ), pr );
			fireIntervalAdded( this, headSet.size( ), headSet.size( ) );
			return true;
		}
	}

	/**
	 * Remove the given resource from the model.
	 *
	 * @param r the resource to remove.
	 * @return true if the resource has been succesfully removed, false if
	 * the operation fails.
	 */
	public boolean remove( /*@ non_null @*/ Resource r ) {
		if ( !currentResources.containsKey( r ) ) {
			return false;
		}
		PrioritizedResource pr = currentResources.remove( r );
		// Filtered resources were never in trail or indexedResources, so dropping the map entry is
		// enough.
		if ( !filter.accept( r ) ) {
			return true;
		}
		// headSet excludes pr itself, so removing pr from trail next leaves this size equal to the
		// index pr held.
		final SortedSet<PrioritizedResource> headset = trail.headSet(pr);
		trail.remove( pr );
		indexedResources.remove( headset.size( ) );
		fireIntervalRemoved( this, headset.size( ), headset.size( ) );
		return true;
	}

	/**
	 * Remove all the resources present in the model.
	 */
	public void clear( ) {
		// Captured before clearing, because the removal event needs the old size.
		int size = trail.size( );
		trail.clear( );
		indexedResources.removeAllElements( );
		currentResources.clear( );
		if ( size > 0 ) {
			fireIntervalRemoved( this, 0, size - 1 );
		}
	}

	/**
	 * Replace the contents of the list with the given collection.  Filter
	 * rules are applied before they are stored.
	 *
	 * @param c the collection to replace the list's contents with.
	 */
	public void replaceAll( /*@ non_null @*/ Collection<Resource> c ) {
		// clear leaves resourceCache alone, so resources seen before keep their priority.
		clear( );
		Iterator<Resource> i = c.iterator( );
		while ( i.hasNext( ) ) {
			Resource r = i.next( );
			// A resource that appears more than once in c is added only once.
			if ( !currentResources.containsKey( r ) ) {
				PrioritizedResource pr = cacheFetch( r );
				currentResources.put( r, pr );
				if ( filter.accept( r ) ) {
					trail.add( pr );
				}
			}
		}

		// The iteration order over a HashMap is undefined
		indexedResources = new Vector<>( trail );
		if ( !trail.isEmpty( ) ) {
			fireIntervalAdded( this, 0, trail.size( ) - 1 );
		}
	}

	/**
	 * Set a filter for the list model.  The list contents are replaced by a
	 * filtered version of their respective values.
	 *
	 * @param rf the filter to apply.
	 */
	public void setFilter( /*@ non_null @*/ ResourceFilter rf ) {
		filter = rf;
		// A copy is needed because replaceAll calls clear, which would empty the live keySet
		// before it is iterated. Every known resource, filtered or not, is then checked against
		// rf.
		replaceAll( new HashSet<> (currentResources.keySet( )));
	}

	/**
	 * Remove any filter currently applied to the model.
	 */
	public void removeFilter( ) {
		// Goes through setFilter so that resources hidden by the previous filter are restored.
		filter = new AcceptFilter( );
		setFilter( filter );
	}
}
