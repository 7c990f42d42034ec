/*
 * Rewrites an XML web archive by streaming it from inputFile to outputFile through a pull parser
 * and serializer, copying each event across. The first data text inside mainResource is
 * Base64-decoded, cleaned by rewriteHtml and re-encoded; the page's visible text is appended to
 * textFile, and the page's URLs go into seenUrls. Later subresource ArchiveResource entries are
 * then dropped when their mimeType matches a fixed encoded prefix and their URL is not in
 * seenUrls. Because of this, mainResource must come before subresources in the input.
 */
package app.archive;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import app.util.BrowserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WebArchiveConverter {
	/**
	 * Charset used only for the main HTML bytes, both decoding and re-encoding; the archive XML
	 * itself is always read and written as UTF-8.
	 */
	public String encoding;
	public File inputFile;
	public File outputFile;
	public File textFile;
	public boolean skipResource;
	/**
	 * These flags carry parser state between loop iterations; they start false and convert never
	 * resets them.
	 */
	public boolean inMainResource;
	public boolean dataRewritten;
	/**
	 * Stays null until rewriteHtml runs, so a subresource met first throws here, which makes
	 * convert delete its output.
	 */
	public HashSet seenUrls;

	public WebArchiveConverter( String encoding, File inputFile, File outputFile, File textFile )
	{
		if( encoding == null )
			this.encoding = "UTF-8";
		else
			this.encoding = encoding;
		this.inputFile = inputFile;
		this.outputFile = outputFile;
		this.textFile = textFile;
	}

	public final String rewriteHtml( String html ) throws UnsupportedEncodingException {
		// Clean up HTML
		HtmlDocument htmlDocument = new HtmlDocument( html );
		htmlDocument.setPretty( false );
		String newHtml = htmlDocument.document.outerHtml();

		// Save the text
		String newText = htmlDocument.content.text().replaceAll("\u00A0", " ");
		if( ! TextUtils.isEmpty( newText ) )
			BrowserUtils.appendBytes( textFile, newText.getBytes() );

		// Save relevant URLs
		seenUrls = htmlDocument.urls;

		// Return the cleaned HTML, Base64-encoded
		return new String(Base64.encode( newHtml.getBytes(encoding), Base64.NO_WRAP ), encoding );
	}

	public void convert()
	{
        XmlPullParser inputParser = Xml.newPullParser();
        XmlSerializer outputSerializer = Xml.newSerializer();

		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream( inputFile );
			outputStream = new FileOutputStream( outputFile );
			inputParser.setInput( inputStream, "UTF-8");
			outputSerializer.setOutput( outputStream, "UTF-8" );

			int eventType = inputParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch( eventType ) {
					case XmlPullParser.START_DOCUMENT:
						outputSerializer.startDocument( "UTF-8", false );
						break;

					case XmlPullParser.START_TAG:
						String startTagName = inputParser.getName();
						if ( startTagName.equals( "mainResource" ) ) {
							inMainResource = true;
						} else if ( startTagName.equals( "subresources" ) ) {
							inMainResource = false;
						}

						if( ! inMainResource && startTagName.equals( "ArchiveResource" ) ) {
							eventType = inputParser.nextTag();
							// Assumes url and mimeType are the first two child elements, in that
							// order; nextText leaves the parser on each END_TAG, so the loop never
							// sees those end tags and they are written by hand below.
							String urlValue = inputParser.nextText();
							String url = new String( Base64.decode( urlValue, Base64.DEFAULT) );
							String shortUrl = (url.startsWith( "http:" )) ? url.substring( 5 ) :
												(url.startsWith( "https:" )) ? url.substring( 6 ) : url;
							eventType = inputParser.nextTag();
							String mimeType = inputParser.nextText();
							// mimeType stays Base64-encoded, so the prefix is compared in its
							// encoded form.
							if( mimeType.startsWith("aW1hZ2U") && ! seenUrls.contains( url ) && ! seenUrls.contains( shortUrl ) )
								skipResource = true;
							else {
								skipResource = false;
								outputSerializer.startTag( "", startTagName );

								outputSerializer.startTag( "", "url" );
								outputSerializer.text( urlValue );
								outputSerializer.endTag( "", "url" );

								outputSerializer.startTag( "", "mimeType" );
								outputSerializer.text( mimeType);
								outputSerializer.endTag( "", "mimeType" );
								// Leaves the switch so the generic startTag below does not write
								// ArchiveResource a second time.
								break;
							}
						}
						if( ! skipResource )
							outputSerializer.startTag( "", startTagName );
						break;

					case XmlPullParser.END_TAG:
						String endTagName = inputParser.getName();
						// The end tag is tested before skipResource is reset, so a skipped
						// ArchiveResource's own end tag is dropped too.
						if( ! skipResource )
							outputSerializer.endTag( "", endTagName );
						if( endTagName.equals( "ArchiveResource" ) )
							skipResource = false;
						break;

					case XmlPullParser.TEXT:
						if( skipResource )
							break;
						String text = inputParser.getText();
						// getName is the serializer's innermost open element, so only text
						// directly inside the first main data element is rewritten.
						if ( inMainResource && ! dataRewritten && outputSerializer.getName().equals( "data" ) ) {
							// transform data element in document
							text = rewriteHtml( new String( Base64.decode( text, Base64.DEFAULT ), encoding ) );
							dataRewritten = true;
						}
						outputSerializer.text( text );
						break;
				}
				eventType = inputParser.next();
			}

			outputSerializer.endDocument();
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			// Removes the partial output after any failure.
			outputFile.delete();
		}
		finally {
			if( inputStream != null ) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if( outputStream != null ) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
