/*
 * Shows the user's questions page by page in a RecyclerView. Every load calls requestQuestions,
 * which runs G.checkConnection and then fetchQuestions. That asks QuestionApi.getMyQuestions for
 * the current page and hands the reply to onQuestionsLoaded. The first page builds the adapter and
 * a scroll listener. A later page removes the trailing placeholder and appends its items.
 * onCreateView and load() reset page to 1 and empty the static list before asking, so the reply is
 * taken as a first page.
 */
package app.questions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters3.QuestionAdapter2;
import app.api.ApiTask;
import app.api.QuestionApi;
import app.callbacks.Loadable;
import app.callbacks.Navigator;
import app.model.Answer;
import app.model.Badge;
import app.model.Consultation;
import app.ui.LogUtil;
import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.MainTabs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the user's own questions page by page. The question list is static, so every instance
 * shares it.
 */
public class QuestionListFragment extends Fragment implements Loadable, Navigator {

    /**
     * onActivityResult reloads only when a result arrives with this code and RESULT_OK.
     */
    public static int requestCode = 44501;

    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private QuestionAdapter2 adapter;
    private int page = 1;
    public static ArrayList<Consultation> questions;
    private Consultation resultQuestion;
    private LinearLayout emptyView;
    public static ArrayList<Badge> thankDoctorWords;
    private String filter;
    /**
     * True while the scroll offset counted by the listener is under 5 pixels. isLoaded returns it.
     */
    private boolean nearTop = false;
    private LoadListener listener;

    public interface LoadListener {
        void onLoaded();
    }

    /**
     * When set, the next onResume reloads and then clears it.
     */
    public static boolean needsRefresh;

