/*
 * Works with the support chat endpoints: listing tickets, reading one ticket's chat and posting a
 * text message to it, with the ticket id carried in the query string. Attachments go through a
 * FileUploader aimed at the upload-and-create endpoint.
 */
package app.api;

import app.model.Appointment;
import app.network2.RequestParam;
import app.parser3.ChatListParser;
import app.parser3.IssueListParser;
import app.parser3.SuccessParser;
import app.ui.UserSession;
import com.garvero.components.FileUploader;

/// پشتیبان

public class ContactUsChatApi {

    public static void getTickets(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/contact-us-chat/tickets";
        new ApiTask(0, url, new IssueListParser(), callback).execute(
        );
    }

    /**
     * Only the appointment's notes are sent, as content, and the id travels in the URL rather than
     * as a parameter. The callback comes before the id in the argument list.
     */
    public static void sendMessage(Appointment appointment, ApiTask.Callback callback, int id) {
        String url = UserSession.getDomain() + "/apiv2/contact-us-chat/send-message?id=" + id;
        new ApiTask(1, url, new SuccessParser(), callback).execute(
                new RequestParam("content", appointment.getNotes())
        );
    }

    public static void getTicketChats(ApiTask.Callback callback, int id) {
        String url = UserSession.getDomain() + "/apiv2/contact-us-chat/ticket-chats?id="+id;
        new ApiTask(0, url, new ChatListParser(), callback).execute(
        );
    }

    /**
     * Only constructs the FileUploader for the given index; this method starts no request itself.
     */
    public static FileUploader createUploadRequest(int index) {
        return new FileUploader(UserSession.getDomain() + "/apiv2/contact-us-chat/upload-and-create?id=" + index);
    }
}
