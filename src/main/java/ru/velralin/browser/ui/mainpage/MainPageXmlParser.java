/*
 * Turns XML from an InputSource into weather, news or currency data, each through its own SAX
 * content handler on a freshly built reader. createNewReader makes a namespace-aware reader with
 * external entity loading turned off, and each parse method hands that reader to the handler's
 * constructor, parses, then reads the handler's result. Any failure is logged and yields null.
 */
package ru.velralin.browser.ui.mainpage;

import android.util.Log;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ru.velralin.browser.ui.mainpage.currency.MainPageCurrencyHandler;
import ru.velralin.browser.ui.mainpage.news.MainPageNewsHandler;
import ru.velralin.browser.ui.mainpage.weather.MainPageWeatherHandler;

public class MainPageXmlParser
{
	/**
	 * Returns null if the parser cannot be built; a reader whose features cannot be changed is
	 * still returned with those features left as they were.
	 */
	private static XMLReader createNewReader()
	{
		XMLReader xmlReader = null;
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			xmlReader = sp.getXMLReader();
			// внешние сущности не подгружаются
			try
			{
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception ignored)
			{
			}
		}
		catch (Exception e)
		{
			Log.w("Sputnik", e);
		}
		return xmlReader;
	}

	public static MainPageWeatherHandler.WeatherData parseWeatherXML(InputSource inSource)
	{
		MainPageWeatherHandler.WeatherData item = null;
		try
		{
			// A null reader makes the next call throw, and the catch turns that into a null
			// result.
			XMLReader xmlReader = createNewReader();
			// The handler receives the reader as well, as do the news and currency handlers below.
			MainPageWeatherHandler parser = new MainPageWeatherHandler(xmlReader);
			xmlReader.setContentHandler(parser);
			xmlReader.parse(inSource);
			item = parser.getItem();
		}
		catch (Exception e)
		{
			Log.w("Sputnik", e);
		}
		return item;
	}

	public static MainPageNewsHandler.NewsData parseNewsXML(InputSource inSource)
	{
		MainPageNewsHandler.NewsData item = null;
		try
		{
			XMLReader xmlReader = createNewReader();
			MainPageNewsHandler parser = new MainPageNewsHandler(xmlReader);
			xmlReader.setContentHandler(parser);
			xmlReader.parse(inSource);
			item = parser.getItem();
		}
		catch (Exception e)
		{
			Log.w("Sputnik", e);
		}
		return item;
	}

	public static MainPageCurrencyHandler.CurrencyData parseCurrencyXML(InputSource inSource)
	{
		MainPageCurrencyHandler.CurrencyData item = null;
		try
		{
			XMLReader xmlReader = createNewReader();
			MainPageCurrencyHandler parser = new MainPageCurrencyHandler(xmlReader);
			xmlReader.setContentHandler(parser);
			xmlReader.parse(inSource);
			item = parser.getItem();
		}
		catch (Exception e)
		{
			Log.w("Sputnik", e);
		}
		return item;
	}
}
