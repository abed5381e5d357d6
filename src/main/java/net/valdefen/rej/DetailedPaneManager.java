/*
 * Shows the resource currently chosen in the editor: a title, its URI, and a list of statements in
 * which it is the subject or the object. The engine calls viewStatements to switch resources, and
 * the constructor registers this manager with the engine once the panel and list exist. A click on
 * a row reports that statement to the engine. A double click or Enter follows the statement to the
 * resource at its other end, through traverse and engine.resourceDetail. The renderer is given the
 * detailed resource on each switch.
 */
package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.DC;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * The pane that holds lists of statements about the focused resource.
 */

public class DetailedPaneManager {
    private EditorEngine engine;
    private JLabel objectTitle;
    private JLabel objectURI;
    private Resource detailed;
    private JList list;
    private Border listBorderFocused;
    private Border listBorderUnfocused;
    private DefaultListModel statementList;
    private StatementRenderer renderer;
    private JPanel topPanel;
    private JScrollPane scrollPane;
    private int spacing = 3;
    
    public DetailedPaneManager(EditorEngine ee) {
        engine = ee;
        topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder(spacing, spacing, 
            spacing, spacing));
        topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JLabel header  = new JLabel("<html><body><h3>Current resource " +
            "details</h3></body></html>");
        header.setAlignmentX(Component.LEFT_ALIGNMENT);
        topPanel.add(header);
        
        objectTitle = new JLabel("");
        objectTitle.setAlignmentX(Component.LEFT_ALIGNMENT);
        topPanel.add(objectTitle);
        objectURI = new JLabel("(no resource selected)");
        objectURI.setAlignmentX(Component.LEFT_ALIGNMENT);
        topPanel.add(objectURI);
        
        scrollPane = new JScrollPane();
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        statementList = new DefaultListModel<Statement>();
        list = new JList<Statement>(statementList);
        // Both borders wrap the list's own border in a one-pixel matte outline. The outline is
        // dark gray while the list has focus and light gray otherwise, and the focus listener
        // below swaps them.
        Border originalBorder = list.getBorder();
        listBorderFocused = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 1, 1, 1, Color.DARK_GRAY), originalBorder);
        listBorderUnfocused = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY), originalBorder);
            list.setBorder(listBorderUnfocused);
        renderer = new StatementRenderer(engine, list);
        list.setCellRenderer(renderer);
        // Any click on a selected row notes the statement with the engine. A click count of 2 also
        // moves to the other end of the statement.
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (!list.isSelectionEmpty()) {
                    Statement s = (Statement) list.getSelectedValue();
                    engine.noteStatement(s);
                    if (2 == me.getClickCount()) {
                        traverse(s);
                    }
                }
            }
        });
        // Enter follows the selected statement. With Ctrl held, engine.mark() is called after
        // traverse returns, even when traverse did not move.
        list.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent ke) {
                if (!list.isSelectionEmpty()) {
                    Statement s = (Statement) list.getSelectedValue();
                    if (KeyEvent.VK_ENTER == ke.getKeyCode()) {
                        traverse(s);
                        if (ke.isControlDown()) {
                            engine.mark();
                        }
                    }
                }
            }
        });
        list.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent fe) {
                list.setBorder(listBorderFocused);
            }
            
            public void focusLost(FocusEvent fe) {
                list.setBorder(listBorderUnfocused);
            }
        });
        scrollPane.getViewport().setView(list);
        topPanel.add(scrollPane);
        // Registration comes last, so the engine only receives a manager whose list, renderer and
        // scroll pane already exist.
        engine.setDetailedPaneManager(this);
    }
    
    /**
     * When the detailed resource is the subject, this moves to the object, but only if the object
     * can be viewed as a Resource; a literal object leaves the view unchanged. Otherwise the
     * detailed resource is the object, so the subject is shown.
     */
    private void traverse(Statement s) {
        Resource r = s.getSubject();
        RDFNode o = s.getObject();
        if (r.equals(detailed)) {
            if (o.canAs(Resource.class)) {
                Resource objRes = (Resource) o.as(Resource.class);
                engine.resourceDetail(objRes);
            }
        } else { // the detailed resource is the object, so move to the subject
            engine.resourceDetail(r);
        }
    }
    
    public JPanel getPanel() {
        return topPanel;
    }
    
    public void viewStatements(Resource r) {
        // The panel is rebuilt each time because objectURI is replaced by a new component below. A
        // fresh header, the title label, the new URI label and the scroll pane go back in
        // constructor order.
        topPanel.removeAll();
        
        JLabel header  = new JLabel("<html><body><h3>Current resource " +
            "details</h3></body></html>");
        header.setAlignmentX(Component.LEFT_ALIGNMENT);
        topPanel.add(header);
        
        detailed = r;
        // Switching resource clears the engine's noted statement.
        engine.noteStatement(null);
        renderer.setDetailed(r);
        statementList.clear();
        // The title prefers rdfs:label, then dc:title. With neither, a single space keeps the
        // label's text non-empty, so its row keeps its height.
        if (r.hasProperty(RDFS.label)) {
            objectTitle.setText(ResourceRenderer.getLocaleLiteral(r, RDFS.label));
        } else if (r.hasProperty(DC.title)) {
            objectTitle.setText(ResourceRenderer.getLocaleLiteral(r, DC.title));
        } else {
            objectTitle.setText(" ");
        }
        topPanel.add(objectTitle);
        
        // A URI resource gets a URILabel built from the parsed URI. Text that java.net.URI rejects
        // shows a placeholder, and a null URI means a blank node.
        String uri = r.getURI();
        if (null != uri) {
            try {
                objectURI = new URILabel(new URI(uri), topPanel);
            } catch (URISyntaxException e) {
                objectURI = new JLabel("[malformed resource URI]");
            }
        } else {
            objectURI = new JLabel("[blank node]");
        }
        topPanel.add(objectURI);
        
        // Statements where the resource is the subject come first, from its own properties.
        // Statements where it is the object follow, found by matching it as the object in the
        // engine's visible model.
        StmtIterator it = r.listProperties();
        while (it.hasNext()) {
            statementList.addElement(it.nextStatement());
        }
        it = engine.getVisibleModel().listStatements(null, null, r);
        while (it.hasNext()) {
            statementList.addElement(it.nextStatement());
        }
        
        topPanel.add(scrollPane);
        // Hiding and reshowing the scroll pane, then validating, makes Swing lay out the rebuilt
        // panel. Focus goes to the list so keyboard traversal works at once.
        scrollPane.setVisible(false);
        scrollPane.setVisible(true);
        topPanel.validate();
        list.requestFocusInWindow();
    }
    
    public Object[] getSelectedStatements() {
        return list.getSelectedValues();
    }
}
