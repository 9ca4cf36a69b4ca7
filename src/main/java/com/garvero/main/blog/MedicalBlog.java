/*
 * Lists 32 medical topics and opens TitleBlog for the one tapped. onCreate sets the layout and
 * header title, opens the titleBlog preferences file and calls bindTopicViews, which looks up each
 * topic label and gives it the G.fontFaNumBold typeface. onClick reads the tapped view's tag, a
 * string from "1" to "32", stores that number minus one as an int under the key titleBlog, and
 * commits it. It then starts TitleBlog with the topic's display name as the title extra, and tags
 * outside that set only show a toast.
 */
package com.garvero.main.blog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

/**
 * Holds no selection state of its own: the chosen topic leaves this screen only through the
 * preferences file and the intent extra.
 */
public class MedicalBlog extends BaseActivity {

    //UI views
    ScrollView scrollView;
    /**
     * One field per label, each looked up by the matching id topicView1 to topicView32; apart from
     * setting the typeface, nothing here reads them.
     */
    TextView topicView1,topicView2,topicView3,topicView4,topicView5,topicView6,
            topicView7,topicView8,topicView9,topicView10,topicView11,topicView12,topicView13,topicView14,topicView15,
            topicView16,topicView17,topicView18,topicView19,topicView20,topicView21,topicView22,topicView23,topicView24,
            topicView25,topicView26,topicView27,topicView28,topicView29,topicView30,topicView31,topicView32;

    //Share Data
    SharedPreferences preferences;

