/*
 * Starts the editor. main hands the arguments to Runner so the window is built on the Swing event
 * thread. An optional first argument names an RDF file to open, and an optional second names a
 * resource to view after that file is opened.
 */
package net.valdefen.rej;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * A standalone application for editing an RDF model.
 */
public class EditorApp {
    private static void createAndShowGUI(String[] args) {
        JFrame.setDefaultLookAndFeelDecorated(true);
        // Tooltips stay up for 600000 ms, ten minutes, before hiding.
        ToolTipManager.sharedInstance().setDismissDelay(600000);
        EditorEngine engine = new EditorEngine();
        MainWindowManager manager = new MainWindowManager(engine);
        manager.getWindow().setVisible(true);
        
        if (args.length > 0) {
            File rdfFile = new File(args[0]);
            engine.openFile(rdfFile);
        }
        if (args.length > 1) {
            engine.viewResource(args[1]);
        }
    }
    
    private static class Runner implements Runnable {
        private String[] args;
        
        public Runner(String[] args) {
            this.args = args;
        }
        
        public void run() {
            createAndShowGUI(args);
        }
    }
    
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runner(args));
    }
}
