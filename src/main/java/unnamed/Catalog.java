package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * A class to retrieve or store a {@link ProjectEntry}.
 */
public final class Catalog implements Catalogued
{
	/**
	 * The entries, keyed by their upper case key.
	 */
	private Map<String, ProjectEntry> entries;

	/**
	 * Gets a sorted view of the entries in this catalog.
	 *
	 * @return the sorted entries
	 */
	public List<ProjectEntry> sortedEntries()
	{
		List<ProjectEntry> list = new ArrayList<>( entries.values() );
		list.sort( sortOrder );
		return list;
	}

	/**
	 * Sorts the entries in descending order.
	 */
	private static final Comparator<ProjectEntry> sortOrder;

	/**
	 * File category of catalog files.
	 */
	public static final FileCategory category;

	/**
	 * Whether this catalog is hidden.
	 */
	private boolean hidden = false;

	/**
	 * Internal UUID of this catalog
	 */
	private UUID uuid = null;

	/**
	 * Name of the catalog.
	 */
	private String name = "";

	/**
	 * Short name of the catalog, sanitized on assignment.
	 */
	private String shortName = "";

	/**
	 * Label of the catalog.
	 */
	private String label = "";

	/**
	 * Description of the catalog.
	 */
	private String description = "";

	/**
	 * Title of the catalog.
	 */
	private String title = "";

	/**
	 * A custom note about the catalog.
	 */
	private String note = "";

	/**
	 * Whether this is an active catalog.
	 */
	private boolean enabled = false;

	/**
	 * The license status of this catalog.
	 */
	private LicenseStatus type;

	/**
	 * Whether this catalog is visible.
	 */
	private boolean visible;

	/**
	 * Whether this catalog is required.
	 */
	private boolean required;

	private static final String[] strings;
	private static final String EMPTY_STRING = "";

	static
	{
		// the string table is stored as two packed, xor-encoded blocks
		String[] decoded = new String[ 51 ];
		int count = decode( decoded, 0, "", 5, 24 );
		decode( decoded, count, "", 11, 45 );
		strings = decoded;
		sortOrder = Comparator.comparing( ProjectEntry::getLastModified ).reversed();
		category = new FileType( strings[ 37 ] );
	}

