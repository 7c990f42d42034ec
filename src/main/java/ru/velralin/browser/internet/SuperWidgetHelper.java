/*
 * Fills list rows for several kinds of search-result widgets, each with a paired get…ViewHolder
 * and set…Data method. The getter inflates the widget layout only when the adapter passes no
 * recycled view, caches the child views in a holder stored as the view's tag, and on reuse just
 * reads that tag back; most getters also record the row position. The setter then binds one data
 * object into that holder. Shared private helpers hide empty text views, build the bold-labelled
 * info text, build the clickable page links and fill the strip of up to five images.
 */
package ru.velralin.browser.internet;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.quarevel.lib.util.StringUtil;
import com.quarevel.lib.widget.KMNetworkImageView;

import java.util.List;

import ru.velralin.browser.ISearch;
import ru.velralin.browser.R;
import ru.velralin.browser.URLConst;
import ru.velralin.browser.data.PageData;
import ru.velralin.browser.data.StructureData;
import ru.velralin.browser.data.WidgetComfortableRussiaData;
import ru.velralin.browser.data.WidgetGosuslugiData;
import ru.velralin.browser.data.WidgetGovernmentData;
import ru.velralin.browser.data.WidgetMovieData;
import ru.velralin.browser.data.WidgetWikipersonData;
import ru.velralin.browser.internet.InternetHolders.ComfortableRussiaHolder;
import ru.velralin.browser.internet.InternetHolders.GosuslugiViewHolder;
import ru.velralin.browser.internet.InternetHolders.GovernmentViewHolder;
import ru.velralin.browser.internet.InternetHolders.MovieViewHolder;
import ru.velralin.browser.internet.InternetHolders.Picture5Holder;
import ru.velralin.browser.internet.InternetHolders.WikipersonViewHolder;
import ru.velralin.browser.util.Res;
import ru.velralin.browser.util.Utils;
import ru.velralin.browser.util.span.LinkTouchMovementMethod;
import ru.velralin.browser.util.span.UrlClickableSpan;

/**
 * Package-private and stateless: every method is static and works only on the holder and data
 * passed in.
 */
class SuperWidgetHelper {

	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so both hide the view; the VISIBLE branch is
	 * needed because a recycled row may have been set GONE by an earlier binding.
	 */
	private static void setDataOrGone(TextView view, String data) {
		if (TextUtils.isEmpty(data)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(data);
			view.setVisibility(View.VISIBLE);
		}
	} 
	
	/**
	 * Appends one HTML line for Utils.getSpanned to render: the label with a colon in bold tags,
	 * then the value, then a break tag unless end is true. An empty value adds nothing, not even
	 * the label.
	 */
	private static void appendOrReturn(StringBuilder sb, String data, int resId, boolean end){
		if (!TextUtils.isEmpty(data)){ 
			sb.append("<b>")
			.append(Res.getString(resId))
			.append(": ")
			.append("</b>")
			.append(data);
			 
			if (!end){
				sb.append("<br>");
			}
		}
	}
	
