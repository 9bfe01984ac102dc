/*
 * Collects asset and credential records from an XML manifest or permission request document by
 * running a SAX parse with this object as the handler. parseManifest feeds the bytes to the
 * parser, which calls startElement, characters and endElement in document order. The root element
 * picks the mode. Each later element does one of three things: it opens a new record, fills fields
 * of the open record from attributes or buffered text, or, on its end tag, appends that record to
 * one of the lists. Callers read the results through the getters after parseManifest returns.
 */
package com.config;

import com.prinerex.Logger2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ManifestParser extends DefaultHandler
{

	/**
	 * Every result list starts empty and the root fields start null. They are set only here, so a
	 * second parseManifest on the same instance keeps the first root's namespace and appends to
	 * the same lists.
	 */
	public ManifestParser()
	{
		this( 0 );
	}

	private ManifestParser( int i )
	{
		m_PersistentFileLocks = new ArrayList();
		m_Assets = new ArrayList();
		m_bdls = new ArrayList();
		m_BindingUnitArea = false;
		m_SigFileList = new ArrayList();
		m_CurrentEntry = null;
		m_CurrentSigFile = null;
		m_Text = null;
		m_DiscId = null;
		m_NamespaceUri = null;
		m_NamespacePrefix = null;
		m_OrganizationId = null;
		m_ProgressiveAssets = new ArrayList();
		m_Root = null;
		m_PhaseNumber = 0;
	}

	/**
	 * Each list getter returns the field itself, not a copy, so changes made by the caller show up
	 * in this parser's state.
	 */
	public final ArrayList getPersistentFileCredentials()
	{
		return m_PersistentFileLocks;
	}

	public final ArrayList getAssets()
	{
		return m_Assets;
	}

	public final ArrayList getBindingUnitCredentials()
	{
		return m_bdls;
	}

	public final boolean isBindingUnitArea()
	{
		return m_BindingUnitArea;
	}

	public final ArrayList getCredentials()
	{
		return m_SigFileList;
	}

	public final String getDiscId()
	{
		return m_DiscId;
	}

	public final String getNamespaceUri()
	{
		return m_NamespaceUri;
	}

	public final String getOrgId()
	{
		return m_OrganizationId;
	}

	public final String getRootName()
	{
		return m_Root;
	}

	/**
	 * A null or empty buffer returns with nothing recorded. A parse error is logged and swallowed,
	 * leaving in the lists whatever records were completed before the failure.
	 */
	public final void parseManifest( byte buffer[], boolean flag )
	{
		try
		{
			if ( ( null == buffer ) || ( 0 == buffer.length ) )
			{
				Logger2.error( "Input data is null" );
				return;
			}
			// External general and parameter entities and external DTD loading are switched off
			// before the parser is built; a factory that rejects one of these features keeps its
			// default for it.
			SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
			saxparserfactory.setValidating( false );
			disableFeature( saxparserfactory, "http://xml.org/sax/features/external-general-entities" );
			disableFeature( saxparserfactory, "http://xml.org/sax/features/external-parameter-entities" );
			disableFeature( saxparserfactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd" );
			SAXParser saxparser = saxparserfactory.newSAXParser();
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream( buffer );
			saxparser.parse( bytearrayinputstream, this );
		}
		catch ( SAXException saxexception )
		{
			Logger2.printStackTrace( saxexception.getStackTrace() );
			return;
		}
		catch ( ParserConfigurationException parserconfigurationexception )
		{
			Logger2.printStackTrace( parserconfigurationexception.getStackTrace() );
			return;
		}
		catch ( IOException ioexception )
		{
			Logger2.printStackTrace( ioexception.getStackTrace() );
		}
	}

	public final void startElement( String s, String s1, String s2, Attributes attributes )
	{
		// Until a root has supplied a namespace URI, each element is only checked as a possible
		// root and nothing else is recorded.
		if ( null == m_NamespaceUri )
		{
			// The suffix picks the mode and the text before it becomes the prefix. A qName of
			// "pr:PermissionRequestFile" gives phase 1 and prefix "pr", and "x:Manifest" gives
			// phase 0 and prefix "x".
			if ( s2.toLowerCase().endsWith( ":permissionrequestfile" ) )
			{
				m_PhaseNumber = 1;
				m_NamespacePrefix = s2.substring( 0, s2.toLowerCase().lastIndexOf( ":permissionrequestfile" ) );
			}
			else if ( s2.toLowerCase().endsWith( ":manifest" ) )
			{
				m_PhaseNumber = 0;
				m_NamespacePrefix = s2.substring( 0, s2.toLowerCase().lastIndexOf( ":manifest" ) );
			}
			else
			{
				return;
			}
			m_Root = s2.toLowerCase();
			for ( int i = 0; i < attributes.getLength(); i++ )
			{
				// The attribute whose lowercased name starts with "xmlns:" plus the prefix
				// supplies the namespace URI, which ends root detection.
				if ( attributes.getQName( i ).toLowerCase().startsWith( "xmlns:" + m_NamespacePrefix ) )
				{
					m_NamespaceUri = attributes.getValue( i );
					continue;
				}
				if ( attributes.getQName( i ).equalsIgnoreCase( "orgid" ) )
				{
					m_OrganizationId = attributes.getValue( i );
					continue;
				}
				if ( attributes.getQName( i ).equalsIgnoreCase( "appid" ) )
				{
					attributes.getValue( i );
					continue;
				}
				if ( attributes.getQName( i ).equalsIgnoreCase( "discID" ) )
				{
					m_DiscId = attributes.getValue( i );
				}
			}

			return;
		}
		// Start tags whose lowercased name ends with "credential" open a new SignatureVerifier,
		// and those ending with "asset" open a new CertRecord. This also matches
		// bd-bindingunitareacredential, persistentfilecredential and ProgressiveAsset. The fields
		// below go to whichever record was opened last.
		if ( s2.toLowerCase().endsWith( "credential" ) )
		{
			m_CurrentSigFile = new SignatureVerifier();
		}
		else if ( s2.toLowerCase().endsWith( "asset" ) )
		{
			m_CurrentEntry = new CertRecord();
		}

		switch ( m_PhaseNumber )
		{
			case 0:
				if ( null != m_CurrentEntry )
				{
					if ( s2.equalsIgnoreCase( "Asset" ) || s2.equalsIgnoreCase( "ProgressiveAsset" ) )
					{
						for ( int i = 0; i < attributes.getLength(); i++ )
						{
							String elementName = attributes.getQName( i );
							if ( elementName.equalsIgnoreCase( "VPFilename" ) )
							{
								m_CurrentEntry.token = attributes.getValue( i );
							}
							else if ( elementName.equalsIgnoreCase( "credentialID" ) )
							{
								// The first two characters are dropped and the rest is parsed as
								// decimal, so "0x10" gives 10. Text that is not a decimal number
								// after those two characters makes parseInt throw
								// NumberFormatException.
								m_CurrentEntry.priority = Integer.parseInt( attributes.getValue( i ).substring( 2 ) );
							}
							else if ( elementName.equalsIgnoreCase( "digestAlgorithm" ) )
							{
								attributes.getValue( i );
							}
							else if ( elementName.equalsIgnoreCase( "digestValue" ) )
							{
								attributes.getValue( i );
							}
						}
					}
					else if ( s2.equalsIgnoreCase( "BUDAFile" ) )
					{
						// Takes the first attribute, whatever its name.
						m_CurrentEntry.label = attributes.getValue( 0 );
					}
				}
				if ( null != m_CurrentSigFile && s2.equalsIgnoreCase( "Credential" ) )
				{
					for ( int i = 0; i < attributes.getLength(); i++ )
					{
						String elementName = attributes.getQName( i );
						if ( elementName.equalsIgnoreCase( "ID" ) )
						{
							m_CurrentSigFile.keyIndex = Integer.parseInt( attributes.getValue( i ).substring( 2 ) );
						}
						else if ( elementName.equalsIgnoreCase( "grantorHash" ) )
						{
							m_CurrentSigFile.digest = attributes.getValue( i );
						}
					}

				}
				break;
			case 1:
				if ( s2.equalsIgnoreCase( "bd-bindingunitarea" ) )
				{
					String s6 = attributes.getValue( 0 );
					// An element with no attributes also counts, because getValue(0) then returns
					// null. Only a first attribute other than empty or "true" (ignoring case)
					// leaves the flag unchanged, and nothing here sets it back to false.
					if ( null == s6 || s6.equals( "" ) || s6.equalsIgnoreCase( "true" ) )
					{
						m_BindingUnitArea = true;
					}
				}
				if ( null != m_CurrentSigFile )
				{
					if ( s2.equalsIgnoreCase( "grantoridentifier" ) )
					{
						// The value after its first two characters is read as hexadecimal into a
						// long and then narrowed to int. So "0xffffffff" becomes 4294967295 and
						// then -1, and a value above Long.MAX_VALUE makes parseLong throw.
						m_CurrentSigFile.lengthCode = (int)Long.parseLong( attributes.getValue( 0 ).substring( 2 ), 16 );
					}
					else if ( s2.equalsIgnoreCase( "expirationdate" ) )
					{
						m_CurrentSigFile.publicKeyHash = attributes.getValue( 0 );
					}
					else if ( s2.equalsIgnoreCase( "filename" ) )
					{
						// Each read attribute is added to nameList and each write attribute to
						// typeList, in attribute order.
						for ( int i = 0; i < attributes.getLength(); i++ )
						{
							if ( attributes.getQName( i ).equalsIgnoreCase( "read" ) )
							{
								m_CurrentSigFile.nameList.add( attributes.getValue( i ) );
							}
							else if ( attributes.getQName( i ).equalsIgnoreCase( "write" ) )
							{
								m_CurrentSigFile.typeList.add( attributes.getValue( i ) );
							}
						}
					}
				}
				break;
		}
	}

	public final void endElement( String s, String s1, String s2 )
	{
		// Records are stored only on their matching end tag, so an element cut off by a parse
		// error leaves its record out of every list.
		switch ( m_PhaseNumber )
		{
			case 0:
				if ( null != m_CurrentEntry )
				{
					// m_CurrentEntry is not cleared after it is added; it stays set until the next
					// asset start tag replaces it.
					if ( s2.equalsIgnoreCase( "Asset" ) )
					{
						m_Assets.add( m_CurrentEntry );
					}
					else if ( s2.equalsIgnoreCase( "ProgressiveAsset" ) )
					{
						m_ProgressiveAssets.add( m_CurrentEntry );
					}
				}
				if ( null != m_CurrentSigFile && s2.equalsIgnoreCase( "Credential" ) )
				{
					m_SigFileList.add( m_CurrentSigFile );
					return;
				}
				break;
			case 1:
				if ( null != m_CurrentSigFile )
				{
					// The version marks the list the credential went into: 1 for binding unit area
					// credentials, 0 for persistent file credentials.
					if ( s2.equalsIgnoreCase( "bd-bindingunitareacredential" ) )
					{
						m_CurrentSigFile.version = 1;
						m_bdls.add( m_CurrentSigFile );
						return;
					}
					else if ( s2.equalsIgnoreCase( "persistentfilecredential" ) )
					{
						m_CurrentSigFile.version = 0;
						m_PersistentFileLocks.add( m_CurrentSigFile );
						return;
					}
					else if ( s2.equalsIgnoreCase( "filename" ) )
					{
						// m_Text holds the last characters chunk seen, so these reads take the
						// text delivered just before this end tag; an element with no text of its
						// own gets whatever chunk came before it.
						m_CurrentSigFile.dataList.add( m_Text );
						return;
					}
					else if ( s2.equalsIgnoreCase( "signature" ) )
					{
						m_CurrentSigFile.signatureValue = m_Text;
						return;
					}
					else if ( s2.equalsIgnoreCase( "certchainfileid" ) )
					{
						m_CurrentSigFile.certificateData = m_Text;
						return;
					}
				}
				break;
		}

		return;
	}

	public final void characters( char c[], int i, int j ) throws SAXException
	{
		// Replaces rather than appends, so only the most recent chunk is kept for endElement.
		m_Text = new String( c, i, j );
	}

	/**
	 * Sets one parser feature to false and ignores any exception from a factory that does not
	 * recognise or support it.
	 */
	private static void disableFeature( SAXParserFactory saxparserfactory, String feature )
	{
		try
		{
			saxparserfactory.setFeature( feature, false );
		}
		catch ( Exception featureexception )
		{
			// parser does not support the feature; keep its defaults
		}
	}

	private ArrayList m_PersistentFileLocks;
	private ArrayList m_Assets;
	private ArrayList m_bdls;
	/**
	 * Only ever set to true, from a bd-bindingunitarea element.
	 */
	private boolean m_BindingUnitArea;
	private ArrayList m_SigFileList;
	private CertRecord m_CurrentEntry;
	private SignatureVerifier m_CurrentSigFile;
	private String m_Text;
	private String m_DiscId;
	/**
	 * Stays null until a root element's xmlns attribute matches the prefix; startElement uses it
	 * as the marker that the root was found.
	 */
	private String m_NamespaceUri;
	private String m_NamespacePrefix;
	private String m_OrganizationId;
	private ArrayList m_ProgressiveAssets;
	private String m_Root;
	/**
	 * 0 after a manifest root and 1 after a permission request file root; it selects the branch
	 * taken in startElement and endElement.
	 */
	private int m_PhaseNumber;
}
