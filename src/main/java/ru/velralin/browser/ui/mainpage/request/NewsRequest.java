/*
 * RoboSpice request that loads NewsData through the Retrofit service. Each call passes the index
 * given at construction along with two fixed string arguments.
 */
package ru.velralin.browser.ui.mainpage.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import ru.velralin.browser.api.SputnikApi;
import ru.velralin.browser.ui.mainpage.data.NewsData;

public class NewsRequest extends RetrofitSpiceRequest<NewsData, SputnikApi> {

    private int index;

    public NewsRequest(int index) {
        super(NewsData.class, SputnikApi.class);
        this.index = index;
    }

    @Override
    public final NewsData loadDataFromNetwork() {
        return getService().getNewsResponse("vse", index, "weight");
    }

}
