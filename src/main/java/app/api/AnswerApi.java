/*
 * Sends answer-related requests. Each method reads the session domain from UserSession and appends
 * an /apiv2/answer path. It then either hands parameters to an ApiTask, paired with a parser and
 * the caller's callback, or returns a FileUploader for an upload URL. Both create methods use
 * method code 1, which ApiTask.doInBackground treats as POST, and each picks one of two parameter
 * sets depending on its input.
 */
package app.api;

import app.model.Account;
import app.model.Answer;
import app.model.SpecialType;
import app.parsers.AnswerParser;
import app.parsers.SpecialAnswerParser;
import app.ui.UserSession;

import com.garvero.components.FileUploader;

import java.util.List;

public class AnswerApi {

    /**
     * Builds the images array and the display-status object by hand from the accounts' phone
     * numbers. They are sent only when at least one account exists; with an empty list only
     * question_id, content and skipThankValidator go out.
     */
    public static void createAnswer(Answer answer, List<Account> alipays, ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/answer/create";

        ApiTask apiTask = new ApiTask(1, url, new AnswerParser(), callback);

        // JSON array of image names and JSON object of their display status
        String images = "[";
        String display = "{";
        int length = 0;

        // The length counter also marks the first entry, so a comma goes before every entry except
        // the first. Example: phones 111 (enabled) and 222 (disabled) give images ["111","222"]
        // and display {"111":"1","222":"0"}.
        for (Account account : alipays) {
            if (length != 0) {
                images += ",";
                display += ",";
            }

            String number = "\"" + account.getPhone() + "\"";

            images += number;

            int visibility = account.isEnabled() ? 1 : 0;
            String status = "\"" + account.getPhone() + "\"" + ":" + "\"" + visibility + "\"";

            display += status;

            length++;
        }

        images += "]";
        display += "}";

        if (length != 0) {
            apiTask.send(
                    new app.network2.RequestParam("question_id", answer.getQuestionId())
                    , new app.network2.RequestParam("content", answer.getContent())
                    , new app.network2.RequestParam("skipThankValidator", answer.isSkipThankValidator())
                    , new app.network2.RequestParam("images", images)
                    , new app.network2.RequestParam("array_images_display_status", display)
            );
        } else {
            apiTask.send(
                    new app.network2.RequestParam("question_id", answer.getQuestionId())
                    , new app.network2.RequestParam("content", answer.getContent())
                    , new app.network2.RequestParam("skipThankValidator", answer.isSkipThankValidator())
            );
        }
    }

    /**
     * The variable min holds getCode(). A non-zero code is sent as location_id, while zero sends
     * returnQuestionCost from isEnabled() instead, so the two fields never travel together.
     * questionId and type always come from getMinLevel() and getMaxLevel().
     */
    public static void createSpecialTypeAnswer(SpecialType specialType, ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/answer/create-answer-special-type";

        ApiTask apiTask = new ApiTask(1, url, new SpecialAnswerParser(), callback);

        int min = specialType.getCode();

        if (min != 0) {
            apiTask.send(
                    new app.network2.RequestParam("questionId", specialType.getMinLevel())
                    , new app.network2.RequestParam("type", specialType.getMaxLevel())
                    , new app.network2.RequestParam("location_id", specialType.getCode())
            );
        } else {
            apiTask.send(
                    new app.network2.RequestParam("questionId", specialType.getMinLevel())
                    , new app.network2.RequestParam("type", specialType.getMaxLevel())
                    , new app.network2.RequestParam("returnQuestionCost", specialType.isEnabled())
            );
        }
    }

    /**
     * Only builds the uploader and sends nothing; questionId and type are appended to the query
     * string as they are.
     */
    public static FileUploader buildAnswerUpload(int questionId, String type) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/answer/upload-and-create"
                + "?questionId=" + questionId
                + "&fileType=" + type;

        return new FileUploader(url);
    }
}
