/*
 * Holds one answer in a question thread with its sending state, and turns its stored time into
 * display text. createTime holds seconds, since both text getters multiply it by 1000 before
 * building a date.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.date.DateValue;
import app.date.DateFormatter;

public class Answer implements Serializable {

    /**
     * Public and also reachable through its getter and setter; both routes change the same field,
     * which starts false.
     */
    public boolean skipThankValidator = false;
    public Practice doctor;

    private int answerId;

    public Attachment user;

    private String voice;

    /**
     * Holds Consultation.Label items; like the two picture lists below it starts empty and is
     * public, so callers add to it directly.
     */
    public ArrayList<Consultation.Label> attachments = new ArrayList<>();
    private int questionId;
    private String content;
    private int voiceDuration;
    private long createTime;
    private int createUserId;
    public ArrayList<Consultation.Tag> publicPics = new ArrayList<>();
    public ArrayList<Consultation.Tag> allPics = new ArrayList<>();

    /**
     * Both start false and each setter changes only its own flag, so both can be true at once.
     */
    private boolean sending=false;
    private boolean sendingFailed=false;

    private SpecialType specialType;

    public Answer() {
    }

    /**
     * Multiplies the seconds by 1000 for Date and formats with hh:mm a, a 12-hour clock with an
     * AM/PM marker in the default locale and time zone.
     */
    public String getTimeText(){
        Date date = new Date(getCreateTime()*1000);
        return new SimpleDateFormat("hh:mm a").format(date);
    }

    /**
     * Formats the time with pattern d F Y, then uses replace to cut out every piece of text equal
     * to what pattern Y gives for the no-argument DateValue, so that text vanishes wherever it
     * appears while the spaces around it stay.
     */
    public String getDateText(){
        DateValue now = new DateValue();
        String year = new DateFormatter("Y").format(now);

        DateValue date = new DateValue(getCreateTime()*1000);
        return (new DateFormatter("d F Y").format(date)).replace(year,"");
    }

    public int getAnswerId() {
        return answerId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public Attachment getUser() {
        return user;
    }

    public String getVoice() {
        return voice;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public boolean isSending() {
        return sending;
    }

    public boolean isSendingFailed() {
        return sendingFailed;
    }

    public boolean isSkipThankValidator() {
        return skipThankValidator;
    }

    public void setSpecialType(SpecialType specialType) {
        this.specialType = specialType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(int createUser) {
        this.createUserId = createUser;
    }

    public void setDoctor(Practice doctor) {
        this.doctor = doctor;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setSendingFailed(boolean sendingFailed) {
        this.sendingFailed = sendingFailed;
    }

    public void setSkipThankValidator(boolean skipThankValidator) {
        this.skipThankValidator = skipThankValidator;
    }

    public void setUser(Attachment user) {
        this.user = user;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public SpecialType getSpecialType() {
        return specialType;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * attachments is left out of this text; every other field appears, answerId under the key id.
     */
    @Override
    public String toString() {
        return "Answer{" +
                "id=" + answerId +
                ", content='" + content + '\'' +
                ", createTime=" + createTime +
                ", createUserId=" + createUserId +
                ", questionId=" + questionId +
                ", isSending=" + sending +
                ", sendingFailed=" + sendingFailed +
                ", voice='" + voice + '\'' +
                ", voiceDuration=" + voiceDuration +
                ", answerSpecialType=" + specialType +
                ", publicPics=" + publicPics +
                ", allPics=" + allPics +
                ", doctor=" + doctor +
                ", user=" + user +
                ", skipThankValidator=" + skipThankValidator +
                '}';
    }

    public Practice getDoctor() {
        return doctor;
    }

    /**
     * Serializable holder of one url, stored as given; it is the type of the user field above.
     */
    public static class Attachment implements Serializable {
        private String url;

        public Attachment() {
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


}
