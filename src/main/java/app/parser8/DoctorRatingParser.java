/*
 * Reads a rating form from a JSON reply into a positional list: the doctor avatar string, then the
 * description string, then a list of Order objects, one per rating item. Each item field is read
 * in its own try block, so a bad field is logged and skipped while the item is still kept. An
 * item's type decides whether it gets selectable options as payments or star texts as items.
 */
package app.parser8;

import java.util.ArrayList;

import app.api.ApiTask.Response;
import app.base.BaseParser;
import app.model.Order;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorRatingParser extends BaseParser {

	@Override
	public Response parse(String result) {
		// Filled item by item and appended to objects only after the loop, so any escape to the
		// outer catch drops it entirely.
		ArrayList<Order> list = new ArrayList<Order>();
		ArrayList<Object> objects = new ArrayList<Object>();
		boolean success = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			success = jsonObject.getBoolean("success");
			// A false flag returns an empty data list, without avatar or description.
			if (!success) {
				Response response = new Response();
				response.data = objects;
				response.success = false;
				response.fieldErrors = null;
				return response;
			}

			jsonObject = new JSONObject(jsonObject.getString("data"));
			objects.add(jsonObject.getString("doctorAvatar"));
			// rating_items is parsed between the avatar and the description, so a failure here
			// leaves objects holding only the avatar.
			JSONArray array = new JSONArray(jsonObject.getString("rating_items"));
			objects.add(jsonObject.getString("description"));

			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Order order = new Order();
				try {
					// A missing or mistyped key is logged and the Order keeps that field's initial
					// value, yet it is still added to the list.
					order.setOrderId(json.getInt("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					order.setStatus(json.getString("content"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					order.setTotal(json.getInt("type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					order.setDiscount(json.getInt("order"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					order.setCouponCode(json.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					order.setCount(json.getInt("value"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (order.getTotal() == 2) {
					// A missing select_options here ends the whole parse through the outer catch,
					// with success still true.
					JSONArray itemsArray = new JSONArray(json.getString("select_options"));
					Order.Payment payment = new Order.Payment();
					// The fixed first payment comes before the options, so two options give three
					// payments.
					payment.setChannel("انتخاب کنید");
					order.payments.add(payment);
					for (int i2 = 0; i2 < itemsArray.length(); i2++) {
						JSONObject json2 = itemsArray.getJSONObject(i2);
						payment = new Order.Payment();
						try {
							payment.setAmount(json2.getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							payment.setStatus(json2.getInt("item_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							payment.setChannel(json2.getString("content"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							payment.setFee(json2.getInt("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						order.payments.add(payment);
					}
				} else if (order.getTotal() == 1) {
					// A missing star_texts likewise ends the parse; otherwise each star text
					// becomes one Order.Item.
					JSONArray itemsArray = new JSONArray(json.getString("star_texts"));
					for (int i2 = 0; i2 < itemsArray.length(); i2++) {
						JSONObject json2 = itemsArray.getJSONObject(i2);
						Order.Item item = new Order.Item();
						try {
							item.setProductId(json2.getInt("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							item.setQuantity(json2.getInt("item_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							item.setPrice(json2.getInt("value"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							item.setName(json2.getString("string"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						order.items.add(item);
					}
				}

				list.add(order);
			}
			objects.add(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response response = new Response();
		response.data = objects;
		response.success = success;
		response.fieldErrors = null;
		return response;
	}
}
