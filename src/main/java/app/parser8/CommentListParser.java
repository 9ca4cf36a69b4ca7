/*
 * Builds a TestPanel from a JSON reply and wraps it in an ApiTask.Response. When the success flag
 * is true, it reads a description, a list of entries from "data" and page numbers from
 * "pagination". Any JSONException is printed and stops parsing, but the response is still built
 * from whatever was set, with success keeping the value already read.
 */
package app.parser8;

import java.util.ArrayList;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Measurement;
import app.model.Pagination;
import app.model.TestPanel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListParser extends BaseParser {
	@Override
	public ApiTask.Response parse(String s) {
		TestPanel testPanel = new TestPanel();
		ArrayList<Measurement> tests = new ArrayList<Measurement>();
		boolean success = false;
		try {
			JSONObject jsonObject = new JSONObject(s);
			success = jsonObject.getBoolean("success");
			// fails the whole parse when "message" is missing
			jsonObject.getString("message");
			if (success) {
				testPanel.setPanelCode(jsonObject.getString("commentListDescription"));
				// Each entry maps description to label, create_time to value, value to unit and
				// model_type to code.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					Measurement test = new Measurement();
					test.setLabel(json.getString("description"));
					test.setValue(json.getString("create_time"));
					test.setUnit(json.getString("value"));
					test.setCode(json.getString("model_type"));
					tests.add(test);
				}
				// The tests are attached only after pagination is read, so a failure here leaves
				// the panel with neither.
				jsonObject = new JSONObject(jsonObject.getString("pagination"));
				Pagination pagination = new Pagination();
				pagination.setPage(jsonObject.getInt("page"));
				pagination.setPageCount(jsonObject.getInt("pageCount"));
				testPanel.setSpecimen(pagination);
				testPanel.setTests(tests);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiTask.Response response = new ApiTask.Response();
		response.success = success;
		response.data = testPanel;
		return response;
	}
}
