package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.DC;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.awt.Color;
import java.awt.Component;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * A cell renderer that builds an aesthetically-pleasing label
 * from the information contained by a
 * <code>Resource</code> object.
 */
public class ResourceRenderer extends JPanel implements ListCellRenderer {

	private int spacing = 3;
	private JList theList = null;
	private Border focusedBorder, unfocusedBorder;

	/**
	 * Instantiates a new resource renderer
	 * 
	 */
	public ResourceRenderer( ) {
		super( );
		// Opaque so the per-cell background set below is painted.
		setOpaque( true );
		setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );
		// Both borders give 2 pixels above and 2 below, so rows keep their height when focus
		// moves. Focused is 1 line plus 1 gap on each side; unfocused is a 2 pixel gap above and 1
		// line plus 1 gap below.
		focusedBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder( 1, 0, 1, 0, Color.DARK_GRAY ),
				BorderFactory.createEmptyBorder( 1, 0, 1, 0 ) );
		unfocusedBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.LIGHT_GRAY ),
				BorderFactory.createEmptyBorder( 2, 0, 1, 0 ) );
	}

	/**
	 * Instantiates a new resource renderer, monitoring the state of the
	 * given <code>JList</code> to alter it's appearance when the list
	 * has the focus.
	 * 
	 * @param jl the list whose focus we are to consider.
	 */
	public ResourceRenderer( JList jl ) {
		this( );
		theList = jl;
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent( JList list, Object value,
			int index, boolean isSelected, boolean cellhasFocus ) {
		Resource r = (Resource)value;
		// One panel is reused for every cell, so the previous cell's labels are dropped first.
		removeAll( );
		try {
			final String labelVal = getLabel( r );
			if ( null != labelVal ) {
				add( new ElidedLabel( labelVal, list ) );
			} else {
				// A blank label keeps the first line's height when the resource has no label.
				add( new JLabel( " " ) );
			}
		} catch ( Exception e ) {
			// A failure while reading the label is reported, and the cell is still drawn with its
			// URI line.
			System.err.println( e );
		}
		JLabel summary;
		// getURI gives null for blank nodes, which are shown by toString instead.
		String uriVal = r.getURI( );
		if ( null != uriVal ) {
			try {
				URI u = new URI( uriVal );
				summary = new URILabel( u, list );
			} catch ( URISyntaxException ex ) {
				System.err.println(
					"ERROR: Malformed URI from a URI-named resource" );
				System.err.println( ex );
				summary = new JLabel( r.toString( ) );
			}
		} else {
			summary = new JLabel( r.toString( ) );
		}
		add( summary );
		setToolTipText( r.toString( ) );
		
		if ( isSelected ) {
			setBackground( list.getSelectionBackground( ) );
			setForeground( list.getSelectionForeground( ) );
		} else {
			setBackground( list.getBackground( ) );
			setForeground( list.getForeground( ) );
		}
		// The dark border needs the watched list to hold focus and this cell to be the lead. A
		// renderer built without a list always gives cells the light border.
		if ( null != theList && theList.hasFocus( ) && cellhasFocus ) {
			setBorder( focusedBorder );
		} else {
			setBorder( unfocusedBorder );
		}
		return this;
	}

	/**
	 * Retrieve a representative label for the supplied resource.
	 *
	 * Returns <var>null</var> if there is no suitable label is available
	 * (i.e. no <pre>rdfs:label</pre> or
	 * <pre>dc:title</pre> property is present).
	 * @param r the resource from which to extract the label.
	 * @return the resource's label, or <var>null</var>
	 * @see ResourceRenderer#getLocaleLiteral(Resource, Property)
	 */
	public static /*@ nullable @*/ String getLabel( Resource r ) {
		if ( r.hasProperty( RDFS.label ) ) {
			return getLocaleLiteral( r, RDFS.label );
		} else if ( r.hasProperty( DC.title ) ) {
			return getLocaleLiteral( r, DC.title );
		} else return null;
	}

	/**
	 * Retrieve the literal value of the supplied property, factoring in
	 * language and locale specifications of the node.
	 * <p>
	 * The languages are, in order of precedence:
	 * </p>
	 * <ol>
	 * <li>RDF nodes whose language matches on all three components ...</li>
	 * <li>RDF nodes whose language matches the country and language
	 * components of the locale</li>
	 * <li>RDF nodes whose language matches the language component of the
	 * locale</li>
	 * <li>RDF nodes without a language property</li>
	 * </ol>
	 * @param r the resource whose property is to be retrieved.
	 * @param p the property to retrieve.
	 * @param l the locale to match strings against.
	 * @return the RDF:Node value as a string, or <var>null</var> if the
	 * property is not present.
	 */
	public static /*@ nullable @*/ String getLocaleLiteral(
			/*@ non_null @*/ Resource r,
			/*@ non_null @*/ Property p,
			/*@ non_null @*/ Locale l ) {
		Literal theLiteral = null;
		StmtIterator si = r.listProperties( p );

		// Number of tag components, 0 to 3, that the current pick matched against the locale.
		int componentMatches = 0;
		while ( si.hasNext( ) ) {
			final Statement s = si.nextStatement( );
			final RDFNode obj = s.getObject( );
			if ( !obj.isLiteral( ) ) {
				continue;
			} else {
				final Literal lit = s.getLiteral( );
				final String lang = lit.getLanguage( );
				// The first literal is kept as a fallback, and its tag is then compared like any
				// other. A literal without a language replaces the pick only while no component
				// has matched.
				if ( null == theLiteral
						|| ( lang.equals( "" ) && 0 == componentMatches ) ) {
					theLiteral = lit;
				}
				// Splits into at most three parts: "en-GB-a-b" gives ["en", "GB", "a-b"].
				final String[] components = lang.split( "-", 3 );
				/* Checking the first component */
				final int langComp = 0;
				// Locale lowercases the language part, so "EN" matches a locale whose language is
				// "en".
				if ( components.length <= langComp
						|| ( !new Locale(components[langComp]).getLanguage( )
							.equals( l.getLanguage( ) ) ) ) {
					/* If the first component doesn't match, we'll just
					 * continue */
					continue;
				} else {
					// Each level is reached only from the one below. A literal matching language
					// and country, when nothing has matched yet, goes from 0 to 1 to 2 in this one
					// iteration.
					if ( 0 == componentMatches ) {
						theLiteral = lit;
						componentMatches++;
					}
				}
				final int countryComp = 1;
				// Tags are case-insensitive, so "gb" matches getCountry's "GB".
				if ( components.length <= countryComp
						|| ( !components[countryComp]
							.equalsIgnoreCase( l.getCountry( ) ) ) ) {
					continue;
				} else {
					if ( 1 == componentMatches ) {
						theLiteral = lit;
						componentMatches++;
					}
				}
				final int variantComp = 2;
				if ( components.length <= variantComp
						|| ( !components[variantComp]
							.equalsIgnoreCase( l.getVariant( ) ) ) ) {
					/* We'll reach the bottom of the loop and
					 * the statement will be consumed. */
					continue;
				} else {
					if ( 2 == componentMatches ) {
						theLiteral = lit;
						componentMatches++;
						// All three components matched, so no later literal can rank higher.
						break;
					}
				}
			}
		}

		if ( null != theLiteral ) {
			// Returns the lexical form only; the language tag is dropped.
			return theLiteral.getLexicalForm( );
		} else {
			return null;
		}
	}

	/**
	 * Retrieve the literal value of the supplied property, factoring in
	 * language and locale specifications of the node using the default
	 * locale of the Java runtime.
	 * 
	 * @param r the resource whose property is to be retrieved.
	 * @param p the property to retrieve.
	 * @return the RDF:Node value as a string, or <var>null</var> if the
	 * property is not present.
	 * @see ResourceRenderer#getLocaleLiteral(Resource, Property, Locale)
	 */
	public static /*@ nullable @*/ String getLocaleLiteral(
			/*@ non_null @*/ Resource r,
			/*@ non_null @*/ Property p ) {
		// Uses the JVM default locale at the time of the call.
		return getLocaleLiteral( r, p, Locale.getDefault( ) );
	}
}
