/*
 * Shows one user's consultations as a paged list, taking the user id and name from the launching
 * intent. onCreate resets the static questionList and calls loadQuestions. That method checks
 * connectivity and then requests the current page; onQuestionsLoaded either seeds the list and
 * adapter or appends to them, swaps the list footer and toggles the empty view. loadNextPage
 * advances the page and shows a spinner footer until the reply arrives. Tapping a row sends a read
 * request and opens OneQuestion for that consultation.
 */
package com.garvero.main.question.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.SListView;

import app.adapters3.TransactionAdapter;
import app.api.ApiTask;
import app.api.QuestionApi;
import app.model.Consultation;

import java.util.ArrayList;
import java.util.HashMap;

public class ListQuestionsUserActivity extends BaseActivity {
    //region Variables
    public static ArrayList<Consultation> questionList;
    private static TransactionAdapter questionAdapter;
    private SListView listView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private View loadMoreFooter, progressFooter;
    private Button loadMoreButton;
    /**
     * Starts at 1, goes up before each next-page request, and comes back down when a later page
     * fails, so a retry asks for the same page.
     */
    private int pageNumber = 1;
    //endregion

    //region UI Binding
    private void bindViews() {
        listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        emptyLayout = findViewById(R.id.empty_layout);
    }
    //endregion

    //region Data Loading
    private void loadQuestions() {
        // Only the first page clears the list and shows the full-screen spinner; later pages keep
        // the existing rows and use the footer spinner instead.
        if (pageNumber == 1) {
            progressBar.setVisibility(View.VISIBLE);
            questionList = new ArrayList<>();
            listView.setVisibility(View.GONE);
        }
        // The request is sent from the connectivity callback; when offline, the confirm dialog's
        // action calls retryLoad with the same pageNumber.
        G.checkConnection(this::onNetworkChecked);
    }

    private void onNetworkChecked(boolean connected) {
        if (connected) {
            String searchQuery = "";
            // A missing extra gives -1, which is passed to the API as the user id.
            int userId = Integer.parseInt(getIntent().getIntExtra("create_user_id", -1) + "");
            QuestionApi.getDoctorMyQuestions(pageNumber, searchQuery, userId ,this::onQuestionsLoaded);
        } else {
            G.showConfirmDialog(this, this::retryLoad);
        }
    }
    //endregion

    //region Navigation & Interaction
    private void openQuestion(TextView textView, Consultation question) {
        textView.setTypeface(G.fontSans);
        // The read request runs alongside opening the detail screen; its callback sets index 1 on
        // the same Consultation object the row shows.
        QuestionApi.changeQuestionToRead(question.getDoctorId(), response -> markAsRead(question, response));
        Intent intent = new Intent(this, OneQuestion.class);
        intent.putExtra("question", question);
        intent.putExtra("just_for_show", true);
        TransactionAdapter.selectedTransaction = question;
        startActivityForResult(intent, 1);
    }

    public void loadNextPage() {
        // Builds a centered spinner footer in code and swaps it in for the load-more footer while
        // the next page loads.
        LinearLayout paddingLayout = new LinearLayout(this);
        paddingLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(this);
        paddingLayout.addView(progressBar);
        progressFooter = paddingLayout;
        listView.removeFooterView(loadMoreFooter);
        listView.addFooterView(progressFooter);
        pageNumber++;
        loadQuestions();
    }
    //endregion

    //region UI State Control
    private void onQuestionsLoaded(ApiTask.Response response) {
        // On a failed first page nothing changes, so the full-screen spinner stays visible. A failed
        // later page puts the load-more footer back so it can be retried.
        if (response.success) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Both footers are removed before a new load-more footer may be added, so at most one
            // footer remains.
            listView.removeFooterView(loadMoreFooter);
            listView.removeFooterView(progressFooter);

            HashMap<String, Object> responseData = (HashMap<String, Object>) response.data;
            ArrayList<Consultation> questions = (ArrayList<Consultation>) responseData.get("questionArrayList");
            // These flags go into static adapter fields shared by every adapter instance; a
            // missing thereIsMore key would throw when it is unboxed below.
            TransactionAdapter.showDetails = (Boolean) responseData.get("visitEnable");
            TransactionAdapter.hasDiscount = (Boolean) responseData.get("evisitEnable");
            TransactionAdapter.pendingItems = (ArrayList) responseData.get("locations");

            if ((Boolean) responseData.get("thereIsMore")) {
                loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.activity_list_questions_user_footer, null, false);
                loadMoreButton = loadMoreFooter.findViewById(R.id.load_more_button);
                loadMoreButton.setOnClickListener(this::onLoadMoreClicked);
                listView.addFooterView(loadMoreFooter);
            }

            // For example, page 1 returns 10 items: the list is empty, so it becomes the returned
            // list with a new adapter; page 2 returns 10 more, which addAll appends to reach 20.
            // If page 1 is empty, a later page takes this branch again.
            if (questionList.size() == 0) {
                questionList = questions;
                questionAdapter = new TransactionAdapter(R.layout.activity_list_questions_list_item, questionList, this);
                questionAdapter.setItemClickListener(this::openQuestion);
                listView.setAdapter(questionAdapter);
            } else {
                questionList.addAll(questions);
            }

            questionAdapter.notifyDataSetChanged();

            if (questionList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else if (pageNumber > 1) {
            pageNumber--;
            listView.removeFooterView(progressFooter);
            listView.addFooterView(loadMoreFooter);
        }
    }

    private static void markAsRead(Consultation q, ApiTask.Response response) {
        q.setSelectedIndex(1);
    }
    //endregion

    //region UI Event Handlers
    private void onLoadMoreClicked(View view) {
        loadNextPage();
    }

    private void retryLoad() {
        loadQuestions();
    }
    //endregion

    //region Activity Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fullName = getIntent().getStringExtra("full_user_name");
        // String concatenation turns a missing name extra into the text null.
        String titleText = "لیست سوالات " + fullName;
        setContentWithTitle(R.layout.activity_list_questions_user, titleText);
        bindViews();
        listView.setTextFilterEnabled(true);
        // The static list is reset here before the first load, because other instances may have
        // left it filled.
        questionList = new ArrayList<>();
        loadQuestions();
    }
    //endregion
}
