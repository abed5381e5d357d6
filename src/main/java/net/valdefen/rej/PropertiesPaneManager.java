/*
 * Builds the panel that lists RDF properties and routes list events to the EditorEngine.
 * viewResources fills the list model only with resources typed as rdf:Property, while viewResource
 * and noteView record a view on one property through the model, whose positions can then change.
 * Selection changes report the selected property, or null, to the engine; a double click or Enter
 * asks for property detail, and Ctrl+Enter also marks. The constructor registers the manager with
 * the engine once the panel is built.
 */
package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Manages the panel that displays a list of prioritized properties.
 */
public class PropertiesPaneManager {
    private EditorEngine engine;

    /**
     * Its noteView returns the index of the viewed resource, which viewResource uses to select it.
     */
    private ResourceListModel resourceList;
    private JList resourceView;
    /**
     * The two borders differ only in outline colour: dark while the list has focus, light
     * otherwise.
     */
    private Border listBorderFocused, listBorderUnfocused;
    private JPanel topPanel;
    private JScrollPane scrollPane;
    private int spacing = 3;

    public PropertiesPaneManager (EditorEngine ee) {
        engine = ee;
        
        // Top panel for holding all elements
        topPanel = new JPanel ();
        // Fixes the preferred width at 200 pixels while keeping the height the panel computes at
        // this point.
        topPanel.setPreferredSize (new Dimension (200, topPanel.getPreferredSize ().height));
        topPanel.setLayout (new BoxLayout (topPanel, BoxLayout.PAGE_AXIS));
        topPanel.setBorder (BorderFactory.createEmptyBorder (spacing, spacing, spacing, spacing));
        // Every child uses LEFT_ALIGNMENT so the vertical BoxLayout lines them up on the left; a
        // mismatched alignment would offset them.
        topPanel.setAlignmentX (Component.LEFT_ALIGNMENT);

        // Header
        JLabel header = new JLabel ("<html><body><h3>Properties</h3></body></html>");
        header.setAlignmentX (Component.LEFT_ALIGNMENT);
        topPanel.add (header);

        // Properties list
        scrollPane = new JScrollPane ();
        scrollPane.setAlignmentX (Component.LEFT_ALIGNMENT);
        resourceList = new ResourceListModel (); 
        resourceView = new JList<Resource> (resourceList);
        // The list's own border sits inside both compound borders, so its insets remain when the
        // outline is added.
        Border originalBorder = resourceView.getBorder ();
        listBorderFocused = BorderFactory.createCompoundBorder (
                BorderFactory.createMatteBorder (1, 1, 1, 1, Color.DARK_GRAY), originalBorder);
        listBorderUnfocused = BorderFactory.createCompoundBorder (
                BorderFactory.createMatteBorder (1, 1, 1, 1, Color.LIGHT_GRAY), originalBorder);
        resourceView.setBorder (listBorderUnfocused);
        ResourceRenderer renderer = new ResourceRenderer (resourceView);
        resourceView.setCellRenderer (renderer);
        resourceView.addListSelectionListener (
            new ListSelectionListener () {
                public void valueChanged (ListSelectionEvent lse) {
                    if (resourceView.isSelectionEmpty ()) {
                        // Null tells the engine that no property is selected.
                        engine.noteProperty (null);
                    } else {
                        Resource r = (Resource) resourceView.getSelectedValue ();
                        engine.noteProperty (r);
                    }
                }
            }
        );
        resourceView.addMouseListener (
            new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                    if (!resourceView.isSelectionEmpty ()) {
                        Resource r = (Resource) resourceView.getSelectedValue ();
                        // Only a double click acts here, because single clicks already reach the
                        // engine through the selection listener.
                        if (2 == me.getClickCount ()) {
                            engine.propertyDetail (r);
                        }
                    }
                }
            }
        );
        resourceView.addKeyListener (
            new KeyAdapter() {
                public void keyReleased(KeyEvent ke) {
                    if (!resourceView.isSelectionEmpty ()) {
                        Resource r = (Resource) resourceView.getSelectedValue ();
                        // Enter, when released with a selection, asks for property detail; holding
                        // Ctrl as well then also calls mark, after the detail call.
                        if (KeyEvent.VK_ENTER == ke.getKeyCode ()) {
                            engine.propertyDetail (r);
                            if (ke.isControlDown ()) {
                                engine.mark ();
                            }
                        }
                    }
                }
            }
        );
        resourceView.addFocusListener (
            new FocusAdapter() {
                public void focusGained (FocusEvent fe) {
                    resourceView.setBorder (listBorderFocused);
                }
                public void focusLost (FocusEvent fe) {
                    resourceView.setBorder (listBorderUnfocused);
                }
            }
        );
        scrollPane.getViewport ().setView (resourceView);
        topPanel.add (scrollPane);
        
        // Registered last, so the engine receives a manager whose list and listeners are in place.
        engine.setPropertiesPaneManager (this);
    }

    public JPanel getPanel () {
        return topPanel;
    }

    /**
     * Returns null when nothing is selected.
     */
    public Resource getCurrent () {
        return (Resource) resourceView.getSelectedValue ();
    }

    /**
     * Populate the list with the intersection of the argument list and properties in the graph.
     *
     * @param resources   a collection of resources to intersect with graph properties
     */
    public void viewResources(Collection<Resource> resources) {
        resourceList.clear ();
        Iterator<Resource> i = resources.iterator ();
        while (i.hasNext ()) {
            // Each input is swapped for engine.getResource's result, and the rdf:type check below
            // reads that returned resource.
            Resource r = engine.getResource (i.next ());
            // Resources not typed rdf:Property are dropped: given one class and one property, only
            // the property is added.
            if (r.hasProperty (RDF.type, RDF.Property)) {
                resourceList.add (r);
            }
        }
    }

    public void viewResource (Resource r) {
        r = engine.getResource (r);
        // A resource that is not a property is ignored, leaving the list and the selection
        // untouched.
        if (!r.hasProperty (RDF.type, RDF.Property)) return;
        // Records the view, then selects the index the model reports and scrolls to it, so the
        // selection moves to this property.
        int index = resourceList.noteView (r);
        resourceView.setSelectedIndex (index);
        resourceView.ensureIndexIsVisible (index);
    }

    public void noteView (Resource r) {
        r = engine.getResource (r);
        if (!r.hasProperty (RDF.type, RDF.Property)) return;
        // The current selection is read before noteView because recording a view can move entries.
        // The same resource is then looked up again and reselected, so the user's choice survives
        // the reorder.
        Resource current = getCurrent ();
        resourceList.noteView (r);
        // With no selection nothing is selected afterwards, so unlike viewResource this never
        // selects the viewed property itself.
        if (null != current) {
            int index = resourceList.indexOf (current);
            resourceView.setSelectedIndex (index);
            resourceView.ensureIndexIsVisible (index);
        }
    }
}