	/**
	 * Appends data and attaches clickSpan to exactly those characters; SPAN_EXCLUSIVE_EXCLUSIVE
	 * keeps the newline and the next page's text, appended right after, outside this span. An
	 * empty description adds neither text nor span, so that page gets no link.
	 */
	private static void appendUrlOrReturn(SpannableStringBuilder sb, String data, ClickableSpan clickSpan, boolean end){
		if (!TextUtils.isEmpty(data)){
			int start = sb.length();
			sb.append(data);
			sb.setSpan(clickSpan, start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if (!end){
				sb.append("\n");
			}
		}
	}
	
	/**
	 * Follows the adapter's convertView contract: null means inflate and wire the row once,
	 * otherwise the holder saved as the tag is reused. The root click listener is set only at
	 * creation. viewPosition is refreshed on every call because a reused view may now show a
	 * different position.
	 */
	static GovernmentViewHolder getGovernmentViewHolder(IInternetHelper internetHelper, View convertView, int position) {
		GovernmentViewHolder holder;
		if (convertView == null) {
			convertView = internetHelper.getLayoutInflater().inflate(R.layout.item_widget_government, null);
			holder = new GovernmentViewHolder();
			holder.root=convertView;
			holder.root.setOnClickListener(internetHelper.getOnClickListener());
			
			holder.name=(TextView) convertView.findViewById(R.id.item_government_name);
			
			holder.image1=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image1);
			holder.image2=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image2);
			holder.image3=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image3);
			holder.image4=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image4);
			holder.image5=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image5);
			
			holder.post=(TextView) convertView.findViewById(R.id.item_government_post);
			holder.biography=(TextView) convertView.findViewById(R.id.item_government_biography);
			holder.pages=(TextView) convertView.findViewById(R.id.item_government_pages);
			// A TextView needs a link-aware movement method for the ClickableSpan objects set in
			// setGovernmentData to receive touches.
			holder.pages.setMovementMethod(new LinkTouchMovementMethod());
			holder.source=(TextView) convertView.findViewById(R.id.item_government_source);

			convertView.setTag(holder);
		} else{
			holder = (GovernmentViewHolder) convertView.getTag();
		}
		holder.viewPosition=position;
		return holder;
	}
	
	static void setGovernmentData(IInternetHelper internetHelper, GovernmentViewHolder holder, WidgetGovernmentData object) {

		setDataOrGone(holder.name, object.getName());
		setDataOrGone(holder.post, object.getPost());
		
		// Government images are built on the PICTURES preview base, while the movie widget uses
		// the NON_PICTURES base.
		setPicture5Data (holder, object.getImages(), internetHelper.getImageLoader(), URLConst.PICTURES_PREVIEWS_URLS[0]);

		setDataOrGone(holder.biography, object.getBiography());

		holder.source.setText(Res.getString(R.string.widget_wikiperson_source) + " " +  StringUtil.getURLPathOREmpty(object.getURL()));

		// Expects getPages() to be non-null; an empty list takes the GONE branch.
		int s=object.getPages().size();
		if (s>0){
			int textColor = holder.pages.getCurrentTextColor();
			SpannableStringBuilder sb = new SpannableStringBuilder();
			// The last page is matched by reference in the loop, so only that object is appended
			// with end=true and gets no trailing newline.
			PageData last = object.getPages().get(s-1);
			for (PageData page:object.getPages()){
				// Each page needs its own span because the span carries that page's url; the first
				// two colour slots reuse the TextView's current text colour.
				UrlClickableSpan clickSpan = new UrlClickableSpan();
				clickSpan.setColorParams(textColor, textColor, internetHelper.getContext().getResources().getColor(R.color.root_bg));
				// The context must implement ISearch, otherwise this cast throws
				// ClassCastException.
				ISearch search = (ISearch)internetHelper.getContext();
				clickSpan.setLinkParam(search, page.getUrl());
				appendUrlOrReturn(sb, page.getDescription(), clickSpan,(last==page));
			}
			// Visibility is reset here, since a reused row may still be hidden by the GONE branch
			// below.
			holder.pages.setText(sb);
			holder.pages.setVisibility(View.VISIBLE);
		}else{
			holder.pages.setVisibility(View.GONE);
		}
	}
	
	static WikipersonViewHolder getWikipersonViewHolder(IInternetHelper internetHelper, View convertView, int position) {
		WikipersonViewHolder holder;
		if (convertView == null) {
			convertView = internetHelper.getLayoutInflater().inflate(R.layout.item_widget_wikiperson, null);
			holder = new WikipersonViewHolder();
			holder.root=convertView;
			holder.root.setOnClickListener(internetHelper.getOnClickListener());
			holder.name=(TextView) convertView.findViewById(R.id.item_wikiperson_name);
			holder.image=(KMNetworkImageView) convertView.findViewById(R.id.item_wikiperson_image);
			holder.profession=(TextView) convertView.findViewById(R.id.item_wikiperson_profession);
			holder.description=(TextView) convertView.findViewById(R.id.item_wikiperson_description);
			holder.info=(TextView) convertView.findViewById(R.id.item_wikiperson_info);
			holder.source=(TextView) convertView.findViewById(R.id.item_wikiperson_source);
			convertView.setTag(holder);
		} else{
			holder = (WikipersonViewHolder) convertView.getTag();
		}
		holder.viewPosition=position;
		return holder;
	}
	
	static void setWikipersonData(IInternetHelper internetHelper, WikipersonViewHolder holder, WidgetWikipersonData object) {
		
		setDataOrGone(holder.name, object.getName());
		setDataOrGone(holder.profession, object.getProfession());
		setDataOrGone(holder.description, object.getDescription());
		
		// A null key hides the image; otherwise the key is appended to the first NON_PICTURES
		// preview base and loaded through the shared ImageLoader.
		if (object.getImageKey()!=null){
			String url = URLConst.NON_PICTURES_PREVIEWS_URLS[0] + object.getImageKey();

			holder.image.setImageUrl(url, internetHelper.getImageLoader());
			holder.image.setVisibility(View.VISIBLE);
		} else{
			holder.image.setVisibility(View.GONE);
		}
		
		// Builds up to three labelled lines, and an empty field drops its line. Example: country
		// "X", an empty birthdate and birthplace "Y" give the country line, one break, then the
		// birthplace line.
		StringBuilder sb=new StringBuilder(255);
		appendOrReturn(sb, object.getCountry(), R.string.widget_wikiperson_country, false);
		appendOrReturn(sb, object.getBirthdate(), R.string.widget_wikiperson_birthdate, false);
		appendOrReturn(sb, object.getBirthplace(), R.string.widget_wikiperson_birthplace, true);
		
		holder.info.setText(Utils.getSpanned(sb.toString()));
		holder.source.setText(Res.getString(R.string.widget_wikiperson_source) + " " +  StringUtil.getURLPathOREmpty(object.getURL()));
	}
	
	/**
	 * Unlike the other getters, this one records no position and sets no click listener on the
	 * root.
	 */
	static MovieViewHolder getMovieViewHolder(IInternetHelper internetHelper, View convertView) {
		MovieViewHolder holder;
		if (convertView == null) {
			convertView = internetHelper.getLayoutInflater().inflate(R.layout.item_widget_movie, null);
			holder = new MovieViewHolder();
			holder.root=convertView;
			holder.name=(TextView) convertView.findViewById(R.id.item_movie_name);
			holder.age=(TextView) convertView.findViewById(R.id.item_movie_age);
			holder.genres=(TextView) convertView.findViewById(R.id.item_movie_genres);
			holder.image1=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image1);
			holder.image2=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image2);
			holder.image3=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image3);
			holder.image4=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image4);
			holder.image5=(KMNetworkImageView) convertView.findViewById(R.id.item_movie_image5);
			holder.info=(TextView) convertView.findViewById(R.id.item_movie_info);
			convertView.setTag(holder);
		} else{
			holder = (MovieViewHolder) convertView.getTag();
		}
		return holder;
	}
	
	static void setMovieData(IInternetHelper internetHelper, MovieViewHolder holder, WidgetMovieData object) {		

		setDataOrGone(holder.name, object.getName());
		setDataOrGone(holder.age, object.getAge());
		setDataOrGone(holder.genres, object.getGenres());

		// The movie widget shares the image-strip helper with the government widget; only the URL
		// base differs.
		setPicture5Data (holder, object.getImages(), internetHelper.getImageLoader(), URLConst.NON_PICTURES_PREVIEWS_URLS[0]);
		
		// Actors are appended with end=true, so no break follows them.
		StringBuilder sb=new StringBuilder(255);
		appendOrReturn(sb, object.getCountries(), R.string.widget_media_country, false);
		appendOrReturn(sb, object.getYear(), R.string.widget_media_year, false);
		appendOrReturn(sb, object.getDirectors(), R.string.widget_media_director, false);
		appendOrReturn(sb, object.getActors(), R.string.widget_media_actors, true);
		holder.info.setText(Utils.getSpanned(sb.toString()));
	}	
	
	// Shows 1, 3 or 5 images; the last image of the list serves as the fallback url
	private static void setPicture5Data(Picture5Holder holder, List<String> list, ImageLoader loader, String base){
		// Expects a non-null list. Example with four entries a, b, c, d: image1, image2 and image3
		// load base+a, base+b and base+c with base+d as the fallback, and image4 and image5 are
		// hidden because 4 is less than 5.
		String def=null;
		int s=list.size();
		if (s>=1){
			def=base+list.get(list.size()-1);
			holder.image1.setImageUrl(base+list.get(0), def, loader);
			holder.image1.setVisibility(View.VISIBLE);
		}else{
			// image1 is hidden here and made visible again above when a recycled row gets images.
			holder.image1.setVisibility(View.GONE);
		}
		
		// Images 2 and 3 appear only as a pair, at three or more entries, so a two-entry list
		// shows just image1.
		if (s>=3){
			holder.image2.setImageUrl(base+list.get(1), def, loader);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setImageUrl(base+list.get(2), def, loader);
			holder.image3.setVisibility(View.VISIBLE);
		}else{
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);			
		}
		
		if (s>=5){
			holder.image4.setImageUrl(base+list.get(3), def, loader);
			holder.image4.setVisibility(View.VISIBLE);
			holder.image5.setImageUrl(base+list.get(4), def, loader);
			holder.image5.setVisibility(View.VISIBLE);
		}else{
			holder.image4.setVisibility(View.GONE);
			holder.image5.setVisibility(View.GONE);			
		}
	}
	
	static GosuslugiViewHolder getGosuslugiViewHolder(IInternetHelper internetHelper, View convertView, int position) {
		GosuslugiViewHolder holder;
		if (convertView == null) {
			convertView = internetHelper.getLayoutInflater().inflate(R.layout.item_widget_gosuslugi, null);
			holder = new GosuslugiViewHolder();
			holder.root = convertView;

			holder.title =(TextView) convertView.findViewById(R.id.item_gosuslugi_title);
			// Title and description each carry the holder as their own tag, so the shared click
			// listener can reach the holder from whichever of the two views was clicked.
			holder.title.setOnClickListener(internetHelper.getOnClickListener());
			holder.title.setTag(holder);
			
			holder.image =(KMNetworkImageView) convertView.findViewById(R.id.item_gosuslugi_image);
			holder.description =(TextView) convertView.findViewById(R.id.item_gosuslugi_description);
			holder.description.setOnClickListener(internetHelper.getOnClickListener());
			holder.description.setTag(holder);
			
			InternerAdapterHelper.initAppWidgetHolder(holder, convertView);			
			
			convertView.setTag(holder);
		} else {
			holder = (GosuslugiViewHolder) convertView.getTag();
		}
		holder.viewPosition = position;
		return holder;
	}
	
	static void setGosuslugiData(IInternetHelper internetHelper, GosuslugiViewHolder holder, WidgetGosuslugiData object) {
		StructureData structureData = object.getStructure();
		// Nothing is bound when the structure is null.
		if (structureData != null){
			holder.title.setText(structureData.getName());
			holder.description.setText(object.getDescription());
			
			// The image path from the structure is appended to a fixed static base URL.
			String url = "http://static.search-portal.example/gerb_depts/" + structureData.getImage();
			holder.image.setImageUrl(url, internetHelper.getImageLoader());
			
			InternerAdapterHelper.setAppWidgetData(internetHelper.getContext(), holder, "ru.rostel");
		}
	}
	
	static ComfortableRussiaHolder getComfortableRussiaViewHolder(IInternetHelper internetHelper, View convertView, int position){
		ComfortableRussiaHolder holder;
		if (convertView == null) {
			convertView = internetHelper.getLayoutInflater().inflate(R.layout.item_widget_comfortable_russia, null);
			holder = new ComfortableRussiaHolder();
			holder.root = convertView;
			
			holder.title=(TextView) convertView.findViewById(R.id.item_comfortable_russia_title);
			holder.description=(TextView) convertView.findViewById(R.id.item_comfortable_russia_description);
			holder.url=(TextView) convertView.findViewById(R.id.item_comfortable_russia_url);
			
			convertView.setTag(holder);
		} else{
			holder = (ComfortableRussiaHolder) convertView.getTag();
		}
		holder.viewPosition=position;
		return holder;
	}

	/**
	 * Sets text directly, without the empty-value hiding that the setDataOrGone-based setters
	 * apply.
	 */
	static void setComfortableRussiaData(IInternetHelper internetHelper, ComfortableRussiaHolder holder, WidgetComfortableRussiaData object){
		holder.title.setText(object.getTitle());
		holder.description.setText(object.getSnippet());
		holder.url.setText(object.getShownURL());
	}
}
