package ru.velralin.browser.ui.mainpage2;

import l.g_2;

import retrofit2.http.GET;

import ru.velralin.browser.ui.mainpage2.homescreen.model.news2.RssNews;

/**
 * Paths are relative, so the Retrofit base URL decides the host. The sport feed alone has no "90/"
 * segment; g_2 wraps each parsed RssNews.
 */
public interface MainPageApiNewsInterface {

    //Список всех новостей
    @GET("rss/90/")
    g_2<RssNews> getAllNews();

    //Главные новости
    @GET("rss/main/90/")
    g_2<RssNews> getMainNews();

    //Новости потиики
    @GET("rss/politics/90/")
    g_2<RssNews> getPoliticNews();

    //Новости спорта
    @GET("rss/sport/")
    g_2<RssNews> getSportNews();

    //Новости экономик
    @GET("rss/economics/90/")
    g_2<RssNews> getEconomicsNews();

    //Новости общества
    @GET("rss/society/90/")
    g_2<RssNews> getSocietyNews();

    //Новости проишествия
    @GET("rss/incident/90/")
    g_2<RssNews> getIncidentNews();

}
