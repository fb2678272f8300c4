/*
 * Shared helpers for message files. ensureDirectory validates or creates the drop folder, and
 * createDropper binds an atomic dropper to one file name in it. sendMessage renders an XmlMessage
 * through that dropper and then waits for the file to be removed again. The expected order is
 * directory, then droppers, then any number of sends, and failures are reported as
 * MessageGenerationException.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper.ContentProvider;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers for writing XML message files through atomic file droppers.
 */
public class MessageFiles
{
	/**
	 * Ten seconds converted to milliseconds, that is 10000, and handed to every dropper as its
	 * timeout.
	 */
	static private final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis( 10 );

	static public void addTimeGenerated( final Document document, final Element rootElement )
	{
		// The stamp is local time as fourteen digits, from year down to seconds, with no
		// separators.
		final String now = LocalDateTime.now().format( DateTimeFormatter.ofPattern( "yyyyMMddHHmmss" ) );
		XmlUtilities.appendChildElement( document, rootElement, now, "TimeGenerated" );
	}

	static public AtomicFileDropper createDropper( final File directory, final String fileName ) 
			throws MessageGenerationException
	{
		try
		{
			return new AtomicFileDropper(
					directory, fileName, timeoutMillis );
		}
		catch ( IOException e )
		{
			throw new MessageGenerationException(
					"Existing file can not be deleted: " + fileName, e );
		}
	}

	static public File ensureDirectory( final String directoryPath )
			throws MessageGenerationException
	{
		final File directory = new File( directoryPath );
		// mkdirs is tried only when the path is absent. The later checks still run, so an existing
		// plain file or an unwritable folder is rejected as well.
		if ( !directory.exists() && !directory.mkdirs() )
		{
			throw new MessageGenerationException( MessageFormat.format(
					"Failed to create directory {0}.", directory.getAbsolutePath() ) );
		}
		if ( !directory.isDirectory() )
		{
			throw new MessageGenerationException(
					MessageFormat.format( "Expected {0} to be a directory but found a file.", directoryPath ) );
		}
		if ( !FileOperations.canWriteDirectory( directory ) )
		{
			throw new MessageGenerationException( MessageFormat.format(
					"File {0} could not be saved. Please check if you have write permission.",
					directoryPath ) );
		}
		return directory;
	}


	static public void sendMessage( final XmlMessage primordialMessage, final AtomicFileDropper dropper, final String fileName )
			throws MessageGenerationException
			{
		// Exceptions from message creation are turned into IOException because getContent may only
		// throw that type. They then surface below as "File cannot be written".
		final ContentProvider contentProvider = new ContentProvider()
		{
			@Override
			public byte[] getContent() throws IOException
			{
				try
				{
					return primordialMessage.createMessage();
				}
				catch ( Exception e )
				{
					throw new IOException( e );
				}
			}
		};

		try
		{
			// The trace renders the message a second time through the same provider. Success also
			// requires the dropped file to disappear within the wait; otherwise a TimeoutException
			// is raised and reported as a timeout.
			dropper.write( contentProvider );
			DebugUtilities.printTrace( 
					MessageFormat.format( "Sent: {0} :\n{1}", fileName ),
					new String( contentProvider.getContent() ) );
			if ( !dropper.waitForDeletion() )
			{
				throw new TimeoutException();
			}
		}
		catch ( IOException e )
		{
			throw new MessageGenerationException(
					"File cannot be written " + fileName, e );
		}
		catch ( TimeoutException e )
		{
			throw new MessageGenerationException(
					"Timeout occurred while writting " + fileName, e );
		}
	}
}
