package net.valdefen.rej;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

/** 
 * URI Label is a JLabel for variable-width level display of URIs.
 */
public class URILabel extends JLabel implements ComponentListener {
    private URI u;
    private int fudge_factor = 10;

    /** 
     * Creates URILabel
     * 
     * @param    u                   the URI to display
     * @param    width               the width of the URI label
     * @param    smaller             true to use the smaller font
     */        
    public URILabel(URI u, int width, boolean smaller) {
        this.u = u;
        if (smaller) {
            // The smaller font is two points below the label's default size.
            setFont(new Font("Monospaced", Font.PLAIN,
                getFont().getSize()  - 2));
        } else {
            setFont(new Font("Monospaced", Font.PLAIN,
                getFont().getSize()));
        }

        // Only this initial fit reserves the fudge_factor margin; resizes refit to the full width.
        fitToWidth(width - fudge_factor);
        
        // Registered after the initial fit; every resize after that recomputes the text.
        addComponentListener(this);
    }
 
    /** 
     * Creates URILabel
     * 
     * @param    u                   the URI to display
     * @param    width               the width of the URI label
     */        
    public URILabel(URI u, int width) {
        this(u, width, true);
    }

    /** 
     * Creates URILabel
     * 
     * @param    u                   the URI to display
     * @param    c                   the Component in which the URILabel
     *                               will be displayed
     * @param    smaller             true to use the smaller font
     */        
    public URILabel(URI u, Component c, boolean smaller) {
        // Before layout, getWidth is 0, so the text starts abbreviated until the first resize
        // event.
        this(u, c.getWidth(), smaller);
    }
    
    /** 
     * Creates URILabel
     * 
     * @param    u                   the URI to display
     * @param    c                   the Component in which the URILabel
     *                               will be displayed
     */        
    public URILabel(URI u, Component c) {
        this(u, c.getWidth());
    }
    
    /** 
     * Fits the URILabel to a width
     * @param   width  the width in pixels
     */        
    public void fitToWidth(int width) {
        // use fontmetrics to get actual width in pixels

        FontMetrics fm = this.getFontMetrics(this.getFont());
        String uriVal = u.toString();
        char[] chars = uriVal.toCharArray();
        int valWidth = fm.charsWidth(chars, 0, chars.length);

        // easy out -- fits
        if (width >= valWidth) {
            // The tooltip is not cleared here; componentResized clears it before refitting.
            setText(u.toString());
            return;
        }

        // we'll need the tooltip now --
        setToolTipText(u.toString());

        // start with ellipsis
        String ellipsis = " \u2026 ";
        chars = ellipsis.toCharArray();
        int ellipsisWidth = fm.charsWidth(chars, 0, chars.length);
        
        // delta is the pixel amount we need to remove to
        // force the entire URIValue into width
        int delta = valWidth - width + ellipsisWidth;

        String path = u.getRawPath();
        boolean hasPath = true;

        // this could be a non-hierarchical
        // so we should abbreviate the schemeSpecificPart

        if (null == path) {
            // An opaque URI has no raw path, so its scheme-specific part is shortened instead;
            // this flag also enables the per-character trim below.
            hasPath = false;
            path = u.getSchemeSpecificPart();
        }

        // Search from index 1 so the leading slash is skipped; each pass then drops one segment
        // and keeps its slash, e.g. "/a/b/c" becomes "/b/c", then "/c".
        int sepIndex = path.indexOf('/', 1);
        
        // Step 1 - Turn /this/is/some/path to /some/path

        chars = path.toCharArray();
        int pathWidth0 = fm.charsWidth(chars, 0, chars.length);
        
        while (sepIndex > -1 && delta > 0) {
            path = path.substring(sepIndex);
            chars = path.toCharArray();
            int pathWidth1 = fm.charsWidth(chars, 0, chars.length);
            
            // Subtract only the pixels this pass actually removed, so delta remains the
            // outstanding overflow.
            delta -= (pathWidth0 - pathWidth1);
            pathWidth0 = pathWidth1;
        
            sepIndex = path.indexOf('/', 1);
        }

        // Step 2 - Turn /some/path to /ome/path etc
        while (delta > 0 && !hasPath && path.length() != 0) { // this case
                                                              // is for non hierarchical
                                                              // URIs          
            path = path.substring(1);
            chars = path.toCharArray();
            int pathWidth1 = fm.charsWidth(chars, 0, chars.length);

            delta -= (pathWidth0 - pathWidth1);
            pathWidth0 = pathWidth1;
        }   
        
        // Starts empty so the opaque branch can append to it, and so an exception leaves an empty
        // label.
        String labelVal = "";

        // rebuild the label
        try {
            // first build the scheme/authority for hierarchical

            if (!u.isOpaque()) {
                labelVal = new URI(u.getScheme(), u.getAuthority(),
                    "/", null, null).toString();

                chars = labelVal.toCharArray();
                pathWidth0 = fm.charsWidth(chars, 0, chars.length);

                // Step 3 - scheme://authority removal until we run out of room
                while (delta > 0 && labelVal.length() != 0) {
                    // Trims one character at a time from the end of the scheme and authority until
                    // the overflow is used up or nothing is left.
                    labelVal = labelVal.substring(0, labelVal.length() - 1);
                    chars = labelVal.toCharArray();
                    int pathWidth1 = fm.charsWidth(chars, 0, chars.length);

                    delta -= (pathWidth0 - pathWidth1);
                    pathWidth0 = pathWidth1;
                }

                // still out of room: show just the fragment, if any

                if (delta > 0 && null != u.getFragment()) {
                    // Reached only when trimming the path and authority still left overflow.
                    labelVal = ellipsis + "#" + u.getFragment();
                } else { // we concatenate scheme/authority + ellipsis 
                         // + abbreviated path + query + fragment
                    labelVal += ellipsis + path;
                    if (null != u.getQuery()) {
                        labelVal += "?" + u.getQuery();
                    }
                    if (null != u.getFragment()) {
                        labelVal += "#" + u.getFragment();
                    }
                }
                
            } else { // non-hierarchical (mailto: etc)

                labelVal += u.getScheme() + ":" +
                    ellipsis + path;

                if (null != u.getFragment()) {

                    // if still too long, show only the fragment

                    if (delta > 0) {
                        // After the per-character trim, delta is still positive only if the whole
                        // scheme-specific part was consumed.
                        labelVal = ellipsis + "#" + u.getFragment();
                    } else {
                        labelVal += "#" + u.getFragment();
                    }
                }
            }
        } catch (URISyntaxException ex) { 
            System.err.println(ex);
        }
        
        setText(labelVal);                  
    }

    /**
      * Change listener for component to allow alignment of
      * layout during resize events.
      */
    @Override
    public void componentResized(ComponentEvent e) {

        // the new width
        int labelWidth = e.getComponent().getWidth();
        
        // clear old tootip
        setToolTipText(null);

        // refit the text to the new width
        fitToWidth(labelWidth);
    }
    /**
     * These no-op methods are required by ComponentListener; only resizing affects the text.
     */
    @Override
    public void componentHidden(ComponentEvent e) {}
    @Override
    public void componentMoved(ComponentEvent e) {}
    @Override
    public void componentShown(ComponentEvent e) {}
}
