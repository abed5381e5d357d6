/*
 * Builds the editor's main area: a vertical split with the fixed pane on top, and below it nested
 * horizontal splits holding the trail pane, then the detailed and properties panes side by side.
 * Each pane manager gets the shared engine.
 */
package net.valdefen.rej;

import javax.swing.JSplitPane;

/**
 * A simple manager for the <code>JSplitPane</code>s and <code>JPanel</code>s
 * making up the main area of the editor.
 * 
 * @see #getPane()
 */
public class MainPaneManager {
    
    private JSplitPane fixedSplit;
    private EditorEngine engine;
    
    public MainPaneManager(EditorEngine ee) {
	engine = ee;
	fixedSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        FixedPaneManager fpm = new FixedPaneManager(engine);
        fixedSplit.setTopComponent(fpm.getPanel());
        JSplitPane trailSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        trailSplit.setOneTouchExpandable(true);
        // When the window grows, the trail pane takes 20% of the extra width; for example, 100
        // extra pixels give it 20 and the rest 80.
        trailSplit.setResizeWeight(0.2);
			TrailPaneManager tpm = new TrailPaneManager(engine);
			trailSplit.setLeftComponent(tpm.getPanel());
			JSplitPane remainderSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        remainderSplit.setOneTouchExpandable(true);
        // Extra width is shared evenly between the detailed and properties panes.
        remainderSplit.setResizeWeight(0.5);
        		DetailedPaneManager dpm = new DetailedPaneManager(engine);
        		remainderSplit.setLeftComponent(dpm.getPanel());
				PropertiesPaneManager ppm = new PropertiesPaneManager(engine);
				remainderSplit.setRightComponent(ppm.getPanel());
				trailSplit.setRightComponent(remainderSplit);
			fixedSplit.setBottomComponent(trailSplit);
	engine.setMainPaneManager(this);
    }

    public JSplitPane getPane() { return fixedSplit; }
}
