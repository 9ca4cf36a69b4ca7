/*
 * Wraps the appointment-file endpoints. The listing is a GET (method code 0) keyed by timeId.
 * Delete and the three update methods are POSTs (method code 1) that identify the file by
 * appointment_file_id and share StandardResponseParser. Every call reads the session domain at
 * call time, so it goes to whatever domain UserSession then holds. The upload builder differs: it
 * puts all values in the query string and returns a FileUploader without sending anything.
 */
package app.api;

import android.net.Uri;

import app.base.StandardResponseParser;
import app.parser.GetAllParser;
import app.ui.UserSession;

import com.garvero.components.FileUploader;

import model.CalendarEvent;

public class AppointmentFileApi {

    /**
     * The appointment id is sent under the key timeId, and the reply is read by GetAllParser.
     */
    public static void getAllAppointmentFiles(int appointmentId, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/appointment-file/get-all";

        new ApiTask(0, url, new GetAllParser(), callback)
                .send(new app.network2.RequestParam("timeId", appointmentId));
    }

    public static void deleteAppointmentFile(int fileId, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/appointment-file/delete";
        new ApiTask(1, url, new StandardResponseParser(), callback)
                .send(new app.network2.RequestParam("appointment_file_id", fileId));
    }

    public static void updateAppointmentFileType(int fileId, int fileType, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/appointment-file/update-type";
        new ApiTask(1, url, new StandardResponseParser(), callback)
                .send(new app.network2.RequestParam("appointment_file_id", fileId)
                        , new app.network2.RequestParam("appointment_file_type_id", fileType)
                );
    }

    /**
     * doneTime is sent as the long given, in whatever unit the caller supplies.
     */
    public static void updateAppointmentFileDoneTime(int fileId, long doneTime, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/appointment-file/update-done-time";
        new ApiTask(1, url, new StandardResponseParser(), callback)
                .send(new app.network2.RequestParam("appointment_file_id", fileId)
                        , new app.network2.RequestParam("done_time", doneTime)
                );
    }

    public static void updateAppointmentFileDescription(int fileId, String description, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/appointment-file/update-description";
        new ApiTask(1, url, new StandardResponseParser(), callback)
                .send(new app.network2.RequestParam("appointment_file_id", fileId)
                        , new app.network2.RequestParam("description", description)
                );
    }

    /**
     * Maps event getters to query keys: sort order to appointmentFileTypeId, priority to timeId,
     * title to description, timestamp to doneTime and colour index to type.
     */
    public static FileUploader buildAppointmentFileUpload(CalendarEvent event) {
        String d = UserSession.getDomain();
        // Numeric values are concatenated as they are; the title is URL encoded.
        String url = d + "/apiv2/appointment-file/upload-and-create"
                + "?appointmentFileTypeId=" + event.getSortOrder()
                + "&timeId=" + event.getPriority()
                + "&description=" + Uri.encode(event.getTitle())
                + "&doneTime=" + event.getTimestamp()
                + "&type=" + event.getColorIndex();

        return new FileUploader(url);
    }
}
