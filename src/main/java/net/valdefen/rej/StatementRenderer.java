package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A cell renderer intended to produce user-friendly summaries of RDF
 * statements.
 *
 * Resource labels are obtained through {@link ResourceRenderer#getLabel},
 * and as such rely on RDF labels to display.
 */
public class StatementRenderer extends JPanel implements ListCellRenderer {

	/* The resource whose details are in view (if this statement is
	 * an element in the resource detail viewer).
	 */
	private Resource detailed = null;

	/* Properties of the statement */
	private String subjectURI;
	private String subjectLabel;
	private String predicateURI;
	private String predicateLabel;
	private boolean objectIsResource;
	private String objectURI;
	private String objectLabel;
	private boolean subjectDetail;
	private boolean objectDetail;
	private int spacing = 3;
	private int width;
	private EditorEngine engine;
	private JList theList;
	
	/**
	 * Instantiate a new statement renderer.
	 */
	public StatementRenderer( EditorEngine e, JList jl ) {
		super( );
		engine = e;
		theList = jl;
		setOpaque( true );
		setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );
		setBorder( BorderFactory.createEmptyBorder( 0, 0, spacing, 0 ) );
	}

	/**
	 * Tell the renderer which resource (if any) has is details in view when
	 * the
	 * <code>StatementRenderer</code> is used in this context.
	 *
	 * @param r the resource whose details are in view (or
	 * <var>null</var> if the resource isn't in view).
	 */
	public void setDetailed( /*@ nullable @*/ Resource r ) {
		detailed = r;
	}

	/**
	 * Build a user-friendly JPanel summarising the RDF statement
	 * <var>value</var> using the context provided by <var>detailed</var>
	 *
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent( JList list, Object value,
			int index, boolean isSelected, boolean cellhasFocus ) {
		// The renderer is shared by all cells, so fields left from the previous statement are
		// reset before this one is read.
		subjectURI = null;
		subjectLabel = null;
		predicateURI = null;
		predicateLabel = null;
		objectIsResource = false;
		objectURI = null;
		objectLabel = null;
		subjectDetail = false;
		objectDetail = false;
		Statement s = (Statement)value;
		if ( isSelected ) {
			setBackground( list.getSelectionBackground( ) );
			setForeground( list.getSelectionForeground( ) );
		} else {
			setBackground( list.getBackground( ) );
			setForeground( list.getForeground( ) );
		}
		// Overrides the colour set above, whether or not the cell is selected.
		if ( engine.getTarget( ).contains(s) ) {
			/* Statements present in the target are highlighted */
			setForeground( new Color( 0x11, 0x0, 0x88 ) );
		}
		// prepArea truncates against this width, so it must be set before any label is built.
		width = list.getWidth( );
		removeAll( );
		int leftborder = 0;
		int rightborder = 0;
		Resource r = s.getSubject( );
		// With no detailed resource, equals(null) is false and no side bar is drawn.
		if ( r.equals(detailed) ) {
			subjectDetail = true;
			leftborder = 1;
		}
		Property p = s.getPredicate( );
		RDFNode o = s.getObject( );
		if ( o.equals(detailed) ) {
			objectDetail = true;
			rightborder = 1;
		}
		if ( null != theList && theList.hasFocus( ) && cellhasFocus ) {
			// A side showing the detailed resource gets a spacing*2 = 6 pixel bar. Other sides get
			// 0, and top and bottom get 1.
			setBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder( 1, spacing*2*leftborder, 1,
					spacing*2*rightborder, Color.DARK_GRAY ),
				BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) ) );
		} else {
			setBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder( 1, spacing*2*leftborder, 1,
					spacing*2*rightborder, Color.LIGHT_GRAY ),
				BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) ) );
		}
		subjectURI = r.getURI( );
		subjectLabel = addResource( r, list );
		predicateURI = p.getURI( );
		predicateLabel = addResource( p, list );
		// Objects that can be viewed as a Resource get a labelled row; literals get plain
		// text.
		if ( o.canAs( Resource.class ) ) {
			objectIsResource = true;
			final Resource objRes = (Resource)o.as( Resource.class );
			objectURI = objRes.getURI( );
			objectLabel = addResource( objRes, list );
		} else {
			objectLabel = o.toString( );
			JLabel jl = prepArea( objectLabel );
			jl.setFont( jl.getFont( ).deriveFont( Font.PLAIN ) );
			jl.setForeground( getForeground( ) );
			add( jl );
		}
		// The tooltip puts subject, predicate and object on separate lines. The detailed resource
		// is written as "This" or "this" instead of its label. Text from the graph is escaped, so
		// markup in it shows as written.
		String toolTip = "<html><body><p>";
		if ( subjectDetail ) {
			toolTip += "<em>This</em><br>\u2192 ";
		} else {
			toolTip += escape( subjectLabel ) + " (<tt>" + escape( subjectURI ) + "</tt>)<br>\u2192 ";
		}
		toolTip += escape( predicateLabel ) + " (<tt>" + escape( predicateURI ) + "</tt>)<br>\u2192 ";
		if ( objectDetail ) {
			toolTip += "<em>this</em>";
		} else {
			toolTip += escape( objectLabel );
			if ( objectIsResource ) {
				toolTip +=	" (<tt>" + escape( objectURI ) + "</tt>)";
			}
		}
		toolTip += "</p></body></html>";
		setToolTipText( toolTip );
		return this;
	}

	/**
	 * Escapes text for the HTML tooltip; a null becomes "null", as in plain concatenation.
	 * Ampersands go first, or the "&lt;" entities would be escaped again.
	 */
	private static String escape( String s ) {
		return String.valueOf( s ).replaceAll( "&", "&amp;" ).replaceAll( "<", "&lt;" );
	}

	private JLabel prepArea( String s ) {
		// Runs of two or more whitespace characters become one space before measuring.
		s = s.replaceAll( "\\s{2,}", " " );
		JLabel label = new JLabel( );
		FontMetrics fm = getFontMetrics( label.getFont( ) );
		char[] sChars = s.toCharArray( );
		// Measured in the label's default font, before the caller may derive a bold one.
		int sWidth = fm.charsWidth( sChars, 0, sChars.length );
		String ellipsis = " \u2026 ";
		if ( sWidth < width ) {
			label.setText( s );
		} else {
			// Characters are kept in proportion to the width that fits, then 7 more are dropped
			// when possible. For width 300 and text of 600 pixels and 40 characters, 20 - 7 = 13
			// are kept. A width of 0, before the list is laid out, keeps none.
			int terminator = (int)Math.floor( (double)width / sWidth * sChars.length );
			if ( terminator > 7 ) {
				terminator -= 7;
			}
			label.setText( s.substring( 0, terminator ) + ellipsis );
		}
		return label;
	}

	/**
	 * Adds one row for r and returns the text to use in the tooltip: the RDF label, else the URI,
	 * else toString.
	 */
	private String addResource( /*@ non_null @*/ Resource r, Component c  ) {
		String resourceLabel = ResourceRenderer.getLabel( r );
		JLabel jl;
		boolean isURILabel = false;
		if ( null != resourceLabel ) {
			jl = prepArea( resourceLabel );
		} else {
			if ( r.isURIResource( ) ) {
				try {
					resourceLabel = r.getURI( );
					jl = new URILabel( new URI(resourceLabel), c, false );
					isURILabel = true;
				} catch ( URISyntaxException ex ) {
					resourceLabel = r.toString( );
					jl = prepArea( resourceLabel );
				}
			} else {
				resourceLabel = r.toString( );
				jl = prepArea( resourceLabel );
			}
		}
		// URI labels keep their own font; all other resource labels are bold.
		if ( !isURILabel ) {
			jl.setFont( jl.getFont( ).deriveFont( Font.BOLD ) );
		}
		jl.setForeground( getForeground( ) );
		// The detailed resource is shown as "This resource", but its real label is still returned
		// for the tooltip.
		if ( r.equals(detailed) ) {
			jl.setText("This resource");
			jl.setForeground( Color.GRAY );
			jl.setFont( jl.getFont( ).deriveFont( Font.BOLD | Font.ITALIC ) );
		}
		add( jl );
		return resourceLabel;
	}
}
