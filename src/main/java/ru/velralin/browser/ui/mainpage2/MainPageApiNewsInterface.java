package ru.velralin.browser.ui.mainpage2;

import rx.Observable;

import retrofit2.http.GET;

import ru.velralin.browser.ui.mainpage2.homescreen.model.news2.RssNews;

/**
 * Paths are relative, so the Retrofit base URL decides the host. The sport feed alone has no "90/"
 * segment; Observable wraps each parsed RssNews.
 */
public interface MainPageApiNewsInterface {

    //Список всех новостей
    @GET("rss/90/")
    Observable<RssNews> getAllNews();

    //Главные новости
    @GET("rss/main/90/")
    Observable<RssNews> getMainNews();

    //Новости потиики
    @GET("rss/politics/90/")
    Observable<RssNews> getPoliticNews();

    //Новости спорта
    @GET("rss/sport/")
    Observable<RssNews> getSportNews();

    //Новости экономик
    @GET("rss/economics/90/")
    Observable<RssNews> getEconomicsNews();

    //Новости общества
    @GET("rss/society/90/")
    Observable<RssNews> getSocietyNews();

    //Новости проишествия
    @GET("rss/incident/90/")
    Observable<RssNews> getIncidentNews();

}
