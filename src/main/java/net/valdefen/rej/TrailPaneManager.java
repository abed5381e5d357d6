package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Manages the presentation and display of a sorted list of resources.
 */
public class TrailPaneManager {

	private EditorEngine engine;
	private JList resourceView;
	private Border listBorderFocused, listBorderUnfocused;
	private ResourceListModel resourceList;
	private JPanel topPanel;
	private JScrollPane scrollPane;
	private int spacing = 3;

	/**
	 * Instantiate a new manager and register it with the given engine.
	 *
	 * @param ee the engine managing the application state.
	 */
	public TrailPaneManager(/*@ non_null @*/ EditorEngine ee) {
		super( );
		engine = ee;
		topPanel = new JPanel( );
        // Fixes the preferred width at 200 pixels and keeps the height the layout reports.
        topPanel.setPreferredSize(
        	new Dimension( 200, topPanel.getPreferredSize( ).height ) );
        topPanel.setLayout(
        	new BoxLayout ( topPanel, BoxLayout.PAGE_AXIS ) );
        topPanel.setBorder( BorderFactory.createEmptyBorder( spacing, spacing,
        	spacing, spacing ) );
        // BoxLayout lines children up by alignmentX, so the panel, header and scroll pane all use
        // LEFT_ALIGNMENT.
        topPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT );

		JLabel header = new JLabel(
			"<html><body><h3>Resources</h3></body></html>" );
		header.setAlignmentX( JComponent.LEFT_ALIGNMENT );
		topPanel.add( header );

		scrollPane = new JScrollPane( );
		scrollPane.setAlignmentX( JComponent.LEFT_ALIGNMENT );
		resourceList = new ResourceListModel( );
        resourceView = new JList( resourceList );
        // The list's own border is wrapped rather than replaced, so its insets stay. Both variants
        // are built once and swapped on focus.
        Border originalBorder = resourceView.getBorder( );
        listBorderFocused = BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.DARK_GRAY ), originalBorder );
        listBorderUnfocused = BorderFactory.createCompoundBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.LIGHT_GRAY ), originalBorder );

        resourceView.setBorder( listBorderUnfocused );
        // The renderer is given the list so cells draw a focus border only while the list has
        // focus.
        ResourceRenderer renderer = new ResourceRenderer( resourceView );
        resourceView.setCellRenderer( renderer );
        resourceView.addListSelectionListener( new ListSelectionListener( ) {
			public void valueChanged( ListSelectionEvent lse ) {
				// Selection drives the engine's current resource. An emptied selection, as after
				// clearSelection, is ignored.
				if ( !resourceView.isSelectionEmpty( ) ) {
					Resource r = (Resource)resourceView.getSelectedValue( );
					engine.setResource( r );
				}
			}
        } );
        resourceView.addMouseListener( new MouseAdapter( ) {
			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseClicked( MouseEvent me ) {
				if ( !resourceView.isSelectionEmpty( ) ) {
					Resource r = (Resource)resourceView.getSelectedValue( );
					// Single clicks already act through selection; a double click opens the detail
					// view.
					if ( 2 == me.getClickCount( ) ) {
						engine.resourceDetail( r );
					}
				}
			}
        } );
        resourceView.addKeyListener( new KeyAdapter( ) {
			/* (non-Javadoc)
			 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
			 */
        	@Override
			public void keyReleased( java.awt.event.KeyEvent ke ) {
        		if ( !resourceView.isSelectionEmpty( ) ) {
        			Resource r = (Resource)resourceView.getSelectedValue( );
        			// Enter opens the detail view, and Ctrl+Enter also marks. Both are handled on
        			// key release.
        			if ( KeyEvent.VK_ENTER == ke.getKeyCode( ) ) {
        				engine.resourceDetail( r );
        				if ( ke.isControlDown( ) ) {
        					engine.mark( );
        				}
        			}
        		}
        	}
        } );
        resourceView.addFocusListener( new FocusAdapter( ) {
	        /* (non-Javadoc)
	         * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent)
	         */
			@Override
	        public void focusGained( FocusEvent fe ) {
	        	resourceView.setBorder( listBorderFocused );
	        }
        	/* (non-Javadoc)
        	 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
        	 */
        	@Override
        	public void focusLost( java.awt.event.FocusEvent fe ) {
        		resourceView.setBorder( listBorderUnfocused );
        	}
        } );
        scrollPane.getViewport( ).setView( resourceView );
        topPanel.add( scrollPane );
        // Registered last, after the panel and list are fully built.
        engine.setTrailPaneManager( this );
	}

	/**
	 * Return the panel the manager manages.
	 * 
	 * @return the managed panel.
	 */
	public JPanel getPanel( ) {
		return topPanel;
	}

	/**
	 * Retrieve the current selection of the view.
	 * 
	 * @return the list of selected resources.
	 */
	public /*@ non_null @*/ Object[] getSelectedResources( ) {
		return resourceView.getSelectedValues( );
	}

	/**
	 * Replace the resources in view with the given collection.
	 * @param c the resources to view.
	 */
	public void viewResources( /*@ non_null @*/ Collection<Resource> c ) {
		resourceList.replaceAll(c);
	}

	/**
	 * Select a list of resources in view.
	 * @param c the resources to select.
	 */
	public void selectResources( /*@ non_null @*/ Collection<Resource> c ) {
		int index;
		resourceView.clearSelection( );
		Iterator<Resource> i = c.iterator( );
		while ( i.hasNext( ) ) {
			// indexOf gives -1 for absent or filtered resources. The default selection model
			// ignores an interval of -1.
			index = resourceList.indexOf( i.next( ) );
			resourceView.addSelectionInterval( index, index );
		}
	}

	/**
	 * Register a new resource and bring it into view.
	 * 
	 * @param r the resource to register and view.
	 */
	public void addResource( /*@ non_null @*/ Resource r ) {
		// add returns false for a resource already present. It is still viewed, which moves it to
		// the top.
		resourceList.add( r );
		viewResource( r );
	}

	/**
	 * Bring the resource target into view.
	 *
	 * The view prioritizes resources that are brought into view.
	 *
	 * @param r the resource to view.
	 */
	public void viewResource( /*@ non_null @*/ Resource r ) {
		// noteView promotes r and returns its new index, or -1. The selection may not change (r
		// can take the place of the selected resource), so r is passed to the engine here.
		int index = resourceList.noteView( r );
		engine.setResource( r );
		resourceView.setSelectedIndex( index );
        resourceView.ensureIndexIsVisible( index );
	}

	/**
	 * Restrict the view according to the given filter.
	 *
	 * @param rf the rules to use when restricting the view.
	 */
	public void applyFilter( /*@ non_null @*/ ResourceFilter rf ) {
		// The filter is applied to every known resource, including those hidden by an earlier
		// filter.
		resourceList.setFilter( rf );
	}

	/**
	 * Reset the view's original state, removing any currently applied
	 * filters.
	 */
	public void removeFilter( ) {
		resourceList.removeFilter( );
	}
}
