/*
 * Shows a doctor's consultation questions in two tabs, waiting and archive, loading them page by
 * page and splitting the waiting tab into pending, general and distributive lists. refresh checks
 * the connection. loadQuestions then requests the current page and status, and onQuestionsLoaded
 * fills or appends the adapters and switches the empty, wait and content layouts. A timer started
 * in onResume and by the wait tab polls the distributive list every ten seconds. Opening a
 * question, the archive tab and onDestroy stop that timer. The static status, questions and
 * adapters are read by onActivityResult, which prunes the closed question after the question
 * screen returns.
 */
package app.questions;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.adapters3.TransactionAdapter;
import app.api.ApiTask;
import app.api.DoctorApi;
import app.api.QuestionApi;
import app.api.SettingApi;
import app.callbacks.Loadable;
import app.callbacks.Navigator;
import app.compat.FeatureFlags;
import app.model.Answer;
import app.model.Consultation;
import app.model.Template;
import app.model.UploadTask;
import app.ui.LogUtil;
import app.ui.RoundedShapes;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.Splash;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.SListView;
import com.garvero.components.advertise.AdvertiseView;
import com.garvero.main.MainTabs;
import com.garvero.main.question.activities.OneQuestion;

import util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionFragment extends Fragment implements Loadable, Navigator
{
    /**
     * Set elsewhere to ask the next onResume for a reload; onResume clears it after that one load.
     */
    public static boolean pendingRefresh = false;
    /**
     * Holds "waitForAnswer" or "archive". It is sent as the query status and decides whether
     * onQuestionsLoaded builds the general and distributive lists.
     */
    public static String status;
    /**
     * Backing list of the pending adapter. refresh replaces it with a new empty list on page 1,
     * and onQuestionsLoaded uses that emptiness to tell a first page from a later one.
     */
    public static ArrayList<Consultation> questions;
    private static TransactionAdapter questionAdapter;
    private static TransactionAdapter generalAdapter;
    private static TransactionAdapter distributiveAdapter;
    /**
     * Checked in onCreateView to send sessions without a token, or plain-user sessions, away from
     * this screen.
     */
    public static UserSession session = new UserSession();
    private View rootView;
    private View loadingFooter;
    private View moreFooter;
    /**
     * 1-based page sent to the server; loadMore increments it and every full reload sets it back
     * to 1.
     */
    private int page = 1;
    private Button moreButton;
    private SListView listView;
    private SListView generalListView;
    private SListView distributiveListView;
    private LinearLayout emptyLayout;
    private ProgressBar progressBar;
    private BorderLinearLayout questionsLayout;
    private LinearLayout generalLayout;
    private BorderLinearLayout distributiveLayout;
    private LinearLayout waitLayout;
    private LinearLayout contentLayout;
    private Button actionButton;
    /**
     * Also the list the distributive adapter displays, so removals made by the polling task show
     * up once the adapter is notified.
     */
    private ArrayList<Consultation> distributiveQuestions;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private AdvertiseView advertise;
    private LinearLayout notifyLayout;
    private TextView notifyText;
    NestedScrollView scrollView;

    /**
     * Replaces the "more" footer with a spinner footer, advances the page and fetches it. Because
     * page is then above 1, refresh keeps the shown items and onQuestionsLoaded appends. For
     * example, page 1 becomes 2 and page 2's items are added after the first page's.
     */
    public void loadMore()
    {
        LinearLayout footerLayout = new LinearLayout(getContext());
        footerLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(getContext());
        footerLayout.addView(progressBar);
        loadingFooter = footerLayout;
        listView.removeFooterView(moreFooter);
        listView.addFooterView(loadingFooter);
        ++page;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.question_layout, container, false);
        // Without an access token the host activity finishes and the splash screen starts in a new
        // cleared task; a plain-user session goes to the main tabs the same way.
        if (!session.hasAccessToken())
        {
            getActivity().finish();
            Intent main = new Intent(getActivity(), Splash.class);
            getActivity().overridePendingTransition(0, 0);
            main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(main);
        }
        else if (session.isUser())
        {
            getActivity().finish();
            Intent main = new Intent(getActivity(), MainTabs.class);
            getActivity().overridePendingTransition(0, 0);
            main.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(main);
        }
        scrollView = rootView.findViewById(R.id.scrollView);
        // Each scroll recomputes, through isLoaded, whether the main tabs may allow refreshing.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
        {
            onScroll(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        // Each new view begins by loading the waiting list.
        status = "waitForAnswer";
        // -------- pending --------
        listView = rootView.findViewById(R.id.listView);
        listView.setTextFilterEnabled(false);
        // -------- general --------
        generalListView = rootView.findViewById(R.id.generalListView);
        // -------- info empty layout --------
        rootView = rootView.findViewById(R.id.infoLayout);
        emptyLayout = rootView.findViewById(R.id.linEmpty);
        // -------- page setting --------
        progressBar = rootView.findViewById(R.id.progressBar);
        // Reset so the first response is treated as page one and gets a fresh adapter.
        questions = new ArrayList<>();
        // -------- pending questions --------
        questionsLayout = rootView.findViewById(R.id.questionsLayout);
        questionsLayout.setBorderRadius(AppUtils.dpToPixels(getContext(), 4));
        // -------- general questions --------
        generalLayout = rootView.findViewById(R.id.generalLayout);
        distributiveLayout = rootView.findViewById(R.id.distributiveLayout);
        distributiveLayout.setBorderRadius(AppUtils.dpToPixels(getContext(), 4));
        distributiveListView = rootView.findViewById(R.id.distributiveListView);
        // -------- wait read layout --------
        waitLayout = rootView.findViewById(R.id.waitLayout);
        waitLayout.setBackground(RoundedShapes.createRoundedDrawable(0xFFF9F5CF, AppUtils.dpToPixels(G.context, 5)));
        contentLayout = rootView.findViewById(R.id.contentLayout);
        actionButton = rootView.findViewById(R.id.actionButton);
        actionButton.setBackground(RoundedShapes.createRoundedDrawable(0xFF5CB85C, AppUtils.dpToPixels(G.context, 5)));
        // The action button dismisses the wait notice; see onActionClicked.
        actionButton.setOnClickListener(this::onActionClicked);
        // -------- pending questions button --------
        BorderLinearLayout tabContainer = rootView.findViewById(R.id.container);
        tabContainer.setPadding(
                AppUtils.dpToPixels(getContext(), 2),
                AppUtils.dpToPixels(getContext(), 2),
                AppUtils.dpToPixels(getContext(), 2),
                AppUtils.dpToPixels(getContext(), 2));
        tabContainer.setBorderWidth(AppUtils.dpToPixels(getContext(), 2));
        tabContainer.setBorderColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
        LinearLayout waitLinearLayout = rootView.findViewById(R.id.waitLinearLayout);
        TextView waitTextView = rootView.findViewById(R.id.waitTextView);
        LinearLayout archiveLinearLayout = rootView.findViewById(R.id.archiveLinearLayout);
        TextView archiveTextView = rootView.findViewById(R.id.archiveTextView);
        // Both tab handlers receive all four views so each can swap which tab is highlighted.
        waitLinearLayout.setOnClickListener(v ->
                onWaitTabClicked(waitLinearLayout, archiveLinearLayout, waitTextView, archiveTextView, v));
        archiveLinearLayout.setOnClickListener(v ->
                onArchiveTabClicked(waitLinearLayout, archiveLinearLayout, waitTextView, archiveTextView, v));
        // -------- show questions --------
        refresh();
        // The banner and warning requests only reveal their views on success; nothing else waits
        // on them.
        advertise = rootView.findViewById(R.id.advertiseView);
        SettingApi.getApplicationBanner(this::showAdvertise);
        notifyLayout = rootView.findViewById(R.id.notifyLayout);
        notifyText = rootView.findViewById(R.id.textView3);
        SettingApi.getTurnOffVpnWarning(this::showNotify);
        // -------- return view --------
        return rootView;
    }

    /**
     * Reveals the content hidden behind the wait notice and reports to the server that the change
     * info was read; the reply is ignored.
     */
    private void onActionClicked(View v)
    {
        contentLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        DoctorApi.readQuestionChangeInfo(QuestionFragment::ignoreResponse);
    }

    /**
     * A visible progress bar means a first-page load is still running, so the switch is refused
     * with a toast. Otherwise polling restarts, page 1 of the waiting list is loaded, and the wait
     * tab is highlighted.
     */
    private void onWaitTabClicked(
            LinearLayout waitLinearLayout,
            LinearLayout archiveLinearLayout,
            TextView waitTextView,
            TextView archiveTextView,
            View view)
    {
        if (progressBar.getVisibility() == View.VISIBLE)
            Toast.makeText(G.context, getString(R.string.wait), Toast.LENGTH_LONG).show();
        else
        {
            startRefresh();
            status = "waitForAnswer";
            page = 1;
            refresh();
            waitLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            archiveLinearLayout.setBackgroundColor(Color.WHITE);
            waitTextView.setTextColor(Color.WHITE);
            archiveTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
        }
    }

    /**
     * Uses the same guard as the wait tab. Polling stops because only the waiting list has
     * distributive items, then page 1 of the archive loads and the archive tab is highlighted.
     */
    private void onArchiveTabClicked(
            LinearLayout waitLinearLayout,
            LinearLayout archiveLinearLayout,
            TextView waitTextView,
            TextView archiveTextView,
            View view)
    {
        if (progressBar.getVisibility() == View.VISIBLE)
            Toast.makeText(G.context, getString(R.string.wait), Toast.LENGTH_LONG).show();
        else
        {
            stopRefresh();
            status = "archive";
            page = 1;
            refresh();
            waitLinearLayout.setBackgroundColor(Color.WHITE);
            archiveLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            waitTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            archiveTextView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels the timer so its task stops posting checks once the fragment is destroyed.
        stopRefresh();
        super.onDestroy();
    }

    /**
     * Callback for requests whose outcome does not matter here.
     */
    private static void ignoreResponse(ApiTask.Response response) { }

    /**
     * The banner appears only when the request succeeded and the returned upload task reports it
     * is finished; otherwise the view keeps its layout visibility.
     */
    private void showAdvertise(ApiTask.Response response)
    {
        if (response.success)
        {
            UploadTask task = (UploadTask) response.data;
            if (task.isFinished())
            {
                advertise.setVisibility(View.VISIBLE);
                advertise.setAdvertise(task);
            }
        }
    }

    /**
     * The warning appears only on success with the feature flag on, showing the response data's
     * toString.
     */
    private void showNotify(ApiTask.Response response)
    {
        if (response.success && FeatureFlags.isEnabled())
        {
            notifyLayout.setVisibility(View.VISIBLE);
            notifyText.setText(response.data.toString());
        }
    }

    /**
     * Timer.cancel drops all future runs; calling it again on an already cancelled timer has no
     * effect.
     */
    private void stopRefresh()
    {
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    // Polls the distributive questions every 10 seconds and removes those flagged in the response.
    private void startRefresh()
    {
        // Cancelling any earlier timer first means repeated resumes or tab clicks never leave two
        // pollers running.
        stopRefresh();
        refreshTimer = new Timer();
        refreshTask = new TimerTask()
        {
            // The response maps ids to flags. For each true flag, every distributive item whose
            // getDoctorId equals the key is removed through the iterator, which avoids a
            // ConcurrentModificationException. For example, {12:true, 15:false} removes only items
            // with id 12. If the list ends up empty, page 1 reloads.
            private void removeFinished(ApiTask.Response response)
            {
                if (response.success)
                {
                    HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) response.data;
                    for (Map.Entry<Integer, Boolean> pair : map.entrySet())
                    {
                        int doctorId = pair.getKey();
                        if (pair.getValue())
                        {
                            Iterator<Consultation> consultationIterator = distributiveQuestions.iterator();
                            while (consultationIterator.hasNext())
                            {
                                Consultation consultation = consultationIterator.next();
                                if (consultation.getDoctorId() == doctorId)
                                    consultationIterator.remove();
                            }
                        }
                    }
                    distributiveAdapter.notifyDataSetChanged();
                    if (distributiveAdapter.isEmpty())
                    {
                        page = 1;
                        refresh();
                    }
                }
            }

            @Override
            public void run()
            {
                // Fires on the timer thread; the check itself runs on the main thread. No request
                // is sent while the list is null or empty.
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    if (distributiveQuestions != null && distributiveQuestions.size() > 0)
                        QuestionApi.checkDistributiveQuestions(distributiveQuestions, this::removeFinished);
                });
            }
        };
        // First run at once, then every 10,000 ms; fixed-rate scheduling runs late executions in
        // quick succession to keep the rate.
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, 10_000);
    }

    /**
     * Casts the shared activity to MainTabs; any failure, such as another activity type, is
     * printed and logged instead of crashing.
     */
    private void openMainTab(boolean enabled)
    {
        try
        {
            ((MainTabs) G.activity).setRefreshEnabled(enabled);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            LogUtil.logCrash(ex);
        }
    }

    /**
     * Runs on any reply, successful or not, and sets the item's selected index to 1.
     */
    private static void markAsRead(Consultation consultation, ApiTask.Response response)
    {
        consultation.setSelectedIndex(1);
    }

    /**
     * Same as markAsRead but passed for distributive items; the response is not checked.
     */
    private static void markDistributiveRead(Consultation consultation, ApiTask.Response response)
    {
        consultation.setSelectedIndex(1);
    }

    /**
     * Shows the title in the lighter font, reports the question as read, and opens the question
     * screen with request code 1. The choice is stored in selectedTransaction so onActivityResult
     * can remove it. Polling stops meanwhile, and onResume restarts it.
     */
    private void openQuestion(TextView textView, Consultation consultation)
    {
        textView.setTypeface(G.fontSansUltraLight);
        QuestionApi.changeQuestionToRead(
                consultation.getDoctorId(),
                response -> markAsRead(consultation, response));
        Intent intent = new Intent(getActivity(), OneQuestion.class);
        intent.putExtra("question", consultation);
        TransactionAdapter.selectedTransaction = consultation;
        startActivityForResult(intent, 1);
        stopRefresh();
    }

    /**
     * Same flow as openQuestion for the distributive list, differing only in the read callback.
     */
    private void openDistributiveQuestion(TextView textView, Consultation consultation)
    {
        textView.setTypeface(G.fontSansUltraLight);
        QuestionApi.changeQuestionToRead(
                consultation.getDoctorId(),
                response -> markDistributiveRead(consultation, response));
        Intent intent = new Intent(getActivity(), OneQuestion.class);
        intent.putExtra("question", consultation);
        TransactionAdapter.selectedTransaction = consultation;
        startActivityForResult(intent, 1);
        stopRefresh();
    }

    /**
     * The success payload is a map carrying the pending list, several flags, template locations
     * and, for the waiting tab, the general and distributive lists.
     */
    private void onQuestionsLoaded(ApiTask.Response response)
    {
        if (response.success)
        {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Both footers are removed before "more" is possibly re-added, so at most one footer
            // stays attached.
            listView.removeFooterView(moreFooter);
            listView.removeFooterView(loadingFooter);
            HashMap<String, Object> map = (HashMap<String, Object>) response.data;
            ArrayList<Consultation> pendingQuestions = (ArrayList<Consultation>) map.get("questionArrayList");
            boolean pendingApproved = (boolean) map.get("readQuestionChangeInfo");
            TransactionAdapter.showDetails = (boolean) map.get("visitEnable");
            TransactionAdapter.hasDiscount = (boolean) map.get("evisitEnable");
            TransactionAdapter.pendingItems = (ArrayList<Template>) map.get("locations");
            boolean thereIsMore = (boolean) map.get("thereIsMore");
            // When the server reports more pages, a new footer whose button calls loadMore is
            // attached.
            if (thereIsMore)
            {
                moreFooter = LayoutInflater.from(getContext()).inflate(R.layout.footer_more_container, null, false);
                moreButton = moreFooter.findViewById(R.id.button1);
                moreButton.setOnClickListener((view) -> onMoreClicked(view));
                listView.addFooterView(moreFooter);
            }
            // An empty list means a first page, so the received list becomes the adapter's data;
            // later pages are appended to it.
            if (questions.size() == 0)
            {
                questions = pendingQuestions;
                questionAdapter = new TransactionAdapter(
                        R.layout.list_item_transaction,
                        questions,
                        getActivity());
                questionAdapter.setItemClickListener(this::openQuestionForShow);
                listView.setAdapter(questionAdapter);
            }
            else
                questions.addAll(pendingQuestions);
            questionAdapter.notifyDataSetChanged();
            // After any successful load the pending section is shown and the general section
            // hidden until the waiting-tab branch decides.
            questionsLayout.setVisibility(View.VISIBLE);
            generalLayout.setVisibility(View.GONE);
            // Only the waiting tab gets general and distributive lists, each with a new adapter
            // when non-empty.
            if (status.equals("waitForAnswer"))
            {
                // -------- general questions --------
                ArrayList<Consultation> generalQuestions = (ArrayList<Consultation>) map.get("generalQuestionArrayList");
                if (generalQuestions.size() == 0)
                    generalLayout.setVisibility(View.GONE);
                else
                {
                    generalLayout.setVisibility(View.VISIBLE);
                    generalAdapter = new TransactionAdapter(
                            R.layout.list_item_transaction,
                            generalQuestions,
                            getActivity());
                    generalAdapter.setItemClickListener(this::openQuestion);
                    generalListView.setAdapter(generalAdapter);
                    generalListView.setVisibility(View.VISIBLE);
                }
                // -------- distributive questions --------
                distributiveQuestions = (ArrayList<Consultation>) map.get("distributiveQuestionArrayList");
                if (distributiveQuestions.size() == 0)
                    distributiveLayout.setVisibility(View.GONE);
                else
                {
                    distributiveLayout.setVisibility(View.VISIBLE);
                    distributiveAdapter = new TransactionAdapter(
                            R.layout.list_item_transaction,
                            distributiveQuestions,
                            getActivity());
                    distributiveAdapter.setItemClickListener(this::openDistributiveQuestion);
                    distributiveListView.setAdapter(distributiveAdapter);
                    distributiveListView.setVisibility(View.VISIBLE);
                }
                // The empty notice shows only when the first page has nothing in all three lists.
                // For example, page 2 returning 0 items keeps it hidden.
                if (pendingQuestions.size() == 0 && page == 1 &&
                        generalQuestions.size() == 0 && distributiveQuestions.size() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.GONE);
            }
            else
            {
                if (pendingQuestions.size() == 0 && page == 1)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.GONE);
            }
            // Content shows when the server reports the change info as read or there are no
            // questions; otherwise the wait notice with its action button covers it.
            if (pendingApproved || questions.size() == 0)
            {
                contentLayout.setVisibility(View.VISIBLE);
                waitLayout.setVisibility(View.GONE);
            }
            else
            {
                contentLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // On failure the spinner hides and a dialog offers a retry, which calls refresh for
            // the same page.
            progressBar.setVisibility(View.GONE);
            G.showConfirmDialog(getActivity(), QuestionFragment.this::onRetry);
        }
    }

    /**
     * The parameter is the connection check's result and shadows the status field, which is why
     * the field is qualified. When offline, the retry dialog is shown instead.
     */
    private void loadQuestions(boolean status)
    {
        if (status)
            QuestionApi.getDoctorMyQuestions(page, QuestionFragment.this.status, -1, QuestionFragment.this::onQuestionsLoaded);
        else
            G.showConfirmDialog(getActivity(), QuestionFragment.this::onRetry);
    }

    /**
     * Retries at whatever page is current.
     */
    private void onRetry() { refresh(); }

    /**
     * Opens an item from the pending list, following openQuestion's flow but adding a
     * just_for_show0 extra set to true.
     */
    private void openQuestionForShow(TextView textView, Consultation consultation)
    {
        textView.setTypeface(G.fontSansUltraLight);
        QuestionApi.changeQuestionToRead(
                consultation.getDoctorId(),
                response -> markOpenedRead(consultation, response));
        Intent intent = new Intent(getActivity(), OneQuestion.class);
        intent.putExtra("question", consultation);
        intent.putExtra("just_for_show0", true);
        TransactionAdapter.selectedTransaction = consultation;
        startActivityForResult(intent, 1);
        stopRefresh();
    }

    /**
     * Like markAsRead, this ignores the response and sets the selected index to 1.
     */
    private static void markOpenedRead(Consultation consultation, ApiTask.Response response)
    {
        consultation.setSelectedIndex(1);
    }

    private void onMoreClicked(View view) { loadMore(); }

    /**
     * Scroll coordinates are unused; isLoaded reads the offset directly.
     */
    private void onScroll(
            View v,
            int scrollX,
            int scrollY,
            int oldScrollX,
            int oldScrollY)
    {
        openMainTab(isLoaded());
    }

    @Override
    public void onResume()
    {
        // Polling restarts on every resume, including returns from the question screen.
        startRefresh();
        if (pendingRefresh)
        {
            load();
            // XOR with true flips true to false, so a pending reload happens only once.
            pendingRefresh ^= true;
        }
        super.onResume();
    }

    @Override
    public void load() { refresh(); }

    /**
     * On page 1, clears the list and hides every section while the spinner shows; later pages
     * leave the content in place. Loading then continues through the connection check.
     */
    public void refresh()
    {
        if (page == 1)
        {
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            questions = new ArrayList<>();
            listView.setVisibility(View.GONE);
            generalListView.setVisibility(View.GONE);
            distributiveListView.setVisibility(View.GONE);
            questionsLayout.setVisibility(View.GONE);
            generalLayout.setVisibility(View.GONE);
            distributiveLayout.setVisibility(View.GONE);
        }
        G.checkConnection(QuestionFragment.this::loadQuestions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Applies only on the waiting tab when the question screen reports the question closed or
        // finishing. The selected item is removed from the pending list, then from the general and
        // distributive adapters, and any list that becomes empty reloads page 1.
        if (OneQuestion.questionClosed || OneQuestion.isFinishing)
            if (status.equals("waitForAnswer"))
            {
                questionAdapter.remove(TransactionAdapter.selectedTransaction);
                questions.remove(TransactionAdapter.selectedTransaction);
                questionAdapter.notifyDataSetChanged();
                if (questions.size() == 0)
                {
                    page = 1;
                    refresh();
                }
                if (generalAdapter != null)
                {
                    generalAdapter.remove(TransactionAdapter.selectedTransaction);
                    generalAdapter.notifyDataSetChanged();
                    if (generalAdapter.isEmpty())
                    {
                        page = 1;
                        refresh();
                    }
                }
                if (distributiveAdapter != null)
                {
                    distributiveAdapter.remove(TransactionAdapter.selectedTransaction);
                    distributiveAdapter.notifyDataSetChanged();
                    if (distributiveAdapter.isEmpty())
                    {
                        page = 1;
                        refresh();
                    }
                }
            }
        // The update flag is reset here so its full reload happens once.
        if (OneQuestion.questionUpdated)
        {
            OneQuestion.questionUpdated = false;
            page = 1;
            refresh();
        }
    }

    /**
     * Adds the answer to each loaded question whose id matches the answer's question id and sets a
     * fixed nickname text. Returns early when no list exists, and notifies the adapter only if one
     * was built.
     */
    @Override
    public void showAnswer(Answer responseItem)
    {
        if (questions == null)
            return;
        for (Consultation question : questions)
        {
            if (question.getDoctorId() == responseItem.getQuestionId())
            {
                question.tags.add(responseItem);
                question.setNickname("به روز رسانی توسط کاربر");
            }
        }
        if (questionAdapter != null)
            questionAdapter.notifyDataSetChanged();
    }

    /**
     * Navigating to a position has no effect on this screen.
     */
    @Override
    public void goTo(int position) { }

    /**
     * True only while the scroll view exists and sits under 5 px from the top. For example,
     * scrollY 3 gives true and 10 gives false.
     */
    @Override
    public boolean isLoaded() { return scrollView != null && scrollView.getScrollY() < 5; }
}
