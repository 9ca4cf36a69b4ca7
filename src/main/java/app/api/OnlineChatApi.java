/*
 * Covers the online visit booking flow on the /apiv2/online-chat endpoints: choosing days, times
 * and locations for a doctor, holding a slot temporarily, finalizing the reservation with optional
 * dependent details, and later changing, delaying, rejecting or reporting on appointments. Each
 * method builds the URL from the session domain, picks the parser for that endpoint and sends one
 * request through ApiTask. Where a location id is optional, a value of 0 or less drops the
 * parameter instead of sending it. This class keeps no state between calls, so the caller decides
 * the order of tempReserve, finalizeReserve and the rest.
 */
package app.api;

import android.text.TextUtils;

import app.base.StandardResponseParser;
import app.model.SyncRecord;
import app.network2.RequestParam;
import app.parser6.AppTimeDayRangeParser;
import app.parser6.CallsByPTimeParser;
import app.parser6.DaysParser;
import app.parser6.EvisitDaysParser;
import app.parser6.GetEvRDayTimesParser;
import app.parser6.IdBooleanMapParser;
import app.parser6.IsNeededConfirmVisitParser;
import app.parser6.MessageParser;
import app.parser6.OnlineChatReserveParser;
import app.parser6.OnlineChatTempResParser;
import app.parser6.SetVisitStatusParser;
import app.parser6.TimesParser;
import app.parser6.VisitDayParser;
import app.parser6.VisitLocationsParser;
import app.parser6.VisitResDaysParser;
import app.ui.UserSession;

public class OnlineChatApi {

