/*
 * Loads one category of blog titles into a list screen. onCreate reads a saved integer position
 * from the "titleBlog" preferences and maps it through a switch to one BlogApi fetch, passing a
 * relayTitlesPart callback. Each of those callbacks forwards the response unchanged to showTitles,
 * which either binds a BlogAdapter to the ListView or shows the empty text. The view fields are
 * looked up before the fetch starts, and showTitles relies on them being set.
 */
package com.garvero.main.blog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import app.api.ApiTask;
import app.api.BlogApi;

import app.blog.BlogAdapter;

import java.util.ArrayList;

public class TitleBlog extends BaseActivity {
  LinearLayout contentLayout;

  TextView emptyText;

  ListView listView;

  ProgressBar progressBar;
  SharedPreferences prefs;

  /**
   * A failed response shows emptyText, as an empty list does. On success, an empty list shows
   * emptyText and a non-empty list fills listView. Every path hides the progress bar.
   */
  private void showTitles(ApiTask.Response response) {
    if (response.success) {
      // A successful response is expected to carry an ArrayList in data; another type fails this
      // cast, and a null list would throw a NullPointerException at isEmpty.
      ArrayList<Object> items = (ArrayList<Object>) response.data;

      if (items.isEmpty()) {
        // The content area is hidden so that only emptyText remains on screen.
        contentLayout.setVisibility(View.GONE);
        emptyText.setTypeface(G.fontFaNum);
        emptyText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
      } else {
        // Each row uses the list_item_grid layout; the raw ArrayList cast hands the same list to
        // the adapter without any element-type check.
        BlogAdapter adapter = new BlogAdapter(this, R.layout.list_item_grid, (ArrayList) items);

        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
      }
    } else {
      contentLayout.setVisibility(View.GONE);
      emptyText.setTypeface(G.fontFaNum);
      emptyText.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The launching intent must carry extras with a "title" string; getExtras returns null when
    // there are none, and this line would then throw.
    setContentWithTitle(R.layout.activity_title_blog, getIntent().getExtras().getString("title"));

    prefs = getSharedPreferences("titleBlog", Context.MODE_PRIVATE);
    // The preferences file and the key are both named "titleBlog"; when nothing was stored the
    // position is -1, and the switch falls to its default branch.
    int position = prefs.getInt("titleBlog", -1);
    listView = findViewById(R.id.listView);
    progressBar = findViewById(R.id.progressBar);
    emptyText = findViewById(R.id.emptyText);
    contentLayout = findViewById(R.id.contentLayout);

    // the saved position selects which category of titles is loaded
    switch (position) {
      // Positions 0 and 1 both request the general blogs and differ only in the callback, and
      // every callback does the same thing.
      case 0:
        BlogApi.getGeneralBlogs(this::relayTitlesPart1);
        break;

      case 1:
        BlogApi.getGeneralBlogs(this::relayTitlesPart2);
        break;

      // Worked example: a stored 2 calls getAllergiesBlogs with relayTitlesPart13, which hands the
      // response to showTitles.
      case 2:
        BlogApi.getAllergiesBlogs(this::relayTitlesPart13);
        break;

      case 3:
        BlogApi.getGynecologyBlogs(this::relayTitlesPart24);
        break;

      case 4:
        BlogApi.getDermatologyBlogs(this::relayTitlesPart27);
        break;

      case 5:
        BlogApi.getPsychologyBlogs(this::relayTitlesPart28);
        break;

      case 6:
        BlogApi.getSexualDiseaseBlogs(this::relayTitlesPart29);
        break;

      case 7:
        BlogApi.getUrologistBlogs(this::relayTitlesPart30);
        break;

      case 8:
        BlogApi.getPediatricianBlogs(this::relayTitlesPart31);
        break;

      case 9:
        BlogApi.getGastroenterologyBlogs(this::relayTitlesPart32);
        break;

      // From here the callback numbers restart low: position 10 uses relayTitlesPart3, position 11
      // uses Part4, and so on up to position 19 with Part12.
      case 10:
        BlogApi.getNeurologyBlogs(this::relayTitlesPart3);
        break;

      case 11:
        BlogApi.getEndocrinologistBlogs(this::relayTitlesPart4);
        break;

      case 12:
        BlogApi.getPulmonologyBlogs(this::relayTitlesPart5);
        break;

      case 13:
        BlogApi.getOrthopaedyBlogs(this::relayTitlesPart6);
        break;

      case 14:
        BlogApi.getInternyBlogs(this::relayTitlesPart7);
        break;

      case 15:
        BlogApi.getOncologyBlogs(this::relayTitlesPart8);
        break;

      case 16:
        BlogApi.getInfectiousDiseaseBlogs(this::relayTitlesPart9);
        break;

      case 17:
        BlogApi.getCardiologyBlogs(this::relayTitlesPart10);
        break;

      case 18:
        BlogApi.getNutritionBlogs(this::relayTitlesPart11);
        break;

      case 19:
        BlogApi.getEntBlogs(this::relayTitlesPart12);
        break;

      // Positions 20 to 29 use Part14 to Part23, and positions 30 and 31 use Part25 and Part26,
      // because Part13 and Part24 already serve positions 2 and 3.
      case 20:
        BlogApi.getDentistryBlogs(this::relayTitlesPart14);
        break;

      case 21:
        BlogApi.getOphthalmologyBlogs(this::relayTitlesPart15);
        break;

      case 22:
        BlogApi.getPlasticSurgeryBlogs(this::relayTitlesPart16);
        break;

      case 23:
        BlogApi.getBeautySurgeryBlogs(this::relayTitlesPart17);
        break;

      case 24:
        BlogApi.getGerontologistBlogs(this::relayTitlesPart18);
        break;

      case 25:
        BlogApi.getEmergencyBlogs(this::relayTitlesPart19);
        break;

      case 26:
        BlogApi.getRheumatologyBlogs(this::relayTitlesPart20);
        break;

      case 27:
        BlogApi.getImmunologyBlogs(this::relayTitlesPart21);
        break;

      case 28:
        BlogApi.getPharmaceuticalAdviceBlogs(this::relayTitlesPart22);
        break;

      case 29:
        BlogApi.getForensicMedicineBlogs(this::relayTitlesPart23);
        break;

      case 30:
        BlogApi.getGeneticsBlogs(this::relayTitlesPart25);
        break;

      case 31:
        BlogApi.getRadiologyBlogs(this::relayTitlesPart26);
        break;

      default:
        // Any position outside 0 to 31, including the unset -1, starts no fetch, so showTitles is
        // never called and only this toast appears.
        Toast.makeText(this, getText(R.string.not_recognized), Toast.LENGTH_SHORT).show();
        break;
    }
  }

  /**
   * Each relay method passes the response to showTitles unchanged. The numbers in their names do
   * not track the switch positions, so finding which position uses one means searching the switch.
   */
  private void relayTitlesPart1(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart2(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart3(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart4(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart5(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart6(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart7(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart8(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart9(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart10(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart11(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart12(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart13(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart14(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart15(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart16(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart17(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart18(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart19(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart20(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart21(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart22(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart23(ApiTask.Response response) {
    showTitles(response);
  }

  /**
   * Part24 serves position 3, the gynecology fetch.
   */
  private void relayTitlesPart24(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart25(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart26(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart27(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart28(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart29(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart30(ApiTask.Response response) {
    showTitles(response);
  }

  private void relayTitlesPart31(ApiTask.Response response) {
    showTitles(response);
  }

  /**
   * Part32 serves position 9, the gastroenterology fetch, and is the last of the relays.
   */
  private void relayTitlesPart32(ApiTask.Response response) {
    showTitles(response);
  }
}
