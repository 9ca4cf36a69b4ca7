/*
 * Sends the two search requests: countSearch posts a model name and id to count-search with the
 * standard parser, and find sends the search text and page to SearchResultParser.
 */
package app.api;

import app.base.StandardResponseParser;
import app.network2.RequestParam;
import app.search.SearchResultParser;
import app.ui.UserSession;

public class SearchApi {

    /**
     * countSearch
     *
     * @param title model
     * @param id    id
     */
    public static void countSearch(String title, int id, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/search/count-search";

        // The title argument is sent under the key "model".
        new ApiTask(0, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("model", title),
                        new RequestParam("id", id));
    }

    /**
     * find
     *
     * @param title search word
     * @param page  page number
     */
    public static void find(String title, int page, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/search/find";

        // The title argument is sent as "searchText", with page passed through unchecked.
        new ApiTask(0, url, new SearchResultParser(), callback)
                .execute(new RequestParam("searchText", title),
                        new RequestParam("page", page));
    }

}