    /**
     * Moves an existing reservation to another time slot by sending both ids;
     * StandardResponseParser reads the reply.
     */
    public static void changeAppointmentTime(int reserveId, int timeId, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/change-time";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("reserveId", reserveId),
                new RequestParam("timeId", timeId)
        );
    }

    /**
     * SyncRecord getters map to booking fields: getSortKey to doctorId, getFullName to
     * requestReason, getDeviceName to diseaseHistory, getDurationMinutes to insuranceId,
     * getPatientName to discountCode and getRevision to preferedEvisitType.
     */
    public static void finalizeReserve(SyncRecord syncRecord, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/finalize-reserve";
        ApiTask api = new ApiTask(1, url, new OnlineChatReserveParser(), callback);
        // With no session, only the six base fields go out; the dependent keys are left out rather
        // than sent empty.
        if (syncRecord.getSession() == null) {
            api.execute(
                    new RequestParam("doctorId", syncRecord.getSortKey()),
                    new RequestParam("requestReason", syncRecord.getFullName()),
                    new RequestParam("diseaseHistory", syncRecord.getDeviceName()),
                    new RequestParam("insuranceId", syncRecord.getDurationMinutes()),
                    new RequestParam("discountCode", syncRecord.getPatientName()),
                    new RequestParam("preferedEvisitType", syncRecord.getRevision())
            );
        } else {
            // When a session is present, it adds five dependent fields to the base six: code,
            // name, label, image path and count become dependentId, dependentName,
            // dependentFamily, dependentCell and dependentGender.
            api.execute(
                    new RequestParam("doctorId", syncRecord.getSortKey()),
                    new RequestParam("requestReason", syncRecord.getFullName()),
                    new RequestParam("diseaseHistory", syncRecord.getDeviceName()),
                    new RequestParam("insuranceId", syncRecord.getDurationMinutes()),
                    new RequestParam("discountCode", syncRecord.getPatientName()),
                    new RequestParam("preferedEvisitType", syncRecord.getRevision()),
                    new RequestParam("dependentId", syncRecord.getSession().getCode()),
                    new RequestParam("dependentName", syncRecord.getSession().getName()),
                    new RequestParam("dependentFamily", syncRecord.getSession().getLabel()),
                    new RequestParam("dependentCell", syncRecord.getSession().getImagePath()),
                    new RequestParam("dependentGender", syncRecord.getSession().getCount())
            );
        }
    }

    /**
     * Fetches the appointment day ranges for one date string, sent as dayDate.
     */
    public static void getAppointmentTimeDayRange(String date, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-appointment-time-day-range";
        new ApiTask(0, url, new AppTimeDayRangeParser(), callback).execute(
                new RequestParam("dayDate", date)
        );
    }

    /**
     * The id is sent as timeId, and CallsByPTimeParser reads the calls report.
     */
    public static void getCallsReport(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-calls-report";
        new ApiTask(1, url, new CallsByPTimeParser(), callback).execute(
                new RequestParam("timeId", id)
        );
    }

    /**
     * evisit goes out as doctorUid and unread as monthFilter; the same boolean is also passed to
     * the DaysParser constructor.
     */
    public static void getDays(int evisit, boolean unread, int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-days";
        ApiTask api = new ApiTask(0, url, new DaysParser(unread), callback);
        // locationId is added only when id is positive; 0 or a negative id sends the request
        // without it. For example, getDays(7, true, 0, cb) sends only doctorUid=7 and
        // monthFilter=true.
        if (id > 0) {
            api.execute(
                    new RequestParam("doctorUid", evisit),
                    new RequestParam("monthFilter", unread),
                    new RequestParam("locationId", id)
            );
        } else {
            api.execute(
                    new RequestParam("doctorUid", evisit),
                    new RequestParam("monthFilter", unread)
            );
        }
    }

    /**
     * Reads the e-visit reserved times for one date through GetEvRDayTimesParser;
     * getVisitReservedDayTimes is the visit counterpart on another endpoint.
     */
    public static void getReservedDayTimes(String date, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-evisit-reserved-day-times";
        new ApiTask(0, url, new GetEvRDayTimesParser(), callback).execute(
                new RequestParam("date", date)
        );
    }

    /**
     * Takes no arguments, and the reserved e-visit days come back through EvisitDaysParser.
     */
    public static void getReservedDays(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-evisit-reserved-days";
        new ApiTask(0, url, new EvisitDaysParser(), callback).execute();
    }

    public static void getTimes(int id, String date, int visitId, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-times";
        ApiTask api = new ApiTask(0, url, new TimesParser(), callback);
        // Same optional-location rule as getDays: a visitId above 0 adds locationId, otherwise
        // only doctorUid and date are sent. For example, getTimes(7, d, 3, cb) also sends
        // locationId=3.
        if (visitId > 0) {
            api.execute(
                    new RequestParam("doctorUid", id),
                    new RequestParam("date", date),
                    new RequestParam("locationId", visitId)
            );
        } else {
            api.execute(
                    new RequestParam("doctorUid", id),
                    new RequestParam("date", date)
            );
        }
    }

    /**
     * Lists where a doctor holds visits, with doctorId as the only parameter and
     * VisitLocationsParser reading the reply.
     */
    public static void getVisitLocations(int doctorId, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-visit-locations";
        new ApiTask(0, url, new VisitLocationsParser(), callback).execute(
                new RequestParam("doctorId", doctorId)
        );
    }


    /**
     * The date is both appended to the query string as it is and sent as a date parameter, and
     * VisitDayParser reads the reply.
     */
    public static void getVisitReservedDayTimes(String date, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-visit-reserved-day-times?date=" + date;
        new ApiTask(0, url, new VisitDayParser(), callback).execute(
                new RequestParam("date", date)
        );
    }

    /**
     * Asks for one slot's visit status by timeId, and IsNeededConfirmVisitParser reads the reply.
     */
    public static void getVisitStatus(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-visit-status";
        new ApiTask(0, url, new IsNeededConfirmVisitParser(), callback).execute(
                new RequestParam("timeId", id)
        );
    }

    /**
     * Visit counterpart of getReservedDays, parsed by VisitResDaysParser.
     */
    public static void getVisitReservedDays(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/get-visit-reserved-days";
        new ApiTask(0, url, new VisitResDaysParser(), callback).execute();
    }

    /**
     * Checks several ids in one request. The array is joined with commas into a single
     * patientUserIds string, and the same array is passed to the IdBooleanMapParser constructor;
     * for example, {4, 9} is sent as "4,9".
     */
    public static void isReadyForCall(Integer[] ids, ApiTask.Callback callback) {
        String visitIds = TextUtils.join(",", ids);
        String url = UserSession.getDomain() + "/apiv2/online-chat/is-ready-for-call";
        new ApiTask(0, url, new IdBooleanMapParser(ids), callback).execute(
                new RequestParam("patientUserIds", visitIds)
        );
    }

    /**
     * Sends the reservation as reserveId and the range as rangeId. The reply goes through the
     * MessageParser from app.parser6, not the one InstantMessageApi uses.
     */
    public static void requestChangeAppointmentTimes(int id, int appRangeId, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/request-change-appointment-times";
        new ApiTask(0, url, new MessageParser(), callback).execute(
                new RequestParam("reserveId", id),
                new RequestParam("rangeId", appRangeId)
        );
    }

    /**
     * Delays one reservation by amount, sent as delayAmount; requestDelayForAppointmentTimes
     * targets a day range instead.
     */
    public static void requestDelayForAppointmentTime(int id, int amount, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/request-delay-for-appointment-time";
        new ApiTask(0, url, new MessageParser(), callback).execute(
                new RequestParam("reserveId", id),
                new RequestParam("delayAmount", amount)
        );
    }

    /**
     * Targets a day range by appointmentTimeDayRangeId rather than a single reserveId, with the
     * same delayAmount key.
     */
    public static void requestDelayForAppointmentTimes(int appTimeDayRangeId, int amount, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/request-delay-for-appointment-times";
        new ApiTask(0, url, new MessageParser(), callback).execute(
                new RequestParam("appointmentTimeDayRangeId", appTimeDayRangeId),
                new RequestParam("delayAmount", amount)
        );
    }

    /**
     * Rejects a single reservation sent as appResId. rejectReserveAppointments takes a day range
     * id instead and passes 1 rather than 0 as the first ApiTask argument.
     */
    public static void rejectReserveAppointmentById(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/reject-reserve-appointment";
        new ApiTask(0, url, new MessageParser(), callback).execute(
                new RequestParam("appResId", id)
        );
    }

    public static void rejectReserveAppointments(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/reject-reserve-appointments";
        new ApiTask(1, url, new MessageParser(), callback).execute(
                new RequestParam("appointmentTimeDayRangeId", id)
        );
    }

    /**
     * status is a String sent as wasSuccessful, and dependentId goes out as patientUserId
     * alongside the slot's timeId.
     */
    public static void setVisitStatus(int id, String status, int dependentId, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/online-chat/set-visit-status";
        new ApiTask(0, url, new SetVisitStatusParser(), callback).execute(
                new RequestParam("timeId", id),
                new RequestParam("wasSuccessful", status),
                new RequestParam("patientUserId", dependentId)
        );
    }

    //رزرو موقت
    public static void tempReserve(int evisitPrice, int id, ApiTask.Callback callback) {
        // evisitPrice is sent as doctorUid and id as timeId, and OnlineChatTempResParser reads the
        // reply.
        String url = UserSession.getDomain() + "/apiv2/online-chat/temp-reserve";
        new ApiTask(1, url, new OnlineChatTempResParser(), callback).execute(
                new RequestParam("doctorUid", evisitPrice),
                new RequestParam("timeId", id)
        );
    }
}
