package net.valdefen.rej;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javax.swing.JFrame;

public class MainWindowManager extends WindowAdapter implements ActionListener {

    private JFrame window;
    private EditorEngine engine;
    private String titleBase = "Rej";
    
    public MainWindowManager(EditorEngine ee) {
	engine = ee;
	window = new JFrame(titleBase + ": (No file)");
	/* Closing is handled by windowClosing, which asks the engine */
	window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	window.addWindowListener(this);
	window.setPreferredSize(new Dimension(800, 500));

	MenuBarManager mbm = new MenuBarManager(engine);
	window.setJMenuBar(mbm.getMenuBar());
	MainPaneManager mpm = new MainPaneManager(engine);
	window.add(mpm.getPane());
	window.pack();
	// Registered only after the menu and panes are built, and before the new resource dialog,
	// which also needs the engine.
	engine.setMainWindowManager(this);
	// creating a new resource dialog w/ reference to this will set the new resource
	// dialog as a reference in the engine
	new NewResourceDialog(engine);
    }

    public JFrame getWindow() { return window; }
    
    /**
     * Set the URI of the current source, or null to state that it has no known
     * source
     */
    public void noteSource(URI currentFile) {
	String label = "(No name)";
	if (null != currentFile) {
	    label = currentFile.toString();
	    // "(Modified)" is shown only when the graph has a known file.
	    if (engine.isModified()) { label += " (Modified)"; }
	}
	window.setTitle(titleBase + ": " + label);
    }

    /* implements actionListener */
    
    public void actionPerformed(ActionEvent event) {}

    /* extends WindowAdapter */

    public void windowClosing(WindowEvent event) {
	engine.requestClose();
    }

}
