/*
 * Turns a JSON response text into a list of Consultation objects wrapped in an ApiTask.Response.
 * The root's "data" value is read as text and parsed again to reach the "questions" array. Each
 * question becomes one Consultation: its scalar fields come first, then its specialties,
 * responders and a flat, ordered tags list of Answer items. Each field read sits in its own try
 * block, so a missing or mistyped key leaves only that value at its default and parsing goes on.
 * The tags list holds the question's pictures first, then, for each answer, the answer itself
 * followed by one entry per picture it carries.
 */
package app.question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Answer;
import app.model.Category;
import app.model.Consultation;
import app.model.Insurance;
import app.model.Practice;
import app.model.SpecialType;

/**
 * Subclass of BaseParser with no fields of its own, so each parse call builds its result only from
 * the content it is given.
 */
public class QuestionListParser extends BaseParser {

	/**
	 * A JSONException at the root level is caught, printed and turned into a returned Response
	 * holding whatever list was built so far, rather than being thrown to the caller.
	 */
	@Override
	public ApiTask.Response parse(String content) {
		
		// A Consultation is appended only after all its sections are read. If an entry of
		// "questions" is not an object, the outer catch ends the loop, keeping only the questions
		// before it.
		List<Consultation> rs = new ArrayList<Consultation>();
		// Stays false unless "success" is read as true, so content that is not valid JSON or lacks
		// that key yields a failed response with an empty list.
		boolean success = false;
		try {
			JSONObject jsonRoot = new JSONObject(content);
			success = jsonRoot.getBoolean("success");
			// If "message", "data" or "questions" is missing or cannot be parsed, the outer catch
			// runs after success was already set, so the response reports success with an empty
			// list.
			String message = jsonRoot.getString("message");
			if (success){

				String Data = jsonRoot.getString("data");
				JSONObject jsonObjDetail=new JSONObject(Data);
				String Data1 = jsonObjDetail.getString("questions");

				JSONArray nPlaceArray = new JSONArray(Data1);
				for (int i = 0; i < nPlaceArray.length(); i++) {
					JSONObject ovRes = nPlaceArray.getJSONObject(i);
					// Fields are filled in the order read below, and later steps depend on it: the
					// question's picture entries copy the start time set from "create_time".
					Consultation c= new Consultation();
					try {
						c.setDoctorId(ovRes.getInt("id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setSubject(ovRes.getString("title"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setSummary(ovRes.getString("content"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						// isNull is true both for a JSON null and for an absent key, so either
						// case stores 0. A non-numeric value throws instead, and the field keeps
						// its default.
						if(!ovRes.isNull("doctor_last_answer_create_time")){
							c.setVoteCount(ovRes.getInt("doctor_last_answer_create_time"));
						}
						else
							c.setVoteCount(0);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setAllowed(ovRes.getBoolean("can_archive"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setLiked(ovRes.getBoolean("can_close"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						// Only the integer 1 sets the flag, and any other number clears it. A
						// missing or non-numeric value leaves the default untouched. "repetation"
						// below follows the same rule.
						if(ovRes.getInt("private_flag")==1)
							c.setLoaded(true);
						else
							c.setLoaded(false);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						// Read before the picture blocks, which copy this value into each picture
						// entry through getStartTime.
						c.setStartTime(ovRes.getLong("create_time"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setEndTime(ovRes.getLong("last_update_time"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setCount(ovRes.getInt("create_user_id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setStep(ovRes.getInt("visit_number"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setPage(ovRes.getInt("not_register_user_id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						c.setRank(ovRes.getInt("responding_process"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
					if(ovRes.getInt("repetation")==1)
						c.setDirty(true);
					else
						c.setDirty(false);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					c.setTotal(ovRes.getInt("payment_done"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					c.setExpireTime(ovRes.getLong("payment_time"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					c.setConfirmed(ovRes.getBoolean("have_access_for_answer"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					c.setReplied(ovRes.getBoolean("allow_current_user"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					c.setDescription(ovRes.getString("questioner_name"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Each specialty becomes a Category in c.photos, with "id" as its rank and "name"
				// as its title. A missing "specialties" key skips the whole list, while a bad
				// field inside an entry is skipped on its own.
				try{
					String Specialties = ovRes.getString("specialties");
					JSONArray nsepecailties = new JSONArray(Specialties);
					for (int j = 0; j < nsepecailties.length(); j++) {
						JSONObject ovsepecailties = nsepecailties.getJSONObject(j);
						Category ca = new Category();
						try {
							ca.setRank(ovsepecailties.getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							ca.setTitle(ovsepecailties.getString("name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						c.photos.add(ca);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// each picture of the question is listed as its own empty entry
				try{
					// The whole picture entry is read in one try. A picture missing "thumb", "big"
					// or "display" therefore ends the loop there: pictures before it stay in tags,
					// and later ones are dropped.
					String Specialties = ovRes.getString("public_pics");
					JSONArray nsepecailties = new JSONArray(Specialties);
					for (int j = 0; j < nsepecailties.length(); j++) {
						Consultation.Tag ca = new Consultation.Tag();
						JSONObject ovsepecailties = nsepecailties.getJSONObject(j);
						ca.setText(ovsepecailties.getString("thumb"));
						ca.setUrl(ovsepecailties.getString("big"));
						ca.setSelected(ovsepecailties.getBoolean("display"));
						Answer answer = new Answer();
						answer.setContent("");
						// Takes the start time set from "create_time" above. Moving that read
						// below this block would leave these entries with the default time.
						answer.setCreateTime(c.getStartTime());
						answer.publicPics.add(ca);
						answer.setUser(new Answer.Attachment());
						c.tags.add(answer);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Works like the public pictures, but each Tag goes into allPics instead of
				// publicPics. A picture listed in both arrays therefore yields two tags entries.
				try{
					String Specialties = ovRes.getString("all_pics");
					JSONArray nsepecailties = new JSONArray(Specialties);
					for (int j = 0; j < nsepecailties.length(); j++) {
						Consultation.Tag ca = new Consultation.Tag();
						JSONObject ovsepecailties = nsepecailties.getJSONObject(j);
						ca.setText(ovsepecailties.getString("thumb"));
						ca.setUrl(ovsepecailties.getString("big"));
						ca.setSelected(ovsepecailties.getBoolean("display"));
						Answer answer = new Answer();
						answer.setContent("");
						answer.setCreateTime(c.getStartTime());
						answer.allPics.add(ca);
						answer.setUser(new Answer.Attachment());
						c.tags.add(answer);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each responder becomes a Practice appended to c.doctors. Here "id" goes to the
				// patient count and "doctor_id" to the sort order, the opposite pairing from the
				// answer's doctor block below.
				try{
					String Specialties = ovRes.getString("responder");
					JSONArray nsepecailties = new JSONArray(Specialties);
					for (int j = 0; j < nsepecailties.length(); j++) {
						JSONObject ovsepecailties = nsepecailties.getJSONObject(j);
						Practice pra = new Practice();
						try {
							pra.setPatientCount(ovsepecailties.getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setSortOrder(ovsepecailties.getInt("doctor_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setName(ovsepecailties.getString("name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setDescription(ovsepecailties.getString("avatar"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setClinicPhone(ovsepecailties.getString("specialty"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setSlotDuration(ovsepecailties.getInt("question_cost"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setBookable(ovsepecailties.getBoolean("question_limited"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setOpenOnWeekends(ovsepecailties.getBoolean("have_page"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							pra.setReviewCount(ovsepecailties.getInt("type_status"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						c.doctors.add(pra);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try{
					// For each answer, an Answer is built from its optional doctor, user and
					// specialType objects and then its own fields. It is added to tags before its
					// pictures, so an answer's text entry always comes before its picture entries.
					String Specialties = ovRes.getString("answers");
					JSONArray nsepecailties = new JSONArray(Specialties);
					for (int j = 0; j < nsepecailties.length(); j++) {
						JSONObject ovsepecailties = nsepecailties.getJSONObject(j);
						Answer answer = new Answer();
						try{
							// has() guards the key, so an answer without a doctor leaves
							// answer.doctor unset. The picture entries below test this to decide
							// which owner to copy.
							if(ovsepecailties.has("doctor")){
								JSONObject doctor = ovsepecailties.getJSONObject("doctor");
								Practice pra = new Practice();
								try {
									pra.setSortOrder(doctor.getInt("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setPatientCount(doctor.getInt("user_id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setName(doctor.getString("full_name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setActive(doctor.getBoolean("is_online"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setClinicName(doctor.getString("responding_avarage_time"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setOnline(doctor.getBoolean("question_enable"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setBookable(doctor.getBoolean("question_limited"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setClinicPhone(doctor.getString("specialty"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setLogoUrl(doctor.getString("question_title_guide"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setSlotDuration(doctor.getInt("question_cost"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setMaxPatients(doctor.getInt("online_chat_cost"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setVerified(doctor.getBoolean("online_chat_enabled"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setAvailable(doctor.getBoolean("online_chat_is_free"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setTimeZone(doctor.getString("online_chat_first_free_appointment_time"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setMinAge(doctor.getInt("pre_visit_cost"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setMaxAge(doctor.getInt("visit_cost"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setOnSite(doctor.getBoolean("visit_enabled"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setCashOnly(doctor.getBoolean("visit_is_free"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setPhoneNumber(doctor.getString("visit_first_free_appointment_time"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setDescription(doctor.getString("avatar"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setWebsite(doctor.getString("avatar_big"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setAcceptingPatients(doctor.getBoolean("guaranteed_answering_question"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setSpecialty(doctor.getString("mini_address"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									pra.setTelehealth(doctor.getBoolean("advertise"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// If any of these Insurance parsers throws a JSONException, the
								// catch below skips the assignment to answer.doctor. The whole
								// doctor is then lost, not just one field.
								pra.setQuestionInsurances(Insurance.parseVisitInsurances(doctor));
								pra.setEvisitInsurances(Insurance.parseEvisitInsurances(doctor));
								pra.setInsurances(Insurance.parseQuestionInsurances(doctor));

								answer.doctor = pra;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try{
							// Only the user's "name" is kept, and it is stored as the Attachment's
							// url.
							if(ovsepecailties.has("user")){
								JSONObject doctor1 = ovsepecailties.getJSONObject("user");
								Answer.Attachment ca = new Answer.Attachment();

								try {
									ca.setUrl(doctor1.getString("name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}


								answer.user = ca;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try{
							if(ovsepecailties.has("specialType")){
								JSONObject specialType = ovsepecailties.getJSONObject("specialType");
								SpecialType doctor2 = new SpecialType();

								try {
									doctor2.setTypeId(specialType.getInt("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									doctor2.setPriority(specialType.getInt("answer_id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									doctor2.setMaxLevel(specialType.getInt("type"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Because isNull is also true for an absent key, the three
								// location fields stay unset when they are null or missing,
								// without printing a stack trace.
								if(!specialType.isNull("location_id")){
								try {
									doctor2.setCode(specialType.getInt("location_id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
								if(!specialType.isNull("location_lat")){
								try {
									doctor2.setTitle(specialType.getString("location_lat"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
								if(!specialType.isNull("location_lng")){
								try {
									doctor2.setSubtitle(specialType.getString("location_lng"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
								try {
									doctor2.setIcon(specialType.getString("content"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

								answer.setSpecialType(doctor2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							answer.setAnswerId(ovsepecailties.getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							answer.setContent(ovsepecailties.getString("content"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							answer.setCreateUserId(ovsepecailties.getInt("create_user_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							answer.setCreateTime(ovsepecailties.getLong("create_time"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Without a "voice" key, neither the voice nor its duration is read. A
						// voice that is present but null still has "voice_duration" read.
						if(ovsepecailties.has("voice")){
							try {
								if(!ovsepecailties.isNull("voice"))
									answer.setVoice(ovsepecailties.getString("voice"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								answer.setVoiceDuration(ovsepecailties.getInt("voice_duration"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// answers with neither text nor voice are only kept through their pictures
						if(!answer.getContent().equals("")||answer.getVoice()!=null)
							c.tags.add(answer);
						// Example: an answer with text "ok" and two public pictures adds three
						// tags entries, in this order: the answer, then two empty-content Answers,
						// one per picture, each with the answer's create time.
						try{
							String Specialties1 = ovsepecailties.getString("public_pics");
							JSONArray nsepecailties1 = new JSONArray(Specialties1);
							for (int k = 0; k < nsepecailties1.length(); k++) {
								Consultation.Tag ca = new Consultation.Tag();
								JSONObject ovsepecailties1 = nsepecailties1.getJSONObject(k);
								ca.setText(ovsepecailties1.getString("thumb"));
								ca.setUrl(ovsepecailties1.getString("big"));
								ca.setSelected(ovsepecailties1.getBoolean("display"));
								Answer answer1 = new Answer();
								answer1.setContent("");
								answer1.publicPics.add(ca);
								answer1.setCreateTime(answer.getCreateTime());
								// A picture entry shares the answer's own doctor object. If there
								// is no doctor but a user, the entry gets a fresh empty Attachment
								// rather than the user's. With neither, no owner is set.
								if(answer.getDoctor()!=null)
									answer1.setDoctor(answer.doctor);
								else if(answer.getUser()!=null)
									answer1.setUser(new Answer.Attachment());
								c.tags.add(answer1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try{
							String Specialties1 = ovsepecailties.getString("all_pics");
							JSONArray nsepecailties1 = new JSONArray(Specialties1);
							for (int k = 0; k < nsepecailties1.length(); k++) {
								Consultation.Tag ca = new Consultation.Tag();
								JSONObject ovsepecailties1 = nsepecailties1.getJSONObject(k);
								ca.setText(ovsepecailties1.getString("thumb"));
								ca.setUrl(ovsepecailties1.getString("big"));
								ca.setSelected(ovsepecailties1.getBoolean("display"));
								Answer answer1 = new Answer();
								answer1.setContent("");
								answer1.allPics.add(ca);
								answer1.setCreateTime(answer.getCreateTime());
								if(answer.getDoctor()!=null)
									answer1.setDoctor(answer.doctor);
								else if(answer.getUser()!=null)
									answer1.setUser(new Answer.Attachment());
								c.tags.add(answer1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Example: a question with 2 public pictures, 1 entry in all pictures, and one
				// text answer carrying 1 public picture ends up with 2 + 1 + 1 + 1 = 5 tags
				// entries, in that order.
				rs.add(c);
			}

		}
		} catch (JSONException e) {
			// The printed stack trace is the only trace of a malformed root. The caller sees just
			// the success flag and the list built before the failure.
			e.printStackTrace();
		}

		ApiTask.Response dv = new ApiTask.Response();
		dv.data = rs;
		dv.success = success;
		// Always null, because this parser reads no per-field error data from the response.
		dv.fieldErrors = null;
		return dv;
	}

}