    /**
     * Sets only the layout, header, preferences handle and label styling; the label texts come
     * from the layout, not from code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content layout and title
        setContentWithTitle(R.layout.app_bar_medical_blog,"مطالب پزشکی");

        //Bind UI views
        scrollView=(ScrollView) findViewById(R.id.scroll);

        // Mode 0 is MODE_PRIVATE; the file name and the int key written in onClick are both
        // titleBlog, and onClick writes no other key.
        preferences = getSharedPreferences("titleBlog", 0);

        // Runs after setContentWithTitle, since findViewById searches only the activity's current
        // content view.
        bindTopicViews();

    }
    //Bind UI views
    private void bindTopicViews() {
        // Each result is cast to TextView, so an id bound to another view type throws
        // ClassCastException; an id missing from the layout leaves the field null, and the
        // setTypeface call below then throws NullPointerException.
        topicView1 = (TextView) findViewById(R.id.topicView1);
        topicView2 = (TextView) findViewById(R.id.topicView2);
        topicView3 = (TextView) findViewById(R.id.topicView3);
        topicView4 = (TextView) findViewById(R.id.topicView4);
        topicView5 = (TextView) findViewById(R.id.topicView5);
        topicView6 = (TextView) findViewById(R.id.topicView6);
        topicView7 = (TextView) findViewById(R.id.topicView7);
        topicView8 = (TextView) findViewById(R.id.topicView8);
        topicView9 = (TextView) findViewById(R.id.topicView9);
        topicView10 = (TextView) findViewById(R.id.topicView10);
        topicView11 = (TextView) findViewById(R.id.topicView11);
        topicView12 = (TextView) findViewById(R.id.topicView12);
        topicView13 = (TextView) findViewById(R.id.topicView13);
        topicView14 = (TextView) findViewById(R.id.topicView14);
        topicView15 = (TextView) findViewById(R.id.topicView15);
        topicView16 = (TextView) findViewById(R.id.topicView16);
        topicView17 = (TextView) findViewById(R.id.topicView17);
        topicView18 = (TextView) findViewById(R.id.topicView18);
        topicView17 = (TextView) findViewById(R.id.topicView17);

        // Labels 19 through 32 are bound the same way, one id per field.
        topicView19 = (TextView) findViewById(R.id.topicView19);
        topicView20 = (TextView) findViewById(R.id.topicView20);
        topicView21 = (TextView) findViewById(R.id.topicView21);
        topicView22 = (TextView) findViewById(R.id.topicView22);
        topicView23 = (TextView) findViewById(R.id.topicView23);
        topicView24 = (TextView) findViewById(R.id.topicView24);
        topicView25 = (TextView) findViewById(R.id.topicView25);
        topicView26 = (TextView) findViewById(R.id.topicView26);
        topicView27 = (TextView) findViewById(R.id.topicView27);
        topicView28 = (TextView) findViewById(R.id.topicView28);
        topicView29 = (TextView) findViewById(R.id.topicView29);
        topicView30 = (TextView) findViewById(R.id.topicView30);
        topicView31 = (TextView) findViewById(R.id.topicView31);
        topicView32 = (TextView) findViewById(R.id.topicView32);

        //Bind Typefaces
        topicView1.setTypeface(G.fontFaNumBold);
        // Every label gets the same typeface object, read from G.fontFaNumBold at the moment this
        // runs; later changes to that field do not reach these views.
        topicView2.setTypeface(G.fontFaNumBold);
        topicView3.setTypeface(G.fontFaNumBold);
        topicView4.setTypeface(G.fontFaNumBold);
        topicView5.setTypeface(G.fontFaNumBold);
        topicView6.setTypeface(G.fontFaNumBold);
        topicView7.setTypeface(G.fontFaNumBold);
        topicView8.setTypeface(G.fontFaNumBold);
        topicView9.setTypeface(G.fontFaNumBold);
        topicView10.setTypeface(G.fontFaNumBold);
        topicView11.setTypeface(G.fontFaNumBold);
        topicView12.setTypeface(G.fontFaNumBold);
        topicView13.setTypeface(G.fontFaNumBold);
        topicView14.setTypeface(G.fontFaNumBold);
        topicView15.setTypeface(G.fontFaNumBold);
        topicView16.setTypeface(G.fontFaNumBold);
        topicView17.setTypeface(G.fontFaNumBold);
        topicView18.setTypeface(G.fontFaNumBold);
        topicView17.setTypeface(G.fontFaNumBold);

        // Labels 19 to 32 get the typeface in the same way.
        topicView19.setTypeface(G.fontFaNumBold);
        topicView20.setTypeface(G.fontFaNumBold);
        topicView21.setTypeface(G.fontFaNumBold);
        topicView22.setTypeface(G.fontFaNumBold);
        topicView23.setTypeface(G.fontFaNumBold);
        topicView24.setTypeface(G.fontFaNumBold);
        topicView25.setTypeface(G.fontFaNumBold);
        topicView26.setTypeface(G.fontFaNumBold);
        topicView27.setTypeface(G.fontFaNumBold);
        topicView28.setTypeface(G.fontFaNumBold);
        topicView29.setTypeface(G.fontFaNumBold);
        topicView30.setTypeface(G.fontFaNumBold);
        topicView31.setTypeface(G.fontFaNumBold);
        topicView32.setTypeface(G.fontFaNumBold);
    }
    //Click event
    public void onClick(View v) {
        //Pass item Index to SharedPreferences
        SharedPreferences.Editor editor = preferences.edit();
        // Tags are compared as strings, so "01" or " 1" match no case, and a view without a tag
        // makes getTag() return null and this line throw NullPointerException. The editor is
        // created before the switch, but only the matched cases commit it.
        switch (v.getTag().toString()) {
            // Each case stores its tag minus one: tag "1" stores 0, so stored indices run from 0
            // to 31 in tag order.
            case "1":
                editor.putInt("titleBlog",0);
                // commit writes synchronously and returns before TitleBlog is started; its boolean
                // result is not checked, so a failed write still opens the next screen.
                editor.commit();
                // The topic is handed over twice: its zero-based index through preferences and its
                // display name as the title extra.
                Intent i1 = new Intent(MedicalBlog.this,TitleBlog.class);
                i1.putExtra("title","جراحی ها");
                startActivity(i1);
                break;
            case "2":
                editor.putInt("titleBlog",1);
                editor.commit();
                Intent i2 = new Intent(MedicalBlog.this,TitleBlog.class);
                i2.putExtra("title","خدمات تست و آزمایش");
                startActivity(i2);
                break;
            // Tag "3" stores 2; across all cases no index is skipped or repeated.
            case "3":
                editor.putInt("titleBlog",2);
                editor.commit();
                Intent i3 = new Intent(MedicalBlog.this,TitleBlog.class);
                i3.putExtra("title","آلرژی و ایمنی شناسی بالینی");
                startActivity(i3);
                break;
            case "4":
                editor.putInt("titleBlog",3);
                editor.commit();
                Intent i4 = new Intent(MedicalBlog.this,TitleBlog.class);
                i4.putExtra("title","زنان،زایمان و نازایی");
                startActivity(i4);
                break;
            case "5":
                editor.putInt("titleBlog",4);
                editor.commit();
                Intent i5 = new Intent(MedicalBlog.this,TitleBlog.class);
                i5.putExtra("title","پوست،مو و ناخن");
                startActivity(i5);
                break;
            // Tag "6" stores 5; each title string is written out literally in its case rather than
            // read from resources.
            case "6":
                editor.putInt("titleBlog",5);
                editor.commit();
                Intent i6 = new Intent(MedicalBlog.this,TitleBlog.class);
                i6.putExtra("title","روانشناسی و روانپزشکی");
                startActivity(i6);
                break;
            case "7":
                editor.putInt("titleBlog",6);
                editor.commit();
                Intent i7 = new Intent(MedicalBlog.this,TitleBlog.class);
                i7.putExtra("title","مشکلات جنسی");
                startActivity(i7);
                break;
            case "8":
                editor.putInt("titleBlog",7);
                editor.commit();
                // Same steps as the longer cases, written as one chained call; putExtra returns
                // the same Intent, so the extra is set before startActivity receives it.
                startActivity(new Intent(MedicalBlog.this,TitleBlog.class).putExtra("title","کلیه و مجاری ادراری"));
                break;
            case "9":
                editor.putInt("titleBlog",8);
                editor.commit();
                // Tag "9" stores 8, again built with a chained putExtra.
                startActivity(new Intent(MedicalBlog.this,TitleBlog.class).putExtra("title","کودکان"));
                break;
            case "10":
                editor.putInt("titleBlog",9);
                editor.commit();
                Intent i10 = new Intent(MedicalBlog.this,TitleBlog.class);
                i10.putExtra("title","گوارش و کبد");
                startActivity(i10);
                break;
            case "11":
                editor.putInt("titleBlog",10);
                editor.commit();
                Intent i11 = new Intent(MedicalBlog.this,TitleBlog.class);
                i11.putExtra("title","مغز و اعصاب");
                startActivity(i11);
                break;
            // Tag "12" stores 11; cases "10" through "16" use the named-intent form.
            case "12":
                editor.putInt("titleBlog",11);
                editor.commit();
                Intent i12 = new Intent(MedicalBlog.this,TitleBlog.class);
                i12.putExtra("title","غدد");
                startActivity(i12);
                break;
            case "13":
                editor.putInt("titleBlog",12);
                editor.commit();
                Intent i13 = new Intent(MedicalBlog.this,TitleBlog.class);
                i13.putExtra("title","ریه و بیماری های بیماری");
                startActivity(i13);
                break;
            case "14":
                editor.putInt("titleBlog",13);
                editor.commit();
                Intent i14 = new Intent(MedicalBlog.this,TitleBlog.class);
                i14.putExtra("title","ارتوپدی،درد و توانبخشی");
                startActivity(i14);
                break;
            case "15":
                editor.putInt("titleBlog",14);
                editor.commit();
                Intent i15 = new Intent(MedicalBlog.this,TitleBlog.class);
                i15.putExtra("title","داخلی");
                startActivity(i15);
                break;
            case "16":
                editor.putInt("titleBlog",15);
                editor.commit();
                Intent i16 = new Intent(MedicalBlog.this,TitleBlog.class);
                i16.putExtra("title","خون و سرطان");
                startActivity(i16);
                break;
            case "17":
                editor.putInt("titleBlog",16);
                editor.commit();
                // Tag "17" stores 16 and uses the chained form, like tags "8" and "9".
                startActivity(new Intent(MedicalBlog.this,TitleBlog.class).putExtra("title","بیماری های عفونی"));
                break;
            case "18":
                editor.putInt("titleBlog",17);
                editor.commit();
                Intent i18 = new Intent(MedicalBlog.this,TitleBlog.class);
                i18.putExtra("title","قلب و عروق");
                startActivity(i18);
                break;
            // Tag "19" stores 18; a later tap on any label overwrites the same key, so only the
            // last choice is kept.
            case "19":
                editor.putInt("titleBlog",18);
                editor.commit();
                Intent i19 = new Intent(MedicalBlog.this,TitleBlog.class);
                i19.putExtra("title","تغذیه و رژیم درمانی");
                startActivity(i19);
                break;
            case "20":
                editor.putInt("titleBlog",19);
                editor.commit();
                Intent i20 = new Intent(MedicalBlog.this,TitleBlog.class);
                i20.putExtra("title","گوش،حلق،بینی،سر و گردن");
                startActivity(i20);
                break;
            case "21":
                editor.putInt("titleBlog",20);
                editor.commit();
                Intent i21 = new Intent(MedicalBlog.this,TitleBlog.class);
                i21.putExtra("title","دندانپزشکی");
                startActivity(i21);
                break;
            case "22":
                editor.putInt("titleBlog",21);
                editor.commit();
                Intent i22 = new Intent(MedicalBlog.this,TitleBlog.class);
                i22.putExtra("title","چشم پزشکی");
                startActivity(i22);
                break;
            case "23":
                editor.putInt("titleBlog",22);
                editor.commit();
                Intent i23 = new Intent(MedicalBlog.this,TitleBlog.class);
                i23.putExtra("title","جراحی پلاستیک،ترمیمی و سوختگی");
                startActivity(i23);
                break;
            // Tag "24" stores 23; no case calls finish, so back navigation from TitleBlog returns
            // to this list.
            case "24":
                editor.putInt("titleBlog",23);
                editor.commit();
                Intent i24 = new Intent(MedicalBlog.this,TitleBlog.class);
                i24.putExtra("title","جراحی زیبایی");
                startActivity(i24);
                break;
            case "25":
                editor.putInt("titleBlog",24);
                editor.commit();
                Intent i25 = new Intent(MedicalBlog.this,TitleBlog.class);
                i25.putExtra("title","طب سالمندی");
                startActivity(i25);
                break;
            case "26":
                editor.putInt("titleBlog",25);
                editor.commit();
                Intent i26 = new Intent(MedicalBlog.this,TitleBlog.class);
                i26.putExtra("title","طب اورژانسی");
                startActivity(i26);
                break;
            case "27":
                editor.putInt("titleBlog",26);
                editor.commit();
                Intent i27 = new Intent(MedicalBlog.this,TitleBlog.class);
                i27.putExtra("title","روماتولوژی");
                startActivity(i27);
                break;
            case "28":
                editor.putInt("titleBlog",27);
                editor.commit();
                Intent i28 = new Intent(MedicalBlog.this,TitleBlog.class);
                i28.putExtra("title","ایمونولوژی");
                startActivity(i28);
                break;
            case "29":
                editor.putInt("titleBlog",28);
                editor.commit();
                Intent i29 = new Intent(MedicalBlog.this,TitleBlog.class);
                i29.putExtra("title","مشاوره دارویی");
                startActivity(i29);
                break;
            // Tag "30" stores 29; case order matches index order throughout, so the tag alone
            // gives the stored value.
            case "30":
                editor.putInt("titleBlog",29);
                editor.commit();
                Intent i30 = new Intent(MedicalBlog.this,TitleBlog.class);
                i30.putExtra("title","پزشکی قانونی و حقوق سالمندان");
                startActivity(i30);
                break;
            case "31":
                editor.putInt("titleBlog",30);
                editor.commit();
                Intent i31 = new Intent(MedicalBlog.this,TitleBlog.class);
                i31.putExtra("title","ژنتیک");
                startActivity(i31);
                break;
            // The last tag, "32", stores 31, the highest index this screen writes.
            case "32":
                editor.putInt("titleBlog",31);
                editor.commit();
                Intent i32 = new Intent(MedicalBlog.this,TitleBlog.class);
                i32.putExtra("title","رادیولوژی و تصویربرداری پزشکی");
                startActivity(i32);
                break;
            // Any other tag, such as "0" or "33", writes nothing because the editor is never
            // committed, and starts no activity; it only shows the toast_slow_internet string as a
            // short toast.
            default:
                Toast.makeText(MedicalBlog.this, getText(R.string.toast_slow_internet), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
