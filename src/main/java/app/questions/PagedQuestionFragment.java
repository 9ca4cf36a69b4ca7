package app.questions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.adapters3.QuestionAdapter;
import app.api.ApiTask;
import app.api.QuestionApi;
import app.model.Consultation;
import com.garvero.R;

import java.util.ArrayList;

public class PagedQuestionFragment extends Fragment {
    private View rootView;
    private ProgressBar progressBar;
    /**
     * The last page asked for. Each new view starts again from page 1 with an empty list.
     */
    public static int page = 1;
    private QuestionAdapter adapter;
    public static ArrayList<Consultation> questions;
    private View footerView;
    boolean loading = false;
    boolean moreAvailable = true;
    /** Set when a page request fails; the page is asked again only after the user scrolls. */
    boolean pageFailed = false;

    ListView listView;
    RelativeLayout contentLayout;
    public ViewGroup container;

    private Boolean loaded = false;

    /**
     * The progress bar and the footer hide and the loading flag clears on any response.
     */
    private void onPageLoaded(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        if (response.success) {
            // An empty page ends the list.
            moreAvailable = !((ArrayList<Consultation>) response.data).isEmpty();
            // An empty list means the first page, and onCreateView empties it before asking for it.
            // The list is shared by every feed, so a feed with no adapter yet takes its first page too.
            if (questions.size() == 0 || adapter == null) {
                questions = (ArrayList<Consultation>) response.data;
                adapter = new QuestionAdapter(listView.getContext(), R.layout.card_questions, questions);
                listView.setAdapter(adapter);
            } else {
                ArrayList<Consultation> newQuestions = (ArrayList<Consultation>) response.data;
                questions.addAll(newQuestions);
            }
            adapter.notifyDataSetChanged();
        } else {
            // The failed page is asked again at the user's next scroll to the end.
            page--;
            pageFailed = true;
        }
        listView.removeFooterView(footerView);
        loading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_list, container, false);
        appContext = requireActivity().getApplicationContext();
        activity = requireActivity();
        contentLayout = rootView.findViewById(R.id.contentLayout);
        progressBar = rootView.findViewById(R.id.sliding_item_text);
        listView = rootView.findViewById(R.id.lv);
        LayoutInflater inflater1 = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated once. It is added while a page loads and removed when the page
        // arrives.
        footerView = inflater1.inflate(R.layout.footer, null, false);
        page = 1;
        questions = new ArrayList<>();
        loading = true;
        loadPage(page);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The user's scroll asks again for a failed page when the end is in view.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && pageFailed) {
                    pageFailed = false;
                    onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Allows only one page request in flight, none after an empty page and none after a
                // failed one until the user scrolls. Scroll events during a load are ignored.
                if (loading || !moreAvailable || pageFailed)
                    return;
                // Fires when the last visible row reaches the end. For example, first 0, visible
                // 10 and total 10 gives 10 >= 10, so the next page is requested.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // start loading
                    loading = true;
                    listView.addFooterView(footerView);
                    page++;
                    loadPage(page);
                }
            }
        });
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container = rootView.findViewById(R.id.main_container);
        return rootView;
    }

    public static Context appContext;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        questions = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    private void loadPage(int page) {
        PagedQuestionFragment self = this;
        QuestionApi.getQuestionsIndex(page, (ApiTask.Response response) -> {
            self.onPageLoaded(response);
        });
    }
}
