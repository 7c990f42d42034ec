/*
 * Builds a WidgetMovieData from a movie XML element. Single values (name, year, age restriction)
 * are set when their element closes, and image keys are added as image elements open. Each
 * repeated child such as genre or actor is appended to its own StringBuilder, joined with ", ",
 * and the closing list element (genres, actors and so on) writes the joined string to the item and
 * empties the builder. reset() creates the item and restarts the actor count.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.WidgetMovieData;

class WidgetMovieHandler extends BaseItemHandler {

	static final String XML_MOVIE_NAME = "name_ru";
	static final String XML_MOVIE_YEAR = "prodaction_year";
	static final String XML_MOVIE_AGE = "age_restriction";
	static final String XML_MOVIE_COMPANIES = "companies";
	static final String XML_MOVIE_COMPANY = "company";
	static final String XML_MOVIE_GENRES = "genres";
	static final String XML_MOVIE_GENRE = "genre";
	static final String XML_MOVIE_IMAGES = "images";
	static final String XML_MOVIE_IMAGE = "image";
	static final String XML_MOVIE_COUNTRIES = "countries";
	static final String XML_MOVIE_COUNTRY = "country";
	static final String XML_MOVIE_DIRECTORS = "directors";
	static final String XML_MOVIE_DIRECTOR = "director";
	static final String XML_MOVIE_PRODUCERS = "producers";
	static final String XML_MOVIE_PRODUCER = "producer";
	static final String XML_MOVIE_ACTORS = "actors";
	static final String XML_MOVIE_ACTOR = "actor";

	private WidgetMovieData mItem;
	/**
	 * Number of actor elements taken since the last reset(); used to cap the actor list at five
	 * names.
	 */
	private int mActorCount;

	/**
	 * These builders live across items; each is emptied only when its closing list tag is seen,
	 * not by reset().
	 */
	private StringBuilder mGenres = new StringBuilder(32);
	private StringBuilder mCountries = new StringBuilder(16);
	private StringBuilder mDirectors = new StringBuilder(16);
	private StringBuilder mProducers = new StringBuilder(32);
	private StringBuilder mCompanies = new StringBuilder(32);
	private StringBuilder mActors = new StringBuilder(128);

	WidgetMovieHandler(XMLReader pXMLReader) {
		super(pXMLReader);
	}

	@Override
	public void reset() {
		mItem = new WidgetMovieData();
		mActorCount = 0;
		clearCurrentValue();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// Image keys are read from the opening tag's key attribute, one entry per image element.
		if (localName.equals(XML_MOVIE_IMAGE)) {
			String key = attributes.getValue("key");
			mItem.addImage(key);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals(XML_MOVIE_NAME)) {
			mItem.setName(getTrimmedCurrentValue());
		} else if (localName.equals(XML_MOVIE_YEAR)) {
			mItem.setYear(getTrimmedCurrentValue());
		} else if (localName.equals(XML_MOVIE_AGE)) {
			mItem.setAge(getTrimmedCurrentValue());
		} else {
			if (localName.equals(XML_MOVIE_GENRES)) {
				mItem.setGenres(mGenres.toString());
				// Emptied after copying so the next movie's genres start from an empty builder;
				// the same pattern follows for each list below.
				mGenres.delete(0, mGenres.length());
			} else if (localName.equals(XML_MOVIE_GENRE)) {
				append(mGenres);
			} else if (localName.equals(XML_MOVIE_COUNTRIES)) {
				mItem.setCountries(mCountries.toString());
				mCountries.delete(0, mCountries.length());
			} else if (localName.equals(XML_MOVIE_COUNTRY)) {
				append(mCountries);
			} else if (localName.equals(XML_MOVIE_DIRECTORS)) {
				mItem.setDirectors(mDirectors.toString());
				mDirectors.delete(0, mDirectors.length());
			} else if (localName.equals(XML_MOVIE_DIRECTOR)) {
				append(mDirectors);
			} else if (localName.equals(XML_MOVIE_PRODUCERS)) {
				mItem.setProducers(mProducers.toString());
				mProducers.delete(0, mProducers.length());
			} else if (localName.equals(XML_MOVIE_PRODUCER)) {
				append(mProducers);
			} else if (localName.equals(XML_MOVIE_COMPANIES)) {
				mItem.setCompanies(mCompanies.toString());
				mCompanies.delete(0, mCompanies.length());
			} else if (localName.equals(XML_MOVIE_COMPANY)) {
				append(mCompanies);
			} else if (localName.equals(XML_MOVIE_ACTORS)) {
				mItem.setActors(mActors.toString());
				mActors.delete(0, mActors.length());
			} else if (localName.equals(XML_MOVIE_ACTOR)) {
				// The sixth actor adds ", ..." in place of its name and raises the count past 5,
				// so every later actor returns at the next check. Example: actors A to G give "A,
				// B, C, D, E, ...".
				if (mActorCount == 5) {
					mActorCount += 1;
					mActors.append(", ...");
					return;
				} else if (mActorCount >= 5) {
					return;
				}
				mActorCount += 1;
				append(mActors);
			}
		}
		clearCurrentValue();
	}

	/**
	 * Adds the current trimmed text, preceded by ", " unless the builder is empty; for example
	 * "Drama" then "Comedy" gives "Drama, Comedy".
	 */
	private void append(StringBuilder sb) {
		if (sb.length() != 0) {
			sb.append(", ");
		}
		sb.append(getTrimmedCurrentValue());
	}

	public BaseResult getItem() {
		return mItem;
	}
}
