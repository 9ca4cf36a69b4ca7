/*
 * Shows one support ticket as a chat and lets the user add text messages and pictures to it.
 * onCreate reads the ticket from the "contactUsChat" extra, uses its getDuration value as the
 * ticket id and requests the chats, which relayChat hands to applyChatData to place at the front
 * of the adapter's list. Text goes through sendMessage and onMessageSent, and the static
 * pendingCount allows one send at a time. Pictures go from addPictureTicket through the permission
 * callback, the picker and onActivityResult into the cacheDir folder, and uploadAttachments lists
 * them from there through the static attachments list.
 */
package com.garvero.main.contactus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.AppUtils;

import app.ui.Permissions;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.MediaSourceFactory;
import com.garvero.main.setting.activities.SettingAvatar;
import com.mikepenz.iconics.view.IconicsImageView;

import app.api.ApiTask;
import app.api.ContactUsChatApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.contactus.adapters.ContactTicketAdapter;

import app.model.Account;
import app.model.Appointment;
import app.model.Booking;
import app.model.DaySchedule;

public class ChatTicketActivity extends BaseActivity {

  /**
   * These fields are static and shared by every instance of the screen. onCreate reassigns the
   * adapter, the list view, both attachment lists and cacheDir, so the most recently opened ticket
   * owns them.
   */
  public static ContactTicketAdapter chatAdapter;
  public static ArrayList<Account> attachments;
  public static ArrayList<Uri> attachmentUris;
  public static String lastMessageId;
  /**
   * Number of text sends still waiting for a response; sendMessage refuses new text while it is
   * above zero.
   */
  public static int pendingCount;
  public static ListView chatList;

  /**
   * The folder path ends in "/", so file names are appended to it directly when paths are built.
   */
  public static String cacheDir;

  Booking contactTicket;
  DaySchedule chatInfo;
  ArrayList<Appointment> messages;

  RelativeLayout bannerLayout;
  LinearLayout bodyLayout;
  IconicsImageView closeButton;
  TextView dateText;
  LinearLayout footerLayout;
  TextView hintText;
  LinearLayout inputLayout;
  LinearLayout mainLayout;
  EditText messageInput;
  ProgressBar progressBar;
  IconicsImageView sendButton;
  TextView statusText;
  TextView ticketIdText;
  TextView titleText;

  static {
    // Gives the static list a value before any onCreate runs, so the static helpers never meet a
    // null list.
    attachments = new ArrayList<>();
  }

  /**
   * Linear search by name. loadCachedAttachments uses it so that a cached file already listed is
   * not added again on a later call.
   */
  public static boolean containsAttachment(ArrayList<Account> attachments, String name) {
    for (Account attachment : attachments) {
      if (attachment.getName()
          .equals(name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds attachments from the plain files directly inside cacheDir, storing each file's name and
   * full path in an Account's name and email fields. A file larger than AppUtils.maxFileSize is
   * deleted and reported instead of added. Nothing happens when the folder is missing or cannot be
   * listed.
   */
  private static void loadCachedAttachments() {
    File cacheDirFile = new File(cacheDir);

    if (cacheDirFile.exists()) {
      File[] files = cacheDirFile.listFiles();

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          File file = files[i];

          if (!file.isDirectory() && !containsAttachment(attachments, file.getName())) {
            Account attachment = new Account();

            attachment.setName(file.getName());
            attachment.setEmail(file.getPath());

            if (file.length() > AppUtils.maxFileSize) {
              file.delete();

              showMessage(G.context.getString(R.string.cannot_be_greater) + " " + AppUtils.maxFileSizeMb +
                  " مگابایت می باشد.");
            } else {
              attachments.add(attachment);
            }
          }
        }
      }
    }
  }

  /**
   * Deletes each entry in cacheDir so that pictures left from an earlier ticket are not picked up
   * by loadCachedAttachments; File.delete removes a subfolder only if it is empty.
   */
  private static void clearCache() {
    File cacheDirAsFile = new File(cacheDir);

    if (cacheDirAsFile.exists()) {
      File[] files = cacheDirAsFile.listFiles();

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          files[i].delete();
        }
      }
    }
  }

  /**
   * The picker opens only once the write-storage permission is granted, through
   * onPermissionsGranted.
   */
  public void addPictureTicket(View view) {
    requestAppPermissions(new String[]{Permissions.writeStoragePermission()}, new String[]{getString(R.string.access_gallery)});
  }

  @Override
  public void onPermissionsGranted() {
    openImagePicker();
  }

  private void hideBanner(View view) {
    bannerLayout.setVisibility(View.GONE);
  }

