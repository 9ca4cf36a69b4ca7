/*
 * Serializable record for one consultation or question as shown in lists and detail screens,
 * carrying many server flags, counters and times plus lists of related objects. Almost every
 * member is a plain getter or setter; the computed ones are getRemark, getPatientName and the time
 * helpers at the end. startTime, endTime and expireTime hold seconds, since getDateText and
 * getDisplayClock multiply them by 1000 before building dates. getDisplayTime chooses which of
 * expireTime and startTime to show and getDateText formats that choice, while getDisplayClock
 * repeats the same choice inline.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.date.DateValue;
import app.date.DateFormatter;

public class Consultation implements Serializable {

    /**
     * The id of a doctor as a bare int; the full doctor objects, if any, live in the doctors list,
     * and nothing here keeps the two in step.
     */
    private int doctorId;

    private String subject;

    private String summary;

    /**
     * startTime, endTime and expireTime are seconds; to the display helpers at the end of the
     * class an expireTime of 0 means none is set.
     */
    private long startTime;

    private long endTime;

    /**
     * Starts false and changes only through setLoaded.
     */
    private boolean loaded = false;

    private String subtitle;

    private long expireTime;

    /**
     * Backs getDescription and setDescription and is the fallback for getPatientName.
     */
    private String description2;

    private boolean allowed;

    private boolean rated;

    private boolean closed;

    private boolean finished;

    private boolean archived;

    private String reason;

    private int version;

    private int count;

    private String cover;

    private int rank;

    private int score;
    /**
     * Starts at -1 rather than the int default 0, so an index never set stays distinct from a real
     * first index 0.
     */
    private int selectedIndex = -1;

    private boolean shared;

    private int page;

    private boolean visible;

    private String nickname;

    private boolean liked=false;

    private boolean hidden;

    private boolean confirmed;

    private int step;

    /**
     * Public lists that start empty; callers add to them directly. Element types stand as
     * declared: photos holds Category, answers and privateAnswers hold Tag, doctors holds
     * Practice, tags holds Answer and labels holds Label.
     */
    public ArrayList<Category> photos = new ArrayList<>();
    public ArrayList<Tag> answers = new ArrayList<>();
    public ArrayList<Tag> privateAnswers = new ArrayList<>();
    public ArrayList<Practice> doctors = new ArrayList<>();
    public ArrayList<Answer> tags = new ArrayList<>();

    public ArrayList<Label> labels = new ArrayList<>();

    /**
     * The float fields start at 0, so an unset value reads the same as a real zero.
     */
    private float fee=0;
    /**
     * lastIndex and nextIndex both start at 0 and are written only through their setters.
     */
    private int lastIndex = 0;
    private int nextIndex = 0;

    /**
     * maxCount and pageSize start at 0 explicitly, the same value an int field would get anyway.
     */
    private int maxCount=0;

    private String avatarUrl;
    private boolean expired;

    private boolean deleted =false;
    private boolean paid;

    /**
     * Separate from archived; each has its own getter and setter and neither changes the other.
     */
    private boolean archived2;

    private float discount=0;
    private String note;
    private float progress=0;
    private float balance=0;

    private int total;

    private int pageSize=0;

    private int weight;

    private boolean pinned=false;


    private int sortOrder=0;
    private String remark;
    private float ratio=0;
    private boolean locked;
    private boolean dirty;
    private int limit;
    private boolean replied;
    private boolean inQueue;
    private boolean reviewed;
    private boolean urgent;
    /**
     * voteCount starts at 0 and changes only via setVoteCount; no method here counts votes from
     * the lists.
     */
    private int voteCount=0;
    private boolean sealed;
    /**
     * Kept as free text, stored as given with no set of allowed values.
     */
    private String questionerGender;
    /**
     * Set once the patient was told that a draft question is not shown to doctors yet.
     */
    private boolean draftWarned;
    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }


    public boolean isPinned() {
        return pinned;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setArchived2(boolean archived2) {
        this.archived2 = archived2;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void setLimit(int limit) {
        this.limit = limit;

    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getSummary() {
        return summary;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getPageSize() {
        return pageSize;
    }



    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setSealed(boolean sealed) {
        this.sealed = sealed;
    }

    public String getQuestionerGender() {
        return questionerGender;
    }

    public void setQuestionerGender(String questionerGender) {
        this.questionerGender = questionerGender;
    }

    /**
     * Only the setter changes this flag; it starts false like every boolean without an
     * initializer.
     */
    public boolean isDraftWarned() {
        return draftWarned;
    }

    public void setDraftWarned(boolean draftWarned) {
        this.draftWarned = draftWarned;
    }

    /**
     * The questioner's name: the question lists keep it in subtitle, the single-question view in
     * description.
     */
    public String getPatientName() {
        // A non-null subtitle wins even when it is empty; description2 is used only when subtitle
        // is null, and both null yield null.
        return subtitle != null ? subtitle : description2;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getCount() {
        return count;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public float getBalance() {
        return balance;
    }



    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float getDiscount() {
        return discount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getFee() {
        return fee;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public float getProgress() {
        return progress;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setInQueue(boolean inQueue) {
        this.inQueue = inQueue;
    }

    /**
     * Never returns null: an unset remark reads as the empty string, while getNote, getReason and
     * the other text getters return null when unset.
     */
    public String getRemark() {
        if(remark==null)
            return "";
        else
            return remark;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getTotal() {
        return total;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    /**
     * Reads rating, which is declared further down the class; Java allows a field to be used in
     * methods before its declaration.
     */
    public int getRating() {
        return rating;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getWeight() {
        return weight;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getVersion() {
        return version;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getNote() {
        return note;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Returns description2, the same field setDescription writes; the field name differs from the
     * accessor names.
     */
    public String getDescription() {
        return description2;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getReason() {
        return reason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getScore() {
        return score;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isRated() {
        return rated;
    }

    public int getRank() {
        return rank;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getSubject() {
        return subject;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getLimit() {
        return limit;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Declared here between methods; it starts at 0 like the other int fields.
     */
    private int rating;

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isInQueue() {
        return inQueue;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isShared() {
        return shared;
    }

    public void setDescription(String description) {
        this.description2 = description;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isArchived2() {
        return archived2;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Serializable item used by the answers and privateAnswers lists here and by the picture lists
     * of Answer.
     */
    public static class Tag implements Serializable {
        private String text;
        private String icon;
        private String url;
        /**
         * hidden and selected start false and position starts at 0.
         */
        private boolean hidden=false;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private boolean selected;
        private int position = 0;

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }


        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }


        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Serializable name and color pair with a flagged marker that starts false; Consultation keeps
     * these in labels and Answer in attachments.
     */
    public static class Label implements Serializable {
        private String name;
        private String color;

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public boolean isFlagged() {
            return flagged;
        }

        private boolean flagged = false;
        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    // Expire time when set, otherwise the start time
    public long getDisplayTime(){
        // Zero is the only value treated as unset, so a negative expireTime is still returned.
        // Example: expireTime 0 and startTime 500 give 500; expireTime 800 gives 800.
        return (getExpireTime()==0?getStartTime():getExpireTime());

    }

    /**
     * Same steps as Answer.getDateText, applied to getDisplayTime: seconds times 1000 formatted
     * with d F Y, then every match of the pattern Y text for the no-argument DateValue removed by
     * replace.
     */
    public String getDateText(){
        DateValue now = new DateValue();
        String year = new DateFormatter("Y").format(now);

        DateValue date = new DateValue(getDisplayTime()*1000);
        return (new DateFormatter("d F Y").format(date)).replace(year,"");
    }

    public String getDisplayClock(){
        // Repeats getDisplayTime's choice inline, so the local named expireTime holds startTime
        // whenever expireTime is 0; changing one rule without the other would make the clock and
        // the date disagree.
        long expireTime = (getExpireTime()==0?getStartTime():getExpireTime());
        Date date = new Date(expireTime *1000);
        // hh:mm a gives a 12-hour clock with AM/PM in the default locale and time zone.
        return new SimpleDateFormat("hh:mm a").format(date);
    }

}
