/*
 * Holds one JDOM document for the user-access store and moves it between memory, files and
 * strings. It is built around an existing node for saving, or empty for loading, after which load
 * replaces the document with the parsed file. Both output paths use JDOM's pretty format. getRoot
 * wraps the root element in a JdomXmlNode for reading.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public final class XmlStore implements XmlDocument
{
	private static final Logger trace = LoggerFactory.getInstance();

	/**
	 * Replaced as a whole by load; the empty document from the no-argument constructor only fills
	 * the field until then.
	 */
	private Document document;

	public XmlStore()
	{
		trace.enter();
		this.document = new Document();
		trace.leave();
	}
	public XmlStore(XmlNode node)
	{
		trace.enter( node);
		this.document = new Document( node.getElement());
		trace.leave();
	}

	@Override
	public final String toXmlString()
	{
		trace.enter();
		String xml = null;
		try
		{
			final XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
			xml = out.outputString( this.document);
			// Only the length is logged: the text may hold wrapped keys and check values.
			trace.info( xml.length());
		}
		catch( Exception e)
		{	
			trace.log( LogLevel.ERR);
			throw e;
		}
		trace.leave();
		return xml;
	}
	@Override
	@SneakyThrows
	public final void save( String filePath)
	{
		trace.enter( filePath);
		try
		{
			File f = new File( filePath);
			if( !f.exists())
				f.createNewFile();

			final XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
			// FileOutputStream truncates an existing file, and try-with-resources closes it even
			// when output fails.
			try( FileOutputStream os = new FileOutputStream( filePath))
			{
				out.output( this.document, os);
			}

			trace.info( "[%s] has been saved", filePath);
		}
		catch( Exception e)
		{	
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{
			trace.leave();
		}
	}
	@Override
	public final XmlNode getRoot()
	{
		trace.enter();
		XmlNode rt = null;
		try
		{
			Element root = this.document.getRootElement();

			// The wrapper is made by name, then pointed at the existing element, so reads go to
			// the loaded tree.
			rt = new JdomXmlNode( root.getName());
			rt.setElement( root);

			trace.info( rt, rt.getName());
		}
		finally
		{
			trace.leave( rt);
		}
		return rt;
	}
	@Override
	@SneakyThrows
	public final void load( String filePath)
	{
		trace.enter( filePath);
		try
		{	
			SAXBuilder sxb = new SAXBuilder();
			// Never resolve external entities or DTDs
			sxb.setEntityResolver( (publicId, systemId) -> new InputSource( new StringReader( "")));
			Document d     = sxb.build( new File( filePath));
			this.document  = d;

			trace.info( "[%s] has been loaded", filePath);
		}
		catch( Exception e)
		{
			trace.log( LogLevel.ERR);
			throw e;
		}
		finally
		{	
			trace.leave();
		}
	}
}
