package net.valdefen.rej;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JLabel;

/**
 * A substitute for <code>JLabel</code> that only displays as many characters as
 * will fit into its containing component, the actual text being preserved for
 * later use, such as tool-tips. Useful when a label wraps onto multiple lines.
 */
public class ElidedLabel extends JLabel implements ComponentListener {

    /**
     * The string to be elipsified
     */
    private String s;

    /**
     * The width in pixels by which to pad any computation of how much
     * space should be available for displaying the label.
     */
    private int fudge_factor = 10;
    
    /**
     * Create a new label, specifying the raw text and a width in pixels
     * for generating the shorted label text.
     */
    public ElidedLabel(String s, int width) {
        this.s = s;
        // The fudge factor is applied only at construction. Resizes pass the raw width.
        fitToWidth(width - fudge_factor);
        addComponentListener(this);
    }
    
    /**
     * Create a new label, specifying the raw label text and the Component
     * from which to derive the width of available space.
     */
    public ElidedLabel(String s, Component c) {
        // If c is not laid out yet its width is 0. The label then shows only the ellipsis until
        // the first resize.
        this(s, c.getWidth());
    }

    /**
     * Display as much of the label as we think will fit within the
     * specified space, and use a tool-tip for revealing the rest.
     */
    public void fitToWidth(int width) {
	FontMetrics fm = getFontMetrics(getFont());
	char[] chars = s.toCharArray();
	int valWidth = fm.charsWidth(chars, 0, chars.length);
	// The tool-tip holding the full text is set only when the text has to be shortened.
	if (width >= valWidth) { setText(s); }
	else {
	    setToolTipText(s);
	    String ellipsis = " \u2026 "; // a literal horizontal ellipsis
	    char[] ellipsisChars = ellipsis.toCharArray();
	    int ellipsisWidth = fm.charsWidth(ellipsisChars, 0, ellipsisChars.length);
	    int charIndex = (chars.length - 1);
	    // Example: 10 chars of 8 px each (80), ellipsis 12, width 60 gives delta 32. The loop ends
	    // at charIndex 5 and keeps chars 0 to 5: 48 + 12 = 60 px.
	    int delta = ((valWidth + ellipsisWidth) - width);
	    // Can drop every char, so very narrow widths (or empty text) leave just the ellipsis.
	    while ((charIndex >= 0) && (delta > 0)) {
		delta -= fm.charWidth(chars[charIndex]);
		charIndex--;
	    }
	    setText(s.substring(0, charIndex + 1) + ellipsis);
	}
    }

    /* Implement ComponentListener */
    
    public void componentResized(ComponentEvent e) {
	// The listener is registered on the label itself, so this is the label's own new width.
	int labelWidth = e.getComponent().getWidth();
        // Cleared first, so a label that fits after the resize has no tool-tip left over.
        setToolTipText(null);
        fitToWidth(labelWidth);
    }
    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
}
