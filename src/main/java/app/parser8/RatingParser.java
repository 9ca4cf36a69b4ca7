/*
 * Converts a rating form reply into a positional data list: index 0 holds the form description and
 * index 1 a list of Order objects, one per rating item in source order. Item fields are each read
 * in their own try block, so a bad field is logged and the item is still added. A structural
 * failure, such as a non-object array element, falls to the outer catch and returns whatever was
 * collected.
 */
package app.parser8;

import java.util.ArrayList;

import app.api.ApiTask.Response;
import app.base.BaseParser;
import app.model.Order;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingParser extends BaseParser {

    @Override
    public Response parse(String result) {
        // Holds one Order per rating item; it reaches the caller only through objects, after the
        // loop completes.
        ArrayList<Order> list = new ArrayList<Order>();
        ArrayList<Object> objects = new ArrayList<Object>();
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getBoolean("success");
            // This return gives the same shape a caller gets when the flag itself can't be read:
            // an empty list with success false.
            if (!success) {
                Response response = new Response();
                response.data = objects;
                response.success = false;
                response.fieldErrors = null;
                return response;
            }

            jsonObject = new JSONObject(jsonObject.getString("data"));
            // rating_items is parsed before description is added, so if the array is missing or
            // malformed the response carries success true with an empty data list.
            JSONArray array = new JSONArray(jsonObject.getString("rating_items"));
            objects.add(jsonObject.getString("description"));

            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Order order = new Order();
                // Keys map id to orderId, content to status, type to total, order to discount,
                // name to couponCode and value to count.
                try {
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
                    // The stored total picks the branch below; if type can't be read, the Order
                    // keeps whatever total it was created with.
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

                // Type 2 fills payments from select_options and type 1 fills items from
                // star_texts; other types get neither. A missing array is read as empty, so
                // that item keeps no options instead of aborting the whole loop.
                if (order.getTotal() == 2) {
                    JSONArray itemsArray = new JSONArray(json.optString("select_options", "[]"));
                    // A fixed first payment with only a channel label precedes the real options,
                    // so three select_options yield four payments and an empty array still yields
                    // one.
                    Order.Payment payment = new Order.Payment();
                    payment.setChannel("انتخاب کنید");
                    order.payments.add(payment);
                    for (int i2 = 0; i2 < itemsArray.length(); i2++) {
                        // A non-object element throws past the per-field blocks to the outer
                        // catch, ending the parse before the list is added.
                        JSONObject json2 = itemsArray.getJSONObject(i2);
                        // Option keys map id to amount, item_id to status, content to channel and
                        // value to fee.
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
                    JSONArray itemsArray = new JSONArray(json.optString("star_texts", "[]"));
                    for (int i2 = 0; i2 < itemsArray.length(); i2++) {
                        JSONObject json2 = itemsArray.getJSONObject(i2);
                        // Keys map id to productId, item_id to quantity, value to price and string
                        // to name; no placeholder is added, so five star texts give five items.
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
            // Added last, so a failure anywhere in the loop leaves index 1 absent rather than
            // holding a partial list.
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
