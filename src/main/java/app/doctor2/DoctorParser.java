/*
 * Turns the JSON text of a doctor-profile reply into an ApiTask.Response whose data is a map
 * holding the doctor as a Practice, the doctor's locations as Template objects and the service
 * names as Message2 objects. Several nested parts arrive as JSON strings, so each is read as a
 * string and parsed again. Most single fields are read in their own try, so a missing or mistyped
 * field only leaves that setter uncalled. Structural reads are not wrapped, so a failure there
 * ends the parse early and returns whatever the map already holds.
 */
package app.doctor2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Insurance;
import app.model.Message2;
import app.model.Practice;
import app.model.Section;
import app.model.Template;

/**
 * Parser for the doctor-profile reply; it keeps no state between calls, so each parse call builds
 * its result from its own locals.
 */
public class DoctorParser extends BaseParser {
    /**
     * Always returns a Response. success is true only if the top-level "success" flag was read as
     * true, and the map is filled in the order doctor, locations, services.
     */
    @Override
    public ApiTask.Response parse(String text) {
        List<Template> locations = new ArrayList<>();
        List<Message2> services = new ArrayList<>();
        // Stays false when the text is not valid JSON or has no readable boolean "success",
        // because the outer catch skips the assignment.
        boolean success = false;
        Practice practice = new Practice();
        // Keys used are "doctor", "locations" and "services". The map stays empty when success is
        // false or parsing fails before the doctor entry.
        Map<String, Object> body = new HashMap<>();
        try {
            JSONObject json = new JSONObject(text);
            // Set before any other read, so a later failure still returns this value, possibly
            // true with an incomplete map.
            success = json.getBoolean("success");
            // The value is discarded, but a missing "message" throws, jumps to the outer catch and
            // returns the already-read success with an empty map.
            json.getString("message");
            if (success) {
                // "data" holds a JSON object encoded as a string, so it is parsed a second time. A
                // missing "doctor" object aborts everything below.
                String data = json.getString("data");
                JSONObject dataJson = new JSONObject(data);
                JSONObject doctor = dataJson.getJSONObject("doctor");
                // Each read sits in its own try so that one bad or absent key prints a trace and
                // leaves that Practice property at its default while the remaining keys are still
                // read.
                try {
                    practice.setSortOrder(doctor.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setName(doctor.getString("full_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setBookable(doctor.getBoolean("question_limited"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The integer flag becomes a boolean by testing for a positive value: 1 or 2
                    // gives true, while 0 or a negative value gives false.
                    practice.setPremium(doctor.getInt("accept_prescription_insurance_social_security") > 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setInsuranceAccepted(doctor.getInt("accept_prescription_insurance_health") > 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setSlotDuration(doctor.getInt("question_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setWaitMinutes(doctor.getInt("question_tax"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The double is narrowed to float, so high-precision values lose digits, for
                    // example 12.3456789012 keeps only about seven significant digits.
                    practice.setLongitude((float) doctor.getDouble("question_euro_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setMaxPatients(doctor.getInt("online_chat_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setVisitsToday(doctor.getInt("online_chat_tax"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setDistanceMeters(doctor.getInt("accept_visit_type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setRatingScore((float) doctor.getDouble("online_chat_euro_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setVerified(doctor.getBoolean("online_chat_enabled"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setAvailable(doctor.getBoolean("online_chat_is_free"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setTimeZone(doctor.getString("online_chat_first_free_appointment_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setMinAge(doctor.getInt("pre_visit_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setMaxAge(doctor.getInt("visit_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setOnSite(doctor.getBoolean("visit_enabled"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setCashOnly(doctor.getBoolean("visit_is_free"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setPhoneNumber(doctor.getString("visit_first_free_appointment_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setCancelHours(doctor.getInt("phone_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setPediatric(doctor.getBoolean("phone_enabled"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setGeriatric(doctor.getBoolean("phone_is_free"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setLanguages(doctor.getString("phone_first_free_appointment_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These three calls have no local try, so any JSONException they let escape goes
                // to the outer catch before "doctor" is put into the map.
                practice.setQuestionInsurances(Insurance.parseVisitInsurances(doctor));
                practice.setInsurances(Insurance.parseQuestionInsurances(doctor));
                practice.setEvisitInsurances(Insurance.parseEvisitInsurances(doctor));
                try {
                    // The setters receive each key's value exactly as read, whatever their names
                    // suggest. For example "specialty" is stored through setClinicPhone and
                    // "mini_address" through setSpecialty, so anything reading this Practice must
                    // follow these pairings.
                    practice.setClinicName(doctor.getString("responding_time_average"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setClinicPhone(doctor.getString("specialty"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setDescription(doctor.getString("avatar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setWebsite(doctor.getString("avatar_big"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setPatientCount(doctor.getInt("user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setSpecialty(doctor.getString("mini_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setOpenOnWeekends(doctor.getBoolean("have_page"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setReviewCount(doctor.getInt("type_status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setOnline(doctor.getBoolean("question_ask_enabled"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The "rate" double is narrowed to float and stored through setLatitude.
                    practice.setLatitude((float) doctor.getDouble("rate"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    practice.setFavoriteCount(doctor.getInt("rate_count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The doctor is stored before the location parsing starts, so if a location or
                // service read fails later, the response still carries the doctor.
                body.put("doctor", practice);
                // "appointment_data" is a JSON array encoded as a string and is parsed again. If
                // it is missing or malformed, the response has the doctor but no "locations" or
                // "services".
                String appointment_data = dataJson.getString("appointment_data");
                JSONArray appointment_datas = new JSONArray(appointment_data);
                // Each array entry becomes one Template. Its simple fields are optional, while its
                // phone and schedule parts are required.
                for (int i = 0; i < appointment_datas.length(); i++) {
                    JSONObject appointment_data1 = appointment_datas.getJSONObject(i);
                    Template item = new Template();
                    try {
                        // The location, state and city ids go into page count, rotation and order,
                        // each left at its default if absent.
                        item.setPageCount(appointment_data1.getInt("location_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setRotation(appointment_data1.getInt("state_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setOrder(appointment_data1.getInt("city_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setTitle(appointment_data1.getString("location_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setPath(appointment_data1.getString("address"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The parking, defective_route and reception booleans are stored in
                        // visible, locked and selected.
                        item.setVisible(appointment_data1.getBoolean("parking"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setLocked(appointment_data1.getBoolean("defective_route"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setSelected(appointment_data1.getBoolean("reception"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Missing phone or appointment data aborts the whole parse
                    String tels = appointment_data1.getString("tels");
                    // "tels" is a string-encoded array of objects. Each object's "tel" value is
                    // appended to item.items in array order.
                    JSONArray tels_array = new JSONArray(tels);
                    for (int y = 0; y < tels_array.length(); y++) {
                        JSONObject tel = tels_array.getJSONObject(y);
                        String s = tel.getString("tel");
                        item.items.add(s);
                    }
                    String appointment = appointment_data1.getString("appointment");
                    // "appointment" is a string-encoded object whose "appointment_info" becomes
                    // the subject and whose "appointment_times" holds the weekly schedule.
                    JSONObject appointment_obj = new JSONObject(appointment);
                    String appointment_info = appointment_obj.getString("appointment_info");
                    item.setSubject(appointment_info);
                    String appointment_times = appointment_obj.getString("appointment_times");
                    JSONArray appointment_times_array = new JSONArray(appointment_times);
                    // Builds one Section per day, titled with "day_name" and holding one Item per
                    // time slot.
                    for (int z = 0; z < appointment_times_array.length(); z++) {
                        JSONObject appointment_time = appointment_times_array.getJSONObject(z);
                        Section newSection1 = new Section();
                        String day_name = appointment_time.getString("day_name");
                        newSection1.setTitle(day_name);
                        String times = appointment_time.getString("times");
                        JSONArray times_array = new JSONArray(times);
                        for (int st = 0; st < times_array.length(); st++) {
                            // For a slot such as
                            // {"from_time":"09:00","to_time":"12:00","description":"x"}, the Item
                            // gets name "09:00", value "12:00" and kind "x". A missing key in any
                            // slot aborts the whole parse.
                            JSONObject time = times_array.getJSONObject(st);
                            Section.Item service = new Section.Item();
                            String from_time = time.getString("from_time");
                            service.setName(from_time);
                            String to_time = time.getString("to_time");
                            service.setValue(to_time);
                            String description = time.getString("description");
                            service.setKind(description);
                            newSection1.items.add(service);
                        }
                        // The section is attached only after all of its slots are read, so days
                        // keep the order of the array.
                        item.children.add(newSection1);
                    }
                    // The map coordinates and can_response are read only after the schedule
                    // succeeds. They are optional individually and left at their defaults when
                    // absent.
                    try {
                        item.setLeft(appointment_data1.getDouble("mapData_lat"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setTop(appointment_data1.getDouble("mapData_lng"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setWidth(appointment_data1.getDouble("mapData_marker_lat"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setHeight(appointment_data1.getDouble("mapData_marker_lng"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The north-east lat/lng pair goes into right and bottom, just as the
                        // other map pairs go into left/top and width/height.
                        item.setRight(appointment_data1.getDouble("mapData_NE_lat"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setBottom(appointment_data1.getDouble("mapData_NE_lng"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setFlagged(appointment_data1.getBoolean("can_response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An entry is added only after every required part has parsed, so the list
                    // never holds a half-read location.
                    locations.add(item);
                }
                // The list is put into the map only after every entry succeeds. One failing entry
                // leaves no "locations" key and skips the services.
                body.put("locations", locations);
                String servicesData = dataJson.getString("services_data");
                // "services_data" is a string-encoded object whose "service_names" is itself a
                // string-encoded array, so two more parse steps are needed.
                JSONObject services_data = new JSONObject(servicesData);
                String servicesNames = services_data.getString("service_names");
                JSONArray name_array = new JSONArray(servicesNames);
                for (int i = 0; i < name_array.length(); i++) {
                    JSONObject name = name_array.getJSONObject(i);
                    // One Message2 per name entry. A missing "service_name" still adds the item,
                    // with its message left unset, so the list size matches the array length.
                    Message2 item = new Message2();
                    try {
                        item.setMessage(name.getString("service_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    services.add(item);
                }
                body.put("services", services);
            }
        } catch (JSONException e) {
            // Any unwrapped read failure lands here, and execution continues to build the response
            // from what has been gathered so far.
            e.printStackTrace();
        }
        // Built on every path, including invalid JSON, so callers always get a non-null Response
        // and must check success and the map keys.
        ApiTask.Response baseResponse = new ApiTask.Response();
        baseResponse.data = body;
        baseResponse.success = success;
        return baseResponse;
    }
}
