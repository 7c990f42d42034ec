/*
 * Copies an MHTML file, splitting it into parts on the MIME boundary taken from the first boundary
 * parameter found anywhere in the text. filterFile walks the parts in order. While seenUrls is
 * null, an HTML part goes through rewritePart and rewriteHtml. Once seenUrls is set, image parts
 * whose Content-Location it lacks are dropped together with their delimiter. Everything else,
 * including the preamble and the closing piece, is copied unchanged, and any failure deletes the
 * output file.
 */
package app.archive;

import android.util.Base64;

import codec.quotedprintable.QuotedPrintableCodec;
import codec.quotedprintable.QuotedPrintableException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MHTML counterpart of WebArchiveConverter: copies a page saved as MHTML, rewrites its first
 * HTML part the same way (appending the page text to the text file) and drops image parts whose
 * location the rewritten page does not reference.
 */
public class ContentFilter extends WebArchiveConverter {
	/**
	 * Takes the boundary value with or without quotes, stopping at a quote, whitespace or
	 * semicolon; for boundary="abc" the group is abc.
	 */
	public static final Pattern BOUNDARY = Pattern.compile( "boundary=\"?([^\"\\s;]+)" );
	public static final Pattern HEADER_END = Pattern.compile( "\r?\n\r?\n" );

	public ContentFilter( String encoding, File inputFile, File outputFile, File textFile )
	{
		super( encoding, inputFile, outputFile, textFile );
	}

	/**
	 * Finds the first line, in any case, that starts with the header name and returns its value up
	 * to a semicolon or line end, trimmed, or "" when the header is absent. For "Content-Type:
	 * text/html; charset=utf-8" it returns "text/html". The name goes into the pattern unquoted.
	 */
	public static String header( String headers, String name )
	{
		Matcher matcher = Pattern.compile( "(?im)^" + name + ":\\s*([^;\\r\\n]*)" ).matcher( headers );
		return matcher.find() ? matcher.group( 1 ).trim() : "";
	}

	/**
	 * Decodes an HTML part, rewrites it and encodes it again in the part's own transfer encoding.
	 */
	public final String rewritePart( String body, String transferEncoding ) throws IOException, QuotedPrintableException
	{
		QuotedPrintableCodec codec = new QuotedPrintableCodec( true );
		// Any other transfer encoding (7bit, 8bit or none) means the body is raw bytes held as
		// ISO-8859-1 chars, which are turned back into bytes and read in the page encoding.
		boolean base64 = transferEncoding.equalsIgnoreCase( "base64" );
		boolean quoted = transferEncoding.equalsIgnoreCase( "quoted-printable" );
		String html;
		if( base64 )
			html = new String( Base64.decode( body, Base64.DEFAULT ), encoding );
		else if( quoted )
			html = codec.decode( body, encoding );
		else
			html = new String( body.getBytes( "ISO-8859-1" ), encoding );

		// The result of rewriteHtml is taken as Base64 text and decoded to bytes before being
		// encoded again in the part's own transfer encoding.
		byte[] newHtml = Base64.decode( rewriteHtml( html ), Base64.DEFAULT );
		if( base64 )
			return new String( Base64.encode( newHtml, Base64.DEFAULT ), "ISO-8859-1" );
		if( quoted )
			return codec.encode( new String( newHtml, encoding ), encoding ) + "\r\n";
		return new String( newHtml, "ISO-8859-1" ) + "\r\n";
	}

	public void filterFile()
	{
		try {
			byte[] data = new byte[(int) inputFile.length()];
			DataInputStream inputStream = new DataInputStream( new FileInputStream( inputFile ) );
			inputStream.readFully( data );
			inputStream.close();
			// ISO-8859-1 maps each byte to one char, so untouched parts are written back byte for byte.
			String mht = new String( data, "ISO-8859-1" );
			Matcher boundary = BOUNDARY.matcher( mht );
			if( ! boundary.find() )
				throw new IOException( "no MIME boundary in " + inputFile );
			String delimiter = "--" + boundary.group( 1 );
			// Limit -1 keeps trailing empty pieces, so the text after the last delimiter survives;
			// parts[0] is everything before the first delimiter, including the message headers.
			String[] parts = mht.split( Pattern.quote( delimiter ), -1 );

			StringBuilder out = new StringBuilder( parts[0] );
			// The last piece is the closing "--" and what follows it.
			for( int i = 1; i < parts.length; i++ ) {
				String part = parts[i];
				Matcher headerEnd = HEADER_END.matcher( part );
				// The last piece, and any part with no blank line ending its headers, is copied as
				// it is. headers keeps the blank line, so the body starts right after it.
				if( i < parts.length - 1 && headerEnd.find() ) {
					String headers = part.substring( 0, headerEnd.end() );
					String type = header( headers, "Content-Type" ).toLowerCase();
					// The HTML test is exact because header() has already cut off parameters such
					// as charset.
					if( seenUrls == null && type.equals( "text/html" ) ) {
						part = headers + rewritePart( part.substring( headerEnd.end() ), header( headers, "Content-Transfer-Encoding" ) );
					} else if( seenUrls != null && type.startsWith( "image/" ) ) {
						String url = header( headers, "Content-Location" );
						String shortUrl = (url.startsWith( "http:" )) ? url.substring( 5 ) :
											(url.startsWith( "https:" )) ? url.substring( 6 ) : url;
						// continue skips the append below, so a dropped part loses its delimiter
						// too and the remaining parts stay well formed.
						if( ! seenUrls.contains( url ) && ! seenUrls.contains( shortUrl ) )
							continue;
					}
				}
				out.append( delimiter ).append( part );
			}

			FileOutputStream outputStream = new FileOutputStream( outputFile );
			outputStream.write( out.toString().getBytes( "ISO-8859-1" ) );
			outputStream.close();
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			// Any failure removes the partial output file.
			outputFile.delete();
		}
	}
}
