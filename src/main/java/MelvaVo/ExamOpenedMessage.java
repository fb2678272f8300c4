/*
 * Builds the XML payload announcing that an order was opened. A fresh DOM document gets an
 * ExamOpened root with one MainExam child, which carries the order's patient id as MRN and its
 * accession number. The document is then serialized by emitXml with the encoding name from
 * XmlMessage and returned as bytes.
 */
package MelvaVo;

import static XmlUtilities.XmlUtilities.appendChildElement;
import static XmlUtilities.XmlUtilities.emitXml;

import UserXml.XmlUser;

import com.syrobex.worklist.integration.OrderId;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ExamOpenedMessage
 *
 * Creates an ExamOpened element holding a MainExam element
 * with the MRN and the AccessionNumber of the order.
 */
public class ExamOpenedMessage extends XmlMessage
{
	static private final String rootName = "ExamOpened";

	/**
	 * The login id is passed up as the message name. A null order id surfaces only later, when
	 * createMessage dereferences it and reports the failure as MessageGenerationException.
	 */
	public ExamOpenedMessage( final String loginId, final XmlUser user, final OrderId orderId )
	{
		super( loginId, user, orderId );
	}

	@Override
	protected String getRootElementName()
	{
		return rootName;
	}

	@Override
	public byte[] createMessage() throws MessageGenerationException
	{
		// Every exception raised in this block is rethrown as one MessageGenerationException with
		// the original kept as cause, so callers handle a single checked type. This covers parser
		// configuration, a missing patient id or accession number, and serialization.
		try
		{
			final DocumentBuilderFactory docu_factory = 
					DocumentBuilderFactory.newInstance();
			final DocumentBuilder  docu_build 
			= docu_factory.newDocumentBuilder();
			final Document document = docu_build.newDocument();

			final Element rootElement = 
					document.createElement( getRootElementName() );
			document.appendChild(rootElement);

			final Element mainExam = document.createElement( "MainExam" );
			rootElement.appendChild( mainExam );

			appendChildElement( 
					document, mainExam, getOrderId().getPatientId().toString(), "MRN" );
			appendChildElement( 
					document, mainExam, getOrderId().getAccessionNumber().toString(), "AccessionNumber" );

			final String rv = emitXml( document, getEncoding() );
			return rv.getBytes();
		}
		catch ( Exception e )
		{
			final String msg = "Failed to generate XML";
			throw new MessageGenerationException( msg, e );
		}
	}
}
