package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.DC;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A simple manager for the fixed display at the top of the window.
 * 
 * @see #getPanel()
 */
public class FixedPaneManager {

    private EditorEngine engine;
    private JPanel topPanel;
    private JLabel titleSpot;
    private JLabel uriSpot;
    private JLabel otherSpot;
    private long newStmtCount = 0;
    /** The pixel spacing around the panel */
    private int spacing = 3;
    
    public FixedPaneManager(EditorEngine ee) {
	engine = ee;
	topPanel = new JPanel();
	topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
	topPanel.setBorder(BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing));
	topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	// The non-breaking h3 keeps the title row at full height before anything is marked.
	titleSpot = new JLabel("<html><body>" +
	    "<h3>&nbsp;</h3></body></html>");
	titleSpot.setAlignmentX(Component.LEFT_ALIGNMENT);
	topPanel.add(titleSpot);
	uriSpot = new JLabel("<html><body>" +
	    "<tt>(No resource marked)</tt></body></html>");
	uriSpot.setAlignmentX(Component.LEFT_ALIGNMENT);
	topPanel.add(uriSpot);
	otherSpot = new JLabel(" ");
	otherSpot.setAlignmentX(Component.LEFT_ALIGNMENT);
	topPanel.add(otherSpot);
 	// Registers with the engine. Creating this manager is what connects it.
 	engine.setFixedPaneManager(this);
    }

    public JPanel getPanel() { return topPanel; }
    
    private void fillValues(Resource r) {
	String label = null;
	// rdfs:label takes precedence over dc:title. With neither, a non-breaking space keeps the
	// heading height.
	if (r.hasProperty(RDFS.label)) { label = ResourceRenderer.getLocaleLiteral(r, RDFS.label); }
	else if (r.hasProperty(DC.title)) { label = ResourceRenderer.getLocaleLiteral(r, DC.title); }
	if (null == label) { label = "\u00A0"; }
	// Ampersands must be escaped before "<", or the "&lt;" entities would be escaped again.
	label = label.replaceAll("&", "&amp;");
	label = label.replaceAll("<", "&lt;");
	titleSpot.setText("<html><body><h3>" + label +
	    "</h3></body></html>");
	uriSpot.setText("<html><body>" +
	    "<tt>" + r.toString() + "</tt></body></html>");
    }
    
    /**
     * Switch to display the resource, and reset the unsaved statement
     * count
     */
    public void slotResource(Resource r) {
        fillValues(r);
	// The count only covers statements added since the resource was last slotted.
	newStmtCount = 0;
	otherSpot.setText("");
    }

    /**
     * Note an unsaved statement has been made with the resource, and
     * update the unsaved statement count
     */
    public void noteNewStmt(Resource r) {
	noteNewStatements(r, 1);
    }

    public void noteNewStatements(Resource r, long count) {
        fillValues(r);
	// Accumulates across calls until the next slotResource.
	newStmtCount += count;
	otherSpot.setText("(+" + String.valueOf(newStmtCount) + ")");
    }
}
