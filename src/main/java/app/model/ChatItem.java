/*
 * Holds one chat list row and builds its avatar bitmap and its date and time texts lazily. Each of
 * those three getters computes its value on the first call and keeps it in a field, so later
 * changes to timestamp or avatarUri do not refresh a text or bitmap already built.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garvero.components.MediaSourceFactory;
import com.garvero.main.setting.activities.SettingAvatar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.ui.DateFactory;
import app.date.DateParts;

public class ChatItem {
    private int index;
    private String mediaUrl;
    private Uri avatarUri;
    private ArrayList<String> tags = new ArrayList<>();
    private String senderName;
    private String title;
    private String text;
    /**
     * Seconds; the text getters multiply by 1000L so the product is a long. In int arithmetic any
     * value above 2,147,483 would pass Integer.MAX_VALUE (2,147,483,647) once multiplied by 1000.
     */
    private int timestamp;
    private int sortKey;
    private int kind;
    private int count;
    private String content;
    private boolean visible;
    private Bitmap avatar;
    private String dateText;
    private int status;
    private String timeText;

    /**
     * Decodes only when nothing is cached and a uri is set: the uri becomes a media source,
     * SettingAvatar.saveToCache writes it to a file, and that file's path is decoded. decodeFile
     * returns null when the file cannot be decoded, so the whole chain runs again on the next
     * call.
     */
    public Bitmap getAvatar() {
        if (avatar == null && avatarUri != null) {
            avatar = BitmapFactory.decodeFile(SettingAvatar.saveToCache(MediaSourceFactory.createSource(avatarUri)).getAbsolutePath());
        }
        return avatar;
    }

    /**
     * Joins day, month and year from DateParts with single spaces and caches the result.
     */
    public String getDateText() {
        if (dateText == null) {
            DateParts dateParts = DateFactory.dateFromMillis(getTimestamp()*1000L);
            dateText = dateParts.getDay()+" "+dateParts.getMonth()+" "+dateParts.getYear();
        }
        return dateText;
    }

    /**
     * HH:mm is a 24-hour clock in the default time zone, unlike the 12-hour format used by Answer.
     */
    public String getTimeText() {
        if (timeText == null) {
            timeText =""+new SimpleDateFormat("HH:mm").format(new Date(getTimestamp()* 1000L));
        }
        return timeText;
    }

    public int getIndex() {
        return index;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getKind() {
        return kind;
    }

    public String getContent() {
        return content;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