  private void sendMessage(View view) {
    // A second send while one is pending is refused with a message, not queued.
    if (pendingCount > 0) {
      showMessage(getString(R.string.message_pending));

      return;
    }

    if (!messageInput.getText()
        .toString()
        .equals("")) {
      // The counter goes up before the request so that a quick second tap is refused;
      // onMessageSent lowers it again on any response.
      pendingCount++;
      hideKeyboard();

      Appointment message = new Appointment();

      message.setNotes(messageInput.getText()
          .toString());

      message.setConfirmed(true);

      // Seconds since the epoch, for example 12345 ms gives 12.
      message.setTimestamp(System.currentTimeMillis() / 1000);

      lastMessageId = message.formatDate();

      chatAdapter.notifyDataSetChanged();
      chatList.setSelection(chatAdapter.getCount());

      // The message appears in the list before the server answers.
      chatAdapter.appendItem(message);

      // The ticket id is sent along with the message, and the answer arrives in onMessageSent.
      ContactUsChatApi.sendMessage(message, response -> onMessageSent(response), contactTicket.getDuration());
    } else {
      showMessage("متنی وارد نشده");
    }
  }

  /**
   * Any response decrements pendingCount, so the next send is taken. Only success clears the input.
   */
  private void onMessageSent(ApiTask.Response response) {
    pendingCount--;

    if (response.success) {
      messageInput.setText("");

      chatAdapter.notifyDataSetChanged();
      chatList.setSelection(chatAdapter.getCount());
    }
  }

  private void openImagePicker() {
    Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT, null);

    // Only image types are offered. Request code 1 is the code onActivityResult checks.
    imageIntent.setType("image/*");
    imageIntent.putExtra("return-data", true);

