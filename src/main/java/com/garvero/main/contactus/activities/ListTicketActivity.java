/*
 * Lists the user's support tickets and offers a button that opens ContactUsActivity for a new one.
 * The ticket request starts in onCreate; its response passes through onTicketsResult to
 * onTicketsLoaded, which hides the progress bar and shows either the list or an error toast.
 */
package com.garvero.main.contactus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import app.api.ApiTask;
import app.api.ContactUsChatApi;

import java.util.ArrayList;

import app.contactus.adapters.ContactUsChatAdapter;

public class ListTicketActivity extends BaseActivity {
    Button newTicketButton;
    ListView ticketList;
    ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_list_tickets, "درخواست پشتیبانی");

        newTicketButton = (Button) findViewById(R.id.newTicketBtn);
        ticketList = (ListView) findViewById(R.id.ticket_list);
        loadingBar = (ProgressBar) findViewById(R.id.ticket_progress);

        newTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListTicketActivity.this, ContactUsActivity.class));
            }
        });
        newTicketButton.setTypeface(G.fontSans);
        // Async load. The progress bar stays up until a response arrives.
        ContactUsChatApi.getTickets(this::onTicketsResult);
    }

    /**
     * Only forwards the response; it is the method reference handed to getTickets.
     */
    private void onTicketsResult(ApiTask.Response response) {
        onTicketsLoaded(response);
    }

    /**
     * On failure the loading bar is hidden, the list stays hidden and an error message is shown.
     */
    private void onTicketsLoaded(ApiTask.Response response) {
        if (response.success) {
            // The data is used as a raw list and handed straight to ContactUsChatAdapter.
            ArrayList messageBundleList = (ArrayList) response.data;
            loadingBar.setVisibility(View.GONE);
            ticketList.setVisibility(View.VISIBLE);

            // With no tickets the list is still shown but gets no adapter, so the screen stays
            // blank without any message.
            if (!messageBundleList.isEmpty()) {
                ContactUsChatAdapter adapter = new ContactUsChatAdapter(this, messageBundleList);
                ticketList.setAdapter(adapter);
            }
        } else {
            loadingBar.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }
}
