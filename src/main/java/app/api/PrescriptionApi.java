/*
 * Handles prescriptions tied to visit time slots: creating one from a ChatItem, updating,
 * deleting, listing by slot or by patient, marking as seen, and preparing attachment uploads.
 * Attachments travel through the returned FileUploader. createPrescription sends only a file name,
 * taken from the ChatItem's title, not the image itself.
 */
package app.api;

import app.model.ChatItem;
import app.model.PhotoSlot;
import app.network2.RequestParam;
import app.parser7.GetAllParser;
import app.parser7.MyPrescriptionParser;
import app.base.StandardResponseParser;
import app.ui.UserSession;
import com.garvero.components.FileUploader;

public class PrescriptionApi {

    /**
     * The slot's index becomes the type query value of the upload URL. This method only builds the
     * uploader and sends nothing itself.
     */
    public static FileUploader createAttachmentUploadRequest(PhotoSlot slot) {
        return new FileUploader(UserSession.getDomain() + "/apiv2/prescription/upload-attachment?type=" + slot.getIndex());
    }
    // ایجاد نسخ دارو
    public static void createPrescription(ChatItem item, ApiTask.Callback callback) {
        // ChatItem fields map to keys: getIndex to timeId, getText to content and getTitle to
        // attachment_image_filename.
        String url = UserSession.getDomain() + "/apiv2/prescription/create";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("timeId", item.getIndex()),
                new RequestParam("content", item.getText()),
                new RequestParam("attachment_image_filename", item.getTitle())
        );
    }
    // حذف نسخ دارو
    public static void deletePrescription(int id, ApiTask.Callback callback) {
        // Deletes by prescriptionId, and StandardResponseParser reads the result.
        String url = UserSession.getDomain() + "/apiv2/prescription/delete";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("prescriptionId", id)
        );
    }
    // گزارش نسخ دارو
    public static void getAllPrescriptions(int timeId, ApiTask.Callback callback) {
        // Lists the prescriptions for one timeId, and GetAllParser builds the result.
        String url = UserSession.getDomain() + "/apiv2/prescription/get-all";
        new ApiTask(0, url, new GetAllParser(), callback).execute(
                new RequestParam("timeId", timeId)
        );
    }
    // نسخ های کاربر
    public static void getAllPatientPrescriptions(int userId, ApiTask.Callback callback) {
        // Lists prescriptions by userId, and MyPrescriptionParser reads the reply.
        String url = UserSession.getDomain() + "/apiv2/prescription/get-all-patient-prescriptions";
        new ApiTask(0, url, new MyPrescriptionParser(), callback).execute(
                new RequestParam("userId", userId)
        );
    }
    // تنظیم نسخ
    public static void setPrescriptionSeen(int id, ApiTask.Callback callback) {
        // Marks one prescription as seen by id; unlike the other writes in this class, it passes 0
        // as the first ApiTask argument.
        String url = UserSession.getDomain() + "/apiv2/prescription/set-prescription-seen";
        new ApiTask(0, url, new StandardResponseParser(), callback).execute(
                new RequestParam("id", id)
        );
    }
    // بروزرسانی نسخ
    public static void updatePrescription(int id, String content, ApiTask.Callback callback) {
        // Sends the new text under content next to prescriptionId, and StandardResponseParser
        // reads the reply.
        String url = UserSession.getDomain() + "/apiv2/prescription/update";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("prescriptionId", id),
                new RequestParam("content", content)
        );

    }
}