    startActivityForResult(imageIntent, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          // The picked content is first saved to a cache file, and that file's name decides the
          // format check below.
          String filePath = SettingAvatar.saveToCache(MediaSourceFactory.createSource(data.getData())).getAbsolutePath();
          File file = new File(filePath);

          // Creates the folder before the copy, because it may not exist yet on first use.
          new File(cacheDir).mkdirs();
          boolean isImage = true;
          String[] partsOfName = file.getName()
              .split("\\.");
          // Takes the text after the last dot: "photo.jpg" gives "jpg", and a name without a dot
          // gives the whole name, which fails the check. The match is case-sensitive, so "PNG" is
          // refused.
          String formatOfName = partsOfName[partsOfName.length - 1];
          switch (formatOfName) {
            case "jpeg":
            case "jpg":
            case "png":
              break;
            default:
              showMessage(getString(R.string.file_format_not_allowed) + "'jpeg', 'jpg','png' مجاز می باشند.");
              isImage = false;
              break;
          }
          if (isImage) {
            // The time prefix keeps two picks with the same file name apart, because attachments
            // are told apart by name; "a.png" becomes a name like "12345-a.png".
            File destination = new File(cacheDir + System.currentTimeMillis() + "-" + file.getName());

            try {
              copyFile(file, destination);
            } catch (IOException e) {
              // A failed copy is only logged, so the picture never reaches the cache and is not
              // listed.
              e.printStackTrace();
            }
          }

          // This runs even after a refused format and lists whatever is already cached.
          uploadAttachments(this);
        } else {
          Toast.makeText(getApplicationContext(), "عکسی انتخاب نشد", Toast.LENGTH_SHORT)
              .show();
        }
      }

      // A cancelled pick shows the same toast as a result that carries no data.
      if (resultCode == Activity.RESULT_CANCELED) {
        Toast.makeText(getApplicationContext(), "عکسی انتخاب نشد", Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  private void uploadAttachments(Context context) {
    // Refreshes the list from cacheDir first, so that a picture copied just now joins it.
    loadCachedAttachments();

    if (attachments != null && attachments.size() > 0) {
      Appointment message = new Appointment();

      for (Account attachment : attachments) {
        try {
          // Orientation is fixed for every listed file on each call, including files already
          // shown.
          AppUtils.fixImageOrientation(attachment.getEmail());
        } catch (IOException e) {
          e.printStackTrace();
        }
        
        // The verified flag marks an attachment already placed in the chat, so each file is
        // appended only once across calls. All new files in one call add providers to the same
        // message object, with the file path as each provider's role.
        if (!attachment.isVerified()) {
          message.setNotes("");
          message.setConfirmed(true);

          Appointment.Provider provider = new Appointment.Provider();

          provider.setRole(attachment.getEmail());
          provider.setActive(true);

          attachment.setVerified(true);

          message.providers.add(provider);
          chatAdapter.appendItem(message);
        }
      }

      chatAdapter.notifyDataSetChanged();
      // Scrolls to the last row.
      chatList.setSelection(chatAdapter.getCount() - 1);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentWithTitle(R.layout.activity_chat_ticket, "تیکت ");

    attachments = new ArrayList<>();
    attachmentUris = new ArrayList<>();

    ticketIdText = findViewById(R.id.ticketIdText);
    titleText = findViewById(R.id.titleText);
    statusText = findViewById(R.id.statusText);
    closeButton = findViewById(R.id.close_button);
    bannerLayout = findViewById(R.id.bannerLayout);
    chatList = findViewById(R.id.chatList);
    sendButton = findViewById(R.id.sendButton);
    messageInput = findViewById(R.id.messageInput);
    hintText = findViewById(R.id.hintText);
    inputLayout = findViewById(R.id.inputLayout);
    footerLayout = findViewById(R.id.footerLayout);
    dateText = findViewById(R.id.dateText);
    progressBar = findViewById(R.id.progressBar);
    bodyLayout = findViewById(R.id.bodyLayout);
    mainLayout = findViewById(R.id.mainLayout);

    closeButton.setOnClickListener(view -> hideBanner(view));

    contactTicket = (Booking) getIntent().getExtras()
        .getSerializable("contactUsChat");
    // The ticket title is shown between quote marks.
    titleText.setText("'' " + contactTicket.getTitle() + " ''");
    ticketIdText.setText(String.valueOf(contactTicket.getDuration()));

    statusText.setTypeface(G.fontFaNum);
    hintText.setTypeface(G.fontFaNum);
    ticketIdText.setTypeface(G.fontFaNum);
    titleText.setTypeface(G.fontFaNum);

    // This must be set before clearCache and before any picture is saved or listed.
    cacheDir = getExternalCacheDir() + "/contact-us-chat/";

    // This ticket's adapter, so a message or picture sent before the chats arrive joins its list.
    messages = new ArrayList<>();
    chatAdapter = new ContactTicketAdapter(this, messages);
    // Pictures upload to the ticket stored here, which the chats' rows store only once shown.
    getSharedPreferences("ticket", Context.MODE_PRIVATE).edit().putInt("contactUsId", contactTicket.getDuration()).apply();

    // The request starts before clearCache and updateStatus run; the views its callback touches
    // are already looked up above.
    ContactUsChatApi.getTicketChats(response -> relayChat(response), contactTicket.getDuration());

    clearCache();
    // The ticket's getPosition value serves as its status code.
    updateStatus(contactTicket.getPosition());

    sendButton.setOnClickListener(view -> sendMessage(view));

    // attachmentUris is filled from the providers of a newly made Appointment and then reversed.
    Appointment message = new Appointment();

    for (Appointment.Provider provider : message.providers) {
      try {
        Uri uri = Uri.parse(provider.getName());
        attachmentUris.add(uri);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    Collections.reverse(attachmentUris);
  }

  private void applyChatData(ApiTask.Response response) {
    // A failed response changes nothing and leaves the views as they were.
    if (response.success) {
      chatInfo = (DaySchedule) response.data;
      // The chats go ahead of what was sent while they loaded. A ticket with no chats has no list.
      if (chatInfo.getAppointments() != null) {
        messages.addAll(0, chatInfo.getAppointments());
      }

      // Status 4 is the archived state handled in updateStatus; for that status the input hint
      // comes from the loaded chat data.
      if (contactTicket.getPosition() == 4) {
        messageInput.setHint(chatInfo.getDayLabel());
      }

      progressBar.setVisibility(View.GONE);
      mainLayout.setVisibility(View.VISIBLE);
      bodyLayout.setVisibility(View.VISIBLE);
      chatList.setVisibility(View.VISIBLE);
      bannerLayout.setVisibility(View.VISIBLE);

      // The adapter is attached only here, after the chats arrive. Messages sent earlier are
      // already in its list and appear now.
      chatList.setAdapter(chatAdapter);
      chatAdapter.notifyDataSetChanged();
      chatList.setSelection(chatAdapter.getCount());
    }
  }

  /**
   * Maps status codes 0 to 4 to labels. Codes 2 and 4 also disable the input and hide the send
   * controls, and code 2 colours the input text red. Any other code leaves statusText unchanged.
   */
  private void updateStatus(int status) {
    if (status == 0) {
      statusText.setText("در انتظار بررسی");
    } else {
      if (status == 1) {
        statusText.setText("پاسخ داده شده است");
      } else {
        if (status == 2) {
          statusText.setText("تیکت بسته شده است");

          messageInput.setTextColor(Color.RED);
          messageInput.setEnabled(false);
          messageInput.setHint("این تیکت بسته شده است");

          sendButton.setVisibility(View.GONE);
          inputLayout.setVisibility(View.GONE);
        } else {
          if (status == 3) {
            statusText.setText("نیاز به بررسی بیشتر");
          } else {
            if (status == 4) {
              statusText.setText("آرشیو شده");

              messageInput.setEnabled(false);
              messageInput.setHintTextColor(0xFFBD429D);

              sendButton.setVisibility(View.GONE);
              inputLayout.setVisibility(View.GONE);
            }
          }
        }
      }
    }
  }

  /**
   * Callback for getTicketChats, which forwards the response to applyChatData.
   */
  private void relayChat(ApiTask.Response response) {
    applyChatData(response);
  }
}