    /**
     * On success the map carries "questionArrayList", "thankDoctorWords" and "thereIsMore". The
     * deleted-question check at the end runs whether or not the call succeeded. An answer that
     * arrives after the fragment left its activity is dropped.
     */
    private void onQuestionsLoaded(ApiTask.Response response) {
        if (!isAdded()) {
            return;
        }
        if (response.success) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            HashMap map = (HashMap) response.data;
            ArrayList<Consultation> questionArrayList = (ArrayList<Consultation>) map.get("questionArrayList");
            thankDoctorWords = (ArrayList<Badge>) map.get("thankDoctorWords");
            Boolean thereIsMore = (Boolean) map.get("thereIsMore");
            // A Consultation with doctor id -1 is appended as a placeholder for "more". Before the
            // next page is appended, the list's last item, this placeholder, is removed.
            if (thereIsMore) {
                Consultation notificationObj = new Consultation();
                notificationObj.setDoctorId(-1);
                questionArrayList.add(notificationObj);
            }
            // A page with no items and no placeholder shows the empty view in place of the list.
            if (questionArrayList.size() > 0) {
                // An empty list means this is the first page. onCreateView and load() reset it, so
                // a reload builds a new adapter. The list is shared by every instance, so one with
                // no adapter yet takes its first page too.
                if (questions.size() == 0 || adapter == null) { // the first time is loaded
                    questions = questionArrayList;
                    QuestionListFragment self = this;
                    adapter = new QuestionAdapter2(questionArrayList, getActivity(), this);
                    adapter.setListener(() -> {
                        self.onLoadMore();
                    });
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    // Clearing first means a rebuilt adapter after a reload does not stack
                    // listeners, each with its own total.
                    recyclerView.clearOnScrollListeners();
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        // accumulated vertical scroll offset
                        int total = 0;

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // The total counts from when the listener was added. For example,
                            // scrolling down 10 and then up 7 gives 3, so nearTop is true and
                            // refresh is enabled.
                            total += dy;
                            nearTop = total < 5;
                            setTabsVisible(nearTop);
                        }
                    });
                } else {
                    // For example, 10 questions plus the placeholder, then a new page of 10 plus a
                    // placeholder, gives 21 items.
                    questions.remove(questions.size() - 1);
                    questions.addAll(questionArrayList);
                    // The listener is told only about later pages, never the first.
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        // After every reply, a deleted rank-0 result question from the intent opens the selection
        // dialog at its position. Otherwise a deleted first question opens it at index 0.
        if (adapter != null && resultQuestion != null && resultQuestion.getRank() == 0 && resultQuestion.isDeleted()) {
            adapter.showSelectionDialog(getActivity(), resultQuestion, questions.indexOf(resultQuestion));
        } else if (questions.size() != 0 && questions.get(0).isDeleted()) {
            adapter.showSelectionDialog(getActivity(), questions.get(0), 0);
        }
    }

    /**
     * Without a connection, the user is asked to retry. The whole connection check then runs again.
     */
    private void fetchQuestions(boolean hasToken) {
        if (hasToken) {
            // The spinner shows and the list hides until the reply. onQuestionsLoaded undoes this
            // only on success.
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            QuestionListFragment self = this;
            QuestionApi.getMyQuestions(page, filter, (ApiTask.Response response) -> {
                self.onQuestionsLoaded(response);
            });
        } else {
            QuestionListFragment self = this;
            G.showConfirmDialog(getActivity(), () -> {
                self.retry();
            });
        }
    }

    private void setTabsVisible(boolean visible) {
        // If G.activity is not a MainTabs, the exception is caught and logged, so scrolling goes
        // on.
        try {
            ((MainTabs) G.activity).setRefreshEnabled(visible);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logCrash(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_questions, container, false);
        page = 1;
        // Read from the activity's intent here, again in onResume and in load, so the check in
        // onQuestionsLoaded uses the current extra.
        resultQuestion = (Consultation) getActivity().getIntent().getSerializableExtra("resultQuestion");
        recyclerView = rootView.findViewById(R.id.cardList);
        // recyclerView was found in the full layout before this. The progress bar and empty view
        // are looked up inside the container, and the container is the view returned.
        rootView = rootView.findViewById(R.id.container);
        progressBar = rootView.findViewById(R.id.pb_QuestionLoading);
        // Emptied before the request so onQuestionsLoaded builds a new adapter for this view.
        questions = new ArrayList<>();
        emptyView = rootView.findViewById(R.id.ll_EmptyView);
        requestQuestions();
        return rootView;
    }

    @Override
    public void onResume() {
        resultQuestion = (Consultation) getActivity().getIntent().getSerializableExtra("resultQuestion");
        if (needsRefresh) {
            load();
            // This branch runs only when the flag is true, so this sets it back to false.
            needsRefresh = !needsRefresh;
        }
        super.onResume();
    }

    @Override
    public void load() {
        page = 1;
        questions = new ArrayList<>();
        resultQuestion = (Consultation) getActivity().getIntent().getSerializableExtra("resultQuestion");
        requestQuestions();
    }

    @Override
    public void goTo(int questionId) {
        // The list is static and stays null until some instance creates it.
        if (questions == null) {
            return;
        }
        // Every question whose doctor id equals the given id is marked unconfirmed.
        for (Consultation question : questions) {
            if (question.getDoctorId() == questionId) {
                question.setConfirmed(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void nextPage() {
        // The page number advances before the connection check and request.
        page++;
        requestQuestions();
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showAnswer(Answer answer) {
        if (questions == null) {
            return;
        }
        // The answer is added to the tags of each question whose doctor id equals the answer's
        // question id.
        for (Consultation question : questions) {
            if (question.getDoctorId() == answer.getQuestionId()) {
                question.tags.add(answer);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean success = (requestCode == QuestionListFragment.requestCode && resultCode == Activity.RESULT_OK);
        if (success) {
            load();
        }
    }

    /**
     * Every load, including the next page, goes through the connection check first.
     */
    private void requestQuestions() {
        QuestionListFragment self = this;
        G.checkConnection(hasToken -> {
            self.fetchQuestions(hasToken);
        });
    }

    private void onLoadMore() {
        nextPage();
    }

    private void retry() {
        requestQuestions();
    }

    @Override
    public boolean isLoaded() {
        // Reports whether the list is scrolled near the top, as tracked by the scroll listener.
        return nearTop;
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }
}
