package app.archive;

import java.util.HashSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A page parsed by jsoup and cut down for reading: scripts, styles, frames, embedded objects and
 * forms are removed. content is the body that remains, urls the image addresses it still shows, as
 * written in the page.
 */
public class HtmlDocument {
	public Document document;
	public Element content;
	public HashSet<String> urls = new HashSet<>();

	public HtmlDocument( String html )
	{
		document = Jsoup.parse( html );
		document.select( "script, noscript, style, iframe, frame, object, embed, form" ).remove();
		content = document.body();
		for( Element image : content.select( "img[src]" ) )
			urls.add( image.attr( "src" ) );
	}

	public void setPretty( boolean pretty )
	{
		document.outputSettings().prettyPrint( pretty );
	}
}