	/**
	 * Decodes a packed block of strings into the table. The first chunk has the given length,
	 * every following chunk is preceded by a char holding its length.
	 *
	 * @param table       the string table.
	 * @param index       the first slot to fill.
	 * @param packed      the packed block.
	 * @param firstLength the length of the first chunk.
	 * @param key         the block key.
	 * @return the next free slot.
	 */
	private static int decode( String[] table, int index, String packed, int firstLength, int key )
	{
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		while( true )
		{
			pos++;
			char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
			int i = 0;
			do
			{
				chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask( i ) ) );
				i++;
			}
			while( i < chars.length );
			table[ index++ ] = new String( chars ).intern();
			pos += chunkLength;
			if( pos >= length )
			{
				return index;
			}
			chunkLength = packed.charAt( pos );
		}
	}

	/**
	 * Gets the mask for a position inside a chunk.
	 *
	 * @param position the position.
	 * @return the mask.
	 */
	private static int mask( int position )
	{
		switch( position % 7 )
		{
			case 0:
				return 14;
			case 1:
				return 116;
			case 2:
				return 49;
			case 3:
				return 116;
			case 4:
				return 95;
			case 5:
				return 51;
			default:
				return 79;
		}
	}

	private static Catalog[] defaultCatalogs()
	{
		Catalog[] catalogs = new Catalog[ 15 ];
		catalogs[ 0 ] = new Catalog( strings[ 28 ], strings[ 1 ], strings[ 15 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 1 ] = new Catalog( strings[ 10 ], strings[ 48 ], strings[ 47 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 2 ] = new Catalog( strings[ 14 ], strings[ 6 ], strings[ 23 ], EMPTY_STRING, EMPTY_STRING, true, LicenseStatus.EDFAVANCEE );
		catalogs[ 3 ] = new Catalog( strings[ 7 ], strings[ 12 ], strings[ 45 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFAVANCEE );
		catalogs[ 4 ] = new Catalog( strings[ 33 ], strings[ 13 ], strings[ 3 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 5 ] = new Catalog( strings[ 16 ], strings[ 30 ], strings[ 0 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 6 ] = new Catalog( strings[ 5 ], strings[ 4 ], strings[ 50 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 7 ] = new Catalog( strings[ 43 ], strings[ 11 ], strings[ 31 ], EMPTY_STRING, EMPTY_STRING, true, LicenseStatus.EDFAVANCEE );
		catalogs[ 8 ] = new Catalog( strings[ 2 ], strings[ 39 ], strings[ 24 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFAVANCEE );
		catalogs[ 9 ] = new Catalog( strings[ 22 ], strings[ 18 ], strings[ 34 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 10 ] = new Catalog( strings[ 16 ], strings[ 30 ], strings[ 0 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 11 ] = new Catalog( strings[ 5 ], strings[ 4 ], strings[ 50 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		catalogs[ 12 ] = new Catalog( strings[ 43 ], strings[ 11 ], strings[ 31 ], EMPTY_STRING, EMPTY_STRING, true, LicenseStatus.EDFAVANCEE );
		catalogs[ 13 ] = new Catalog( strings[ 2 ], strings[ 39 ], strings[ 24 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFAVANCEE );
		catalogs[ 14 ] = new Catalog( strings[ 22 ], strings[ 18 ], strings[ 34 ], EMPTY_STRING, EMPTY_STRING, false, LicenseStatus.EDFSTANDARD );
		return catalogs;
	}

	/**
	 * Creates a catalogued project
	 *
	 * @param name  of the project
	 * @param label of the project
	 */
	public Catalog( String name, String label )
	{
		this( name, label, label, "", "", "", false, LicenseStatus.UNDEFINED );
	}

	/**
	 * Creates a catalogued project
	 *
	 * @param name        of the project
	 * @param label       of the project
	 * @param description of the project
	 * @param title       of the project
	 * @param note        of the project
	 * @param isEnabled   of the project
	 */
	private Catalog( String name, String label, String description, String title, String note, boolean isEnabled, LicenseStatus type )
	{
		this( name, name, label, description, title, note, isEnabled, type );
	}

	/**
	 * Creates a catalogued project
	 *
	 * @param name        of the project
	 * @param shortName   of the project
	 * @param label       of the project
	 * @param description of the project
	 * @param title       of the project
	 * @param note        of the project
	 * @param isEnabled   of the project
	 */
	private Catalog( String name, String shortName, String label, String description, String title, String note, boolean isEnabled, LicenseStatus type )
	{
		setShortName( shortName );
		setName( name );
		setLabel( label );
		setDescription( description );
		setTitle( title );
		setNote( note );
		setEnabled( isEnabled );
		setType( type );
		uuid = UUID.randomUUID();
		entries = new HashMap<>();
	}

	public void setVisible( boolean visible )
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setRequired( boolean required )
	{
		this.required = required;
	}

	public boolean isRequired()
	{
		return required;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getShortName()
	{
		return shortName;
	}

	public void setShortName( String shortName )
	{
		this.shortName = AppConfig.sanitize( shortName );
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote( String note )
	{
		this.note = note;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	public LicenseStatus getType()
	{
		return type;
	}

	public void setType( LicenseStatus type )
	{
		this.type = type;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden( boolean hidden )
	{
		this.hidden = hidden;
	}

	public UUID getUuid()
	{
		return uuid;
	}

	public void setUuid( UUID uuid )
	{
		this.uuid = uuid;
	}

	/**
	 * Makes the file name for the catalogue.
	 *
	 * @param rev indicator for revision.
	 * @return the file name.
	 */
	public String fileNameFor( Folder rev )
	{
		return fileName( name, rev );
	}

	/**
	 * Makes the file name for the catalogue.
	 *
	 * @param rev revision indicator.
	 * @return the file name.
	 */
	public static String fileName( String name, Folder rev )
	{
		String dir = AppConfig.sanitize( name );

		if( rev != null )
		{
			dir += EMPTY_STRING + rev.getTag( true ) + strings[ 19 ];
		}
		else
		{
			dir += strings[ 27 ];
		}

		return dir;
	}

	/**
	 * Detects the existence of a catalogue file.
	 *
	 * @param dir the directory
	 * @param rev the revision indicator
	 * @return true if found.
	 */
	public static boolean existsIn( Path dir, String name, Folder rev )
	{
		return dir.resolve( fileName( name, rev ) ).toFile().exists();
	}

	/**
	 * Attempts to retrieve an entry.
	 */
	public ProjectEntry find( String name, EntryInfo entryInfo )
	{
		if( entryInfo != null )
		{
			return findByKey( name, entryInfo.getTag( true ) );
		}

		return findByKey( name, EMPTY_STRING );
	}

	/**
	 * Finds the ProjectEntry by its key, falling back to the plain name.
	 *
	 * @param name    The name of the entry
	 * @param version The version appended to the key
	 * @return The ProjectEntry
	 */
	public ProjectEntry findByKey( String name, String version )
	{
		// Build the key.
		String key = name.toUpperCase();
		if( !CollectionUtils.isBlank( version ) )
		{
			key = ( name + EMPTY_STRING + version ).toUpperCase();
		}

		// Entry stored under the plain name, used as fallback
		ProjectEntry exact = entries.get( name.toUpperCase() );

		// get the entry at the key, or the fallback if there is none
		return entries.getOrDefault( key, exact );
	}

	/**
	 * Get an existing or create a new entry.
	 *
	 * @param config The installation configuration.
	 * @param folder The entry folder.
	 * @return The project entry.
	 */
	public ProjectEntry getOrCreate( AppConfig config, EntryInfo folder )
	{
		// attempt to retrieve the entry.
		ProjectEntry entry = find( config.getName(), folder );
		if( null == entry )
		{
			String name = config.getName();
			entry = new ProjectEntry( name, folder );

			// fill the entry from the configuration
			entry.setSource( config.getSource( folder, true ) );

			entry.setTarget( config.getTarget( folder ) );

			entry.setName( name );

			entry.setOrigin( config.getOrigin( folder ) );

			// put the entry
			put( entry );
		}

		return entry;
	}

	/**
	 * Put an entry.
	 *
	 * @param entry The entry to put.
	 */
	public ProjectEntry put( ProjectEntry entry )
	{
		entries.put( entry.getKey().toUpperCase(), entry );
		return entry;
	}

	/**
	 * Loads the catalogues of the configuration's directory.
	 */
	public void load( AppConfig config )
	{
		loadDirectory( config.getCatalogDirectory(), false );
	}

	/**
	 * Loads the catalogs found in a directory.
	 *
	 * @param dir the directory to load from.
	 */
	public void loadDirectory( Path dir, boolean recursive )
	{
		if( CollectionUtils.isInvalid( dir ) ) return;

		List<File> files = AppPaths.listFiles( dir.toFile(), category, recursive );
		if( CollectionUtils.isEmpty( files ) )
		{
			Log.logger.info( strings[ 17 ], category, dir );
		}
		else for( File file : files )
		{
			loadFile( file );
		}
	}

	/**
	 * Loads the entries of a catalog file.
	 *
	 * @param file the file to load from.
	 */
	public void loadFile( File file )
	{
		loadFileInto( file, null );
	}

	/**
	 * Loads from a file.
	 *
	 * @param file the file
	 * @param entryInfo the version.
	 */
	public void loadFileInto( File file, EntryInfo entryInfo )
	{
		List<ProjectEntry> list = null;
		try
		{
			list = ProjectEntry.parse( file, null );
		}
		catch( SAXException | IOException | ParserConfigurationException saxex )
		{
			Log.logger.debug( Log.describe( saxex ) );
		}

		// the first entry supplies the short name

		if( !CollectionUtils.isEmpty( list ) )
		{
			setShortName( list.get( 0 ).getShortName() );
		}

		if( list == null )
		{
			return;
		}

		for( ProjectEntry entry : list )
		{
			entry.setEntryInfo( entryInfo );
			put( entry );
		}
	}

	/**
	 * Exports the data of a catalogue into a file.
	 *
	 * @param entryInfo the folder.
	 * @param all       whether to export all entries or find by name.
	 * @param key       the name.
	 * @param dir       the directory.
	 */
	public void export( EntryInfo entryInfo, boolean all, String key, Path dir )
	{
		// Create a new document factory.
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();

			// Make a new document with the dbf
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement( strings[ 36 ] );
			doc.appendChild( rootElement );
			rootElement.setAttribute( strings[ 38 ], SystemInfo2.getVersion() );
			rootElement.setAttribute( strings[ 49 ], SystemInfo2.getBuild() );

			if( all )
			{
				// Iterate through the sorted entries
				for( ProjectEntry pe : sortedEntries() )
				{
					// append the entry at the root
					appendEntry( doc, rootElement, pe, EMPTY_STRING );
				}
			}
			else
			{
				ProjectEntry entry = find( key, entryInfo );

				if( entry != null )
				{
					// build with this sub element
					appendEntry( doc, rootElement, entry, EMPTY_STRING );
				}
				else if( entryInfo != null )
				{
					Log.info( strings[ 44 ], entryInfo.getTag( true ) );
				}
			}

			// Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transf = tFactory.newTransformer();
			transf.setOutputProperty( strings[ 25 ], strings[ 8 ] );
			transf.setOutputProperty( strings[ 29 ], EMPTY_STRING );
			DOMSource source = new DOMSource( doc );

			// Save in a file
			File file = FileUtils2.resolveFile( dir, fileNameFor( entryInfo ) );
			StreamResult result = new StreamResult( file );
			// Write the contents to file
			transf.transform( source, result );
		}
		catch( ParserConfigurationException pcex )
		{
			Log.logger.debug( Log.describe( pcex ) );
		}
		catch( TransformerException tfex )
		{
			Log.logger.debug( Log.describe( tfex ) );
		}
	}

	/**
	 * Creates an element with a named tag, and a text value.
	 *
	 * @param doc   the document.
	 * @param e     the root element.
	 * @param tag   the element tag.
	 * @param value the text value.
	 */
	private void appendTextElement( Document doc, Element e, String tag, String value )
	{
		Element textElement = doc.createElement( tag );
		Text text = doc.createTextNode( value );
		textElement.appendChild( text );
		e.appendChild( textElement );
	}

	/**
	 * Appends an entry to the build.
	 *
	 * @param doc   the document.
	 * @param root  the root element.
	 * @param value the entry to append.
	 * @param rev   the revision.
	 */
	protected void appendEntry( Document doc, Element root, ProjectEntry value, String rev )
	{
		// Compose a sub element for this entry.
		Element entryElem = doc.createElement( strings[ 41 ] );
		root.appendChild( entryElem );
		entryElem.setAttribute( strings[ 42 ], value.getIdentifier() );
		entryElem.setAttribute( strings[ 40 ], value.getReference() );

		// Append the properties.
		appendTextElement( doc, entryElem, strings[ 9 ], getShortName() );
		appendTextElement( doc, entryElem, strings[ 46 ], value.getDisplayName() );
		appendTextElement( doc, entryElem, strings[ 35 ], value.getScope().toString() );
		appendTextElement( doc, entryElem, strings[ 21 ], String.valueOf( value.getPriority() ) );
		appendTextElement( doc, entryElem, strings[ 32 ], value.getState().toString() );
		appendTextElement( doc, entryElem, strings[ 20 ], value.getComment() );

		// Append the default revision indicator.
		if( rev == null || rev.equals( EMPTY_STRING ) )
		{
			rev = AppConfig.getCurrent().getDefaultRevision();
		}
		appendTextElement( doc, entryElem, strings[ 26 ], rev );
	}
}
