/*
 * Runs Readability over raw HTML and keeps the resulting document, its body and the set of img src
 * values found in that body. The set holds each address once and is filled only at construction,
 * so later edits to content do not update it.
 */
package app.archive;

import java.util.HashSet;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import ru.velralin.browser.readability.Readability;

/**
 * A page cut down for reading: the article that Readability picks, under the page's title.
 * content is its body, urls the image addresses it still shows, as written in the page.
 */
public class HtmlDocument {
	public Document document;
	public Element content;
	public HashSet<String> urls = new HashSet<>();

	public HtmlDocument( String html )
	{
		Readability readability = new Readability( html );
		readability.init();
		document = readability.getDocument();
		content = document.body();
		for( Element image : content.select( "img[src]" ) )
			urls.add( image.attr( "src" ) );
	}

	public void setPretty( boolean pretty )
	{
		document.outputSettings().prettyPrint( pretty );
	}
}
