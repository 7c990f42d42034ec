/*
 * Flattens the clusters of the first top-news block into a list of news items, one per cluster and
 * in cluster order.
 */
package app.mainpage.homescreen.mapper;

import java.util.ArrayList;
import java.util.List;

import app.main.style.MainPageStyle;

import rx.functions.Func1;

import ru.velralin.browser.ui.mainpage2.homescreen.model.news.Cluster;
import ru.velralin.browser.ui.mainpage2.homescreen.model.news.NewsDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.NewsData;

public class NewsMapper implements Func1<NewsDTO, List<NewsData>> {

    @Override
    public List<NewsData> call(NewsDTO newsDTO) {
        List<NewsData> newsData = new ArrayList<>();
        // Only index 0 of newstop is read, so the list must hold at least one block; any further
        // blocks are ignored.
        for (Cluster cluster : newsDTO.getKmdata().getNewstop().get(0).getClusters()) {
            newsData.add(new NewsData(
                    cluster.getTitle(),
                    cluster.getAnons(),
                    cluster.getImageurl(),
                    MainPageStyle.reformatDate(cluster.getDate()),
                    cluster.getArticleurl(),
                    cluster.getId()
            ));
        }
        return newsData;
    }

}
