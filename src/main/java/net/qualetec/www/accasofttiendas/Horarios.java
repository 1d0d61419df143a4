/*
 * Shows a weekly schedule as 28 hour drop-downs, four per day, loads its values from a web service
 * and posts them back. onCreate builds every spinner from one shared 25-entry hour list, selects a
 * default, and attaches a listener that copies the chosen text into a matching public static
 * string. Those statics are the state both network paths share. The load task posts the stored id,
 * parses the JSON reply into the statics and reselects each spinner. The save task posts the
 * statics with the id and shows the server's first reply line in a dialog.
 */
package net.qualetec.www.accasofttiendas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each day owns four spinners and four static strings with the suffixes D1, H1, D2 and H2. The
 * same suffixes appear in the JSON keys and the POST field names. Adding a slot therefore touches
 * six places: the spinner field, the static field, the onCreate block, the JSON read, the
 * selection loop and the POST pair.
 */
public class Horarios extends AppCompatActivity {
    //Lista Horas
    List<String> OpcSpinnerHoras;

    /**
     * These views are looked up in onCreate and stay null until then. CargarHorariosJson relies on
     * them being set, which holds because the load request is started only after all 28 blocks
     * have run.
     */
    Spinner myspinnerLunesD1;
    Spinner myspinnerLunesH1;
    Spinner myspinnerLunesD2;
    Spinner myspinnerLunesH2;
    Spinner myspinnerMartesD1;
    Spinner myspinnerMartesH1;
    Spinner myspinnerMartesD2;
    Spinner myspinnerMartesH2;
    Spinner myspinnerMiercolesD1;
    Spinner myspinnerMiercolesH1;
    Spinner myspinnerMiercolesD2;
    Spinner myspinnerMiercolesH2;
    Spinner myspinnerJuevesD1;
    Spinner myspinnerJuevesH1;
    Spinner myspinnerJuevesD2;
    Spinner myspinnerJuevesH2;
    Spinner myspinnerViernesD1;
    Spinner myspinnerViernesH1;
    Spinner myspinnerViernesD2;
    Spinner myspinnerViernesH2;
    Spinner myspinnerSabadoD1;
    Spinner myspinnerSabadoH1;
    Spinner myspinnerSabadoD2;
    Spinner myspinnerSabadoH2;
    Spinner myspinnerDomingoD1;
    Spinner myspinnerDomingoH1;
    Spinner myspinnerDomingoD2;
    Spinner myspinnerDomingoH2;

    /**
     * These strings are static, so they are shared by every instance of this activity and outlive
     * it; onCreate does not reset them. Each holds hour-list text such as "08:00am" or "Cerrado".
     * The spinner listeners write them, the JSON load overwrites them, and the save request reads
     * them. A save sent before anything has set one posts an empty value for that field.
     */
    public static String SpinnerValueLunesD1 = "";
    public static String SpinnerValueLunesH1 = "";
    public static String SpinnerValueLunesD2 = "";
    public static String SpinnerValueLunesH2 = "";
    public static String SpinnerValueMartesD1 = "";
    public static String SpinnerValueMartesH1 = "";
    public static String SpinnerValueMartesD2 = "";
    public static String SpinnerValueMartesH2 = "";
    public static String SpinnerValueMiercolesD1 = "";
    public static String SpinnerValueMiercolesH1 = "";
    public static String SpinnerValueMiercolesD2 = "";
    public static String SpinnerValueMiercolesH2 = "";
    public static String SpinnerValueJuevesD1 = "";
    public static String SpinnerValueJuevesH1 = "";
    public static String SpinnerValueJuevesD2 = "";
    public static String SpinnerValueJuevesH2 = "";
    public static String SpinnerValueViernesD1 = "";
    public static String SpinnerValueViernesH1 = "";
    public static String SpinnerValueViernesD2 = "";
    public static String SpinnerValueViernesH2 = "";
    public static String SpinnerValueSabadoD1 = "";
    public static String SpinnerValueSabadoH1 = "";
    public static String SpinnerValueSabadoD2 = "";
    public static String SpinnerValueSabadoH2 = "";
    public static String SpinnerValueDomingoD1 = "";
    public static String SpinnerValueDomingoH1 = "";
    public static String SpinnerValueDomingoD2 = "";
    public static String SpinnerValueDomingoH2 = "";

    /**
     * Holds the player most recently created by playClick or playError. Each call replaces it, so
     * it cannot be used to stop an earlier sound.
     */
    MediaPlayer mp;
    /**
     * Read from shared preferences in onCreate and posted as idtema by both requests. When the
     * preference is absent it stays empty, which blocks saving but not loading.
     */
    String fIdTema="";

    /**
     * Setup runs in a fixed order: the hour list and spinners first, then the id from preferences,
     * then the load request, then the buttons. The load reply is handled later on the UI thread,
     * so by then every spinner and listener exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horarios);

        //Combo de Horas
        OpcSpinnerHoras = new ArrayList<String>();
        // Index 0 is the closed entry, and indexes 1 to 23 equal the hour on a 24-hour clock, so
        // index 8 is "08:00am" and index 14 is "02:00pm". The default indexes below and the lookup
        // in CargarHorariosJson depend on this order. Loaded values are matched by exact string
        // equality, so they also depend on this spelling.
        OpcSpinnerHoras.add("Cerrado");
        OpcSpinnerHoras.add("01:00am");
        OpcSpinnerHoras.add("02:00am");
        OpcSpinnerHoras.add("03:00am");
        OpcSpinnerHoras.add("04:00am");
        OpcSpinnerHoras.add("05:00am");
        OpcSpinnerHoras.add("06:00am");
        OpcSpinnerHoras.add("07:00am");
        OpcSpinnerHoras.add("08:00am");
        OpcSpinnerHoras.add("09:00am");
        OpcSpinnerHoras.add("10:00am");
        OpcSpinnerHoras.add("11:00am");
        // Noon is index 12, labeled "12:00pm". Midnight is "12:00am" at index 24, the last entry,
        // after "11:00pm".
        OpcSpinnerHoras.add("12:00pm");
        OpcSpinnerHoras.add("01:00pm");
        OpcSpinnerHoras.add("02:00pm");
        OpcSpinnerHoras.add("03:00pm");
        OpcSpinnerHoras.add("04:00pm");
        OpcSpinnerHoras.add("05:00pm");
        OpcSpinnerHoras.add("06:00pm");
        OpcSpinnerHoras.add("07:00pm");
        OpcSpinnerHoras.add("08:00pm");
        OpcSpinnerHoras.add("09:00pm");
        OpcSpinnerHoras.add("10:00pm");
        OpcSpinnerHoras.add("11:00pm");
        OpcSpinnerHoras.add("12:00am");

        // Every spinner block follows the same pattern: find the view, give it an adapter over the
        // shared hour list, select a default index, and attach a listener that mirrors the
        // selected text into one static string.
        myspinnerLunesD1 = (Spinner) findViewById(R.id.spinnerLunesD1);
        // No separate dropdown resource is set, so simple_spinner_dropdown_item styles both the
        // closed spinner and its dropdown rows. All 28 adapters read the same OpcSpinnerHoras
        // list.
        ArrayAdapter<String> adapterLunesD1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerLunesD1.setAdapter(adapterLunesD1);
        // Weekday default for D1 is index 8, "08:00am".
        myspinnerLunesD1.setSelection(8);
        myspinnerLunesD1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The listener reads the item from the spinner instead of using position; both
                // give the same entry. The static therefore always equals the visible choice once
                // a selection has been reported, and that text is what the save request sends.
                SpinnerValueLunesD1 = (String) myspinnerLunesD1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerLunesD1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerLunesD1.getSelectedItemPosition();
            }
        });

        // Each listener writes only its own static, so every static is fed by exactly one spinner.
        myspinnerLunesH1 = (Spinner) findViewById(R.id.spinnerLunesH1);
        ArrayAdapter<String> adapterLunesH1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerLunesH1.setAdapter(adapterLunesH1);
        // Weekday default for H1 is index 12, "12:00pm".
        myspinnerLunesH1.setSelection(12);
        myspinnerLunesH1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueLunesH1 = (String) myspinnerLunesH1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerLunesH1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerLunesH1.getSelectedItemPosition();
            }
        });

        myspinnerLunesD2 = (Spinner) findViewById(R.id.spinnerLunesD2);
        ArrayAdapter<String> adapterLunesD2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerLunesD2.setAdapter(adapterLunesD2);
        // Weekday default for D2 is index 14, "02:00pm".
        myspinnerLunesD2.setSelection(14);
        myspinnerLunesD2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueLunesD2 = (String) myspinnerLunesD2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerLunesD2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerLunesD2.getSelectedItemPosition();
            }
        });

        myspinnerLunesH2 = (Spinner) findViewById(R.id.spinnerLunesH2);
        ArrayAdapter<String> adapterLunesH2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerLunesH2.setAdapter(adapterLunesH2);
        // Weekday default for H2 is index 18, "06:00pm". Tuesday to Friday repeat the 8, 12, 14,
        // 18 pattern.
        myspinnerLunesH2.setSelection(18);
        myspinnerLunesH2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueLunesH2 = (String) myspinnerLunesH2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerLunesH2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerLunesH2.getSelectedItemPosition();
            }
        });

        // Tuesday repeats Monday's block with the Martes fields. When copying a block, change all
        // four references to the view and the static, or one listener will feed the wrong day.
        myspinnerMartesD1 = (Spinner) findViewById(R.id.spinnerMartesD1);
        ArrayAdapter<String> adapterMartesD1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMartesD1.setAdapter(adapterMartesD1);
        myspinnerMartesD1.setSelection(8);
        myspinnerMartesD1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMartesD1 = (String) myspinnerMartesD1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMartesD1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMartesD1.getSelectedItemPosition();
            }
        });

        myspinnerMartesH1 = (Spinner) findViewById(R.id.spinnerMartesH1);
        ArrayAdapter<String> adapterMartesH1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMartesH1.setAdapter(adapterMartesH1);
        myspinnerMartesH1.setSelection(12);
        myspinnerMartesH1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMartesH1 = (String) myspinnerMartesH1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMartesH1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMartesH1.getSelectedItemPosition();
            }
        });

        myspinnerMartesD2 = (Spinner) findViewById(R.id.spinnerMartesD2);
        ArrayAdapter<String> adapterMartesD2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMartesD2.setAdapter(adapterMartesD2);
        myspinnerMartesD2.setSelection(14);
        myspinnerMartesD2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMartesD2 = (String) myspinnerMartesD2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMartesD2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMartesD2.getSelectedItemPosition();
            }
        });

        myspinnerMartesH2 = (Spinner) findViewById(R.id.spinnerMartesH2);
        ArrayAdapter<String> adapterMartesH2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMartesH2.setAdapter(adapterMartesH2);
        myspinnerMartesH2.setSelection(18);
        myspinnerMartesH2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMartesH2 = (String) myspinnerMartesH2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMartesH2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMartesH2.getSelectedItemPosition();
            }
        });

        myspinnerMiercolesD1 = (Spinner) findViewById(R.id.spinnerMiercolesD1);
        ArrayAdapter<String> adapterMiercolesD1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMiercolesD1.setAdapter(adapterMiercolesD1);
        myspinnerMiercolesD1.setSelection(8);
        myspinnerMiercolesD1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMiercolesD1 = (String) myspinnerMiercolesD1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMiercolesD1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMiercolesD1.getSelectedItemPosition();
            }
        });

        myspinnerMiercolesH1 = (Spinner) findViewById(R.id.spinnerMiercolesH1);
        ArrayAdapter<String> adapterMiercolesH1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMiercolesH1.setAdapter(adapterMiercolesH1);
        myspinnerMiercolesH1.setSelection(12);
        myspinnerMiercolesH1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMiercolesH1 = (String) myspinnerMiercolesH1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMiercolesH1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMiercolesH1.getSelectedItemPosition();
            }
        });

        myspinnerMiercolesD2 = (Spinner) findViewById(R.id.spinnerMiercolesD2);
        ArrayAdapter<String> adapterMiercolesD2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMiercolesD2.setAdapter(adapterMiercolesD2);
        myspinnerMiercolesD2.setSelection(14);
        myspinnerMiercolesD2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMiercolesD2 = (String) myspinnerMiercolesD2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMiercolesD2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMiercolesD2.getSelectedItemPosition();
            }
        });

        myspinnerMiercolesH2 = (Spinner) findViewById(R.id.spinnerMiercolesH2);
        ArrayAdapter<String> adapterMiercolesH2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerMiercolesH2.setAdapter(adapterMiercolesH2);
        myspinnerMiercolesH2.setSelection(18);
        myspinnerMiercolesH2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueMiercolesH2 = (String) myspinnerMiercolesH2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerMiercolesH2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerMiercolesH2.getSelectedItemPosition();
            }
        });

        myspinnerJuevesD1 = (Spinner) findViewById(R.id.spinnerJuevesD1);
        ArrayAdapter<String> adapterJuevesD1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerJuevesD1.setAdapter(adapterJuevesD1);
        myspinnerJuevesD1.setSelection(8);
        myspinnerJuevesD1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueJuevesD1 = (String) myspinnerJuevesD1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerJuevesD1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerJuevesD1.getSelectedItemPosition();
            }
        });

        myspinnerJuevesH1 = (Spinner) findViewById(R.id.spinnerJuevesH1);
        ArrayAdapter<String> adapterJuevesH1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerJuevesH1.setAdapter(adapterJuevesH1);
        myspinnerJuevesH1.setSelection(12);
        myspinnerJuevesH1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueJuevesH1 = (String) myspinnerJuevesH1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerJuevesH1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerJuevesH1.getSelectedItemPosition();
            }
        });

        myspinnerJuevesD2 = (Spinner) findViewById(R.id.spinnerJuevesD2);
        ArrayAdapter<String> adapterJuevesD2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerJuevesD2.setAdapter(adapterJuevesD2);
        myspinnerJuevesD2.setSelection(14);
        myspinnerJuevesD2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueJuevesD2 = (String) myspinnerJuevesD2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerJuevesD2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerJuevesD2.getSelectedItemPosition();
            }
        });

        myspinnerJuevesH2 = (Spinner) findViewById(R.id.spinnerJuevesH2);
        ArrayAdapter<String> adapterJuevesH2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerJuevesH2.setAdapter(adapterJuevesH2);
        myspinnerJuevesH2.setSelection(18);
        myspinnerJuevesH2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueJuevesH2 = (String) myspinnerJuevesH2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerJuevesH2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerJuevesH2.getSelectedItemPosition();
            }
        });

        // Friday is the last day with the weekday defaults. From Saturday on, every default is
        // index 0.
        myspinnerViernesD1 = (Spinner) findViewById(R.id.spinnerViernesD1);
        ArrayAdapter<String> adapterViernesD1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerViernesD1.setAdapter(adapterViernesD1);
        myspinnerViernesD1.setSelection(8);
        myspinnerViernesD1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueViernesD1 = (String) myspinnerViernesD1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerViernesD1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerViernesD1.getSelectedItemPosition();
            }
        });

        myspinnerViernesH1 = (Spinner) findViewById(R.id.spinnerViernesH1);
        ArrayAdapter<String> adapterViernesH1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerViernesH1.setAdapter(adapterViernesH1);
        myspinnerViernesH1.setSelection(12);
        myspinnerViernesH1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueViernesH1 = (String) myspinnerViernesH1.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerViernesH1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerViernesH1.getSelectedItemPosition();
            }
        });

        myspinnerViernesD2 = (Spinner) findViewById(R.id.spinnerViernesD2);
        ArrayAdapter<String> adapterViernesD2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerViernesD2.setAdapter(adapterViernesD2);
        myspinnerViernesD2.setSelection(14);
        myspinnerViernesD2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueViernesD2 = (String) myspinnerViernesD2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerViernesD2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerViernesD2.getSelectedItemPosition();
            }
        });

        myspinnerViernesH2 = (Spinner) findViewById(R.id.spinnerViernesH2);
        ArrayAdapter<String> adapterViernesH2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerViernesH2.setAdapter(adapterViernesH2);
        myspinnerViernesH2.setSelection(18);
        myspinnerViernesH2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueViernesH2 = (String) myspinnerViernesH2.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerViernesH2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerViernesH2.getSelectedItemPosition();
            }
        });

        // Saturday starts with every slot at index 0, the closed entry, until a successful load
        // replaces it.
        myspinnerSabadoD1 = (Spinner) findViewById(R.id.spinnerSabadoD1);
        ArrayAdapter<String> adapterSabadoD1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerSabadoD1.setAdapter(adapterSabadoD1);
        myspinnerSabadoD1.setSelection(0);
        myspinnerSabadoD1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueSabadoD1 = (String) myspinnerSabadoD1.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerSabadoD1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerSabadoD1.getSelectedItemPosition();
            }
        });

        myspinnerSabadoH1 = (Spinner) findViewById(R.id.spinnerSabadoH1);
        ArrayAdapter<String> adapterSabadoH1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerSabadoH1.setAdapter(adapterSabadoH1);
        myspinnerSabadoH1.setSelection(0);
        myspinnerSabadoH1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueSabadoH1 = (String) myspinnerSabadoH1.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerSabadoH1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerSabadoH1.getSelectedItemPosition();
            }
        });

        myspinnerSabadoD2 = (Spinner) findViewById(R.id.spinnerSabadoD2);
        ArrayAdapter<String> adapterSabadoD2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerSabadoD2.setAdapter(adapterSabadoD2);
        myspinnerSabadoD2.setSelection(0);
        myspinnerSabadoD2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueSabadoD2 = (String) myspinnerSabadoD2.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerSabadoD2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerSabadoD2.getSelectedItemPosition();
            }
        });

        myspinnerSabadoH2 = (Spinner) findViewById(R.id.spinnerSabadoH2);
        ArrayAdapter<String> adapterSabadoH2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerSabadoH2.setAdapter(adapterSabadoH2);
        myspinnerSabadoH2.setSelection(0);
        myspinnerSabadoH2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueSabadoH2 = (String) myspinnerSabadoH2.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerSabadoH2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerSabadoH2.getSelectedItemPosition();
            }
        });

        // Sunday also defaults to the closed entry in all four slots.
        myspinnerDomingoD1 = (Spinner) findViewById(R.id.spinnerDomingoD1);
        ArrayAdapter<String> adapterDomingoD1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerDomingoD1.setAdapter(adapterDomingoD1);
        myspinnerDomingoD1.setSelection(0);
        myspinnerDomingoD1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueDomingoD1 = (String) myspinnerDomingoD1.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerDomingoD1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerDomingoD1.getSelectedItemPosition();
            }
        });

        myspinnerDomingoH1 = (Spinner) findViewById(R.id.spinnerDomingoH1);
        ArrayAdapter<String> adapterDomingoH1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerDomingoH1.setAdapter(adapterDomingoH1);
        myspinnerDomingoH1.setSelection(0);
        myspinnerDomingoH1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueDomingoH1 = (String) myspinnerDomingoH1.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerDomingoH1.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerDomingoH1.getSelectedItemPosition();
            }
        });

        myspinnerDomingoD2 = (Spinner) findViewById(R.id.spinnerDomingoD2);
        ArrayAdapter<String> adapterDomingoD2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerDomingoD2.setAdapter(adapterDomingoD2);
        myspinnerDomingoD2.setSelection(0);
        myspinnerDomingoD2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueDomingoD2 = (String) myspinnerDomingoD2.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerDomingoD2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerDomingoD2.getSelectedItemPosition();
            }
        });

        // This is the last spinner. After this block all 28 listeners are attached, so the load
        // reply can update any of them.
        myspinnerDomingoH2 = (Spinner) findViewById(R.id.spinnerDomingoH2);
        ArrayAdapter<String> adapterDomingoH2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, OpcSpinnerHoras);
        myspinnerDomingoH2.setAdapter(adapterDomingoH2);
        myspinnerDomingoH2.setSelection(0);
        myspinnerDomingoH2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                SpinnerValueDomingoH2 = (String) myspinnerDomingoH2.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            public void setSelection (int position, boolean animate) {
                myspinnerDomingoH2.setSelection(position, animate);
            }
            public int getSelectedItemPosition () {
                return myspinnerDomingoH2.getSelectedItemPosition();
            }
        });

        // The id must be read before the load task starts, because the background request reads
        // fIdTema when it runs.
        SharedPreferences prefs = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        fIdTema=prefs.getString("DatoIdTema", "");

        // The load is asynchronous. When a valid reply arrives, it replaces the defaults set above
        // and any choice the user has already made.
        CargarHorariosWeb("https://shop.example/androidapp/cargarhorarios.php");

        // Save sends the values currently held in the statics, not a fresh read of the spinners.
        ImageView btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        //botón Guardar
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            // The click sound plays even when the save is skipped.
            public void onClick(View v) {
                playClick();
                // Without an id no request is sent, so the tap only plays the sound.
                if (!fIdTema.equals("")) {
                    // Each tap starts a separate save task, so repeated taps send repeated
                    // requests and can open several dialogs.
                    GuardarHorariosWeb("https://shop.example/androidapp/guardarhorarios.php");
                }
            }
        });

        ImageView btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the screen without saving. The statics keep their last text.
                finish();
            }
        });
    }

    /**
     * Posts the id to the load service on a background thread. The trimmed reply, or null on any
     * failure, goes to CargarHorariosJson on the UI thread.
     */
    private void CargarHorariosWeb(final String urlWebService) {
        // This local class is redefined inside the method, and a new instance is created on each
        // call.
        class CargarHorariosWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // onPostExecute runs on the UI thread, which is why parsing and the spinner
                    // updates happen here and not in doInBackground.
                    CargarHorariosJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try{
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Connecting and each read are each limited to 15000 ms. A timeout throws and
                    // ends as null.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    // doOutput must be true before getOutputStream so the form body can be
                    // written.
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    //enviamos el Id del tema (Web)
                    String data= URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    // The id is percent-encoded as UTF-8 before writing, so the body
                    // "idtema=<encoded id>" is plain ASCII whatever charset the writer uses.
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    // getInputStream throws on an HTTP error status, and the catch turns that into
                    // null.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String json;
                    while((json = bufferedReader.readLine())!= null){
                        // Lines are rejoined with newlines and the result is trimmed, so a reply
                        // of "[...]\n" reaches the parser as "[...]".
                        sb.append(json+"\n");
                    }
                    return sb.toString().trim();
                }catch(Exception e){
                    // Every exception, from the URL, the connection, the write or the read,
                    // collapses to null, and its cause is not kept.
                    return null;
                }
            }
        }

        // A new task is needed for each load, because an AsyncTask instance can be executed only
        // once.
        CargarHorariosWeb CargarHorariosWebJson = new CargarHorariosWeb();
        CargarHorariosWebJson.execute();
    }

    /**
     * Parses the load reply into the 28 statics, then selects each spinner's matching entry. On a
     * parse failure it signals the error and returns before touching any spinner.
     */
    private void CargarHorariosJson(String json) throws JSONException {
        try {
            // A null body from a failed request, or a body that is not a JSON array, throws here
            // and is caught below, which tells the user and leaves the spinners as they are. An
            // empty array changes nothing.
            JSONArray jsonArray = new JSONArray(json);
            // Every object overwrites all 28 values, so with several objects the last one wins.
            // For example, LUNESD1 "07:00am" in the first and "09:00am" in the second leaves
            // "09:00am".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // getString throws when a key is absent, which ends the loop. Statics assigned
                // before the missing key keep their new text while the spinners are not updated. A
                // JSON number or null comes back in text form, such as "null", which matches no
                // entry. Trimming removes padding that would break the exact match below.
                SpinnerValueLunesD1=obj.getString("LUNESD1").trim();
                SpinnerValueLunesH1=obj.getString("LUNESH1").trim();
                SpinnerValueLunesD2=obj.getString("LUNESD2").trim();
                SpinnerValueLunesH2=obj.getString("LUNESH2").trim();
                SpinnerValueMartesD1=obj.getString("MARTESD1").trim();
                SpinnerValueMartesH1=obj.getString("MARTESH1").trim();
                SpinnerValueMartesD2=obj.getString("MARTESD2").trim();
                SpinnerValueMartesH2=obj.getString("MARTESH2").trim();
                SpinnerValueMiercolesD1=obj.getString("MIERCOLESD1").trim();
                SpinnerValueMiercolesH1=obj.getString("MIERCOLESH1").trim();
                SpinnerValueMiercolesD2=obj.getString("MIERCOLESD2").trim();
                SpinnerValueMiercolesH2=obj.getString("MIERCOLESH2").trim();
                SpinnerValueJuevesD1=obj.getString("JUEVESD1").trim();
                SpinnerValueJuevesH1=obj.getString("JUEVESH1").trim();
                SpinnerValueJuevesD2=obj.getString("JUEVESD2").trim();
                SpinnerValueJuevesH2=obj.getString("JUEVESH2").trim();
                SpinnerValueViernesD1=obj.getString("VIERNESD1").trim();
                SpinnerValueViernesH1=obj.getString("VIERNESH1").trim();
                SpinnerValueViernesD2=obj.getString("VIERNESD2").trim();
                SpinnerValueViernesH2=obj.getString("VIERNESH2").trim();
                SpinnerValueSabadoD1=obj.getString("SABADOD1").trim();
                SpinnerValueSabadoH1=obj.getString("SABADOH1").trim();
                SpinnerValueSabadoD2=obj.getString("SABADOD2").trim();
                SpinnerValueSabadoH2=obj.getString("SABADOH2").trim();
                SpinnerValueDomingoD1=obj.getString("DOMINGOD1").trim();
                SpinnerValueDomingoH1=obj.getString("DOMINGOH1").trim();
                SpinnerValueDomingoD2=obj.getString("DOMINGOD2").trim();
                // DOMINGOH2 is the last key read, so a missing earlier key stops the loop before
                // this line.
                SpinnerValueDomingoH2=obj.getString("DOMINGOH2").trim();
            }
        } catch (Exception e) {
            // The trace is logged, the error sound plays and a short toast appears.
            e.printStackTrace();
            playError();
            showError("Error al cargar");
            // Returning here leaves every spinner on its current selection.
            return;
        }

        //Selecciona en cada combo la hora cargada; si no coincide queda "Cerrado"
        SpinnerAdapter adapterLunesD1Horas = myspinnerLunesD1.getAdapter();
        // The reset to index 0 comes first, so a value with no matching entry leaves the spinner
        // on the closed entry. For example, "8:00am" without the leading zero, or an empty string,
        // selects index 0.
        myspinnerLunesD1.setSelection(0);
        // The scan covers all 25 entries and does not stop early. The entries are distinct, so at
        // most one matches.
        for (int i = 0; i < adapterLunesD1Horas.getCount(); i++) {
            // The comparison is exact and case-sensitive: "08:00AM" does not match "08:00am".
            if(myspinnerLunesD1.getItemAtPosition(i).equals(SpinnerValueLunesD1)){
                myspinnerLunesD1.setSelection(i);
            }
        }
        SpinnerAdapter adapterLunesH1Horas = myspinnerLunesH1.getAdapter();
        myspinnerLunesH1.setSelection(0);
        for (int i = 0; i < adapterLunesH1Horas.getCount(); i++) {
            if(myspinnerLunesH1.getItemAtPosition(i).equals(SpinnerValueLunesH1)){
                myspinnerLunesH1.setSelection(i);
            }
        }
        SpinnerAdapter adapterLunesD2Horas = myspinnerLunesD2.getAdapter();
        myspinnerLunesD2.setSelection(0);
        for (int i = 0; i < adapterLunesD2Horas.getCount(); i++) {
            if(myspinnerLunesD2.getItemAtPosition(i).equals(SpinnerValueLunesD2)){
                myspinnerLunesD2.setSelection(i);
            }
        }
        SpinnerAdapter adapterLunesH2Horas = myspinnerLunesH2.getAdapter();
        myspinnerLunesH2.setSelection(0);
        for (int i = 0; i < adapterLunesH2Horas.getCount(); i++) {
            if(myspinnerLunesH2.getItemAtPosition(i).equals(SpinnerValueLunesH2)){
                myspinnerLunesH2.setSelection(i);
            }
        }


        // Tuesday through Sunday repeat the same reset-then-scan step for each of their four
        // spinners.
        SpinnerAdapter adapterMartesD1Horas = myspinnerMartesD1.getAdapter();
        myspinnerMartesD1.setSelection(0);
        for (int i = 0; i < adapterMartesD1Horas.getCount(); i++) {
            if(myspinnerMartesD1.getItemAtPosition(i).equals(SpinnerValueMartesD1)){
                myspinnerMartesD1.setSelection(i);
            }
        }
        SpinnerAdapter adapterMartesH1Horas = myspinnerMartesH1.getAdapter();
        myspinnerMartesH1.setSelection(0);
        for (int i = 0; i < adapterMartesH1Horas.getCount(); i++) {
            if(myspinnerMartesH1.getItemAtPosition(i).equals(SpinnerValueMartesH1)){
                myspinnerMartesH1.setSelection(i);
            }
        }
        SpinnerAdapter adapterMartesD2Horas = myspinnerMartesD2.getAdapter();
        myspinnerMartesD2.setSelection(0);
        for (int i = 0; i < adapterMartesD2Horas.getCount(); i++) {
            if(myspinnerMartesD2.getItemAtPosition(i).equals(SpinnerValueMartesD2)){
                myspinnerMartesD2.setSelection(i);
            }
        }
        SpinnerAdapter adapterMartesH2Horas = myspinnerMartesH2.getAdapter();
        myspinnerMartesH2.setSelection(0);
        for (int i = 0; i < adapterMartesH2Horas.getCount(); i++) {
            if(myspinnerMartesH2.getItemAtPosition(i).equals(SpinnerValueMartesH2)){
                myspinnerMartesH2.setSelection(i);
            }
        }


        SpinnerAdapter adapterMiercolesD1Horas = myspinnerMiercolesD1.getAdapter();
        myspinnerMiercolesD1.setSelection(0);
        for (int i = 0; i < adapterMiercolesD1Horas.getCount(); i++) {
            if(myspinnerMiercolesD1.getItemAtPosition(i).equals(SpinnerValueMiercolesD1)){
                myspinnerMiercolesD1.setSelection(i);
            }
        }
        SpinnerAdapter adapterMiercolesH1Horas = myspinnerMiercolesH1.getAdapter();
        myspinnerMiercolesH1.setSelection(0);
        for (int i = 0; i < adapterMiercolesH1Horas.getCount(); i++) {
            if(myspinnerMiercolesH1.getItemAtPosition(i).equals(SpinnerValueMiercolesH1)){
                myspinnerMiercolesH1.setSelection(i);
            }
        }
        SpinnerAdapter adapterMiercolesD2Horas = myspinnerMiercolesD2.getAdapter();
        myspinnerMiercolesD2.setSelection(0);
        for (int i = 0; i < adapterMiercolesD2Horas.getCount(); i++) {
            if(myspinnerMiercolesD2.getItemAtPosition(i).equals(SpinnerValueMiercolesD2)){
                myspinnerMiercolesD2.setSelection(i);
            }
        }
        SpinnerAdapter adapterMiercolesH2Horas = myspinnerMiercolesH2.getAdapter();
        myspinnerMiercolesH2.setSelection(0);
        for (int i = 0; i < adapterMiercolesH2Horas.getCount(); i++) {
            if(myspinnerMiercolesH2.getItemAtPosition(i).equals(SpinnerValueMiercolesH2)){
                myspinnerMiercolesH2.setSelection(i);
            }
        }


        SpinnerAdapter adapterJuevesD1Horas = myspinnerJuevesD1.getAdapter();
        myspinnerJuevesD1.setSelection(0);
        for (int i = 0; i < adapterJuevesD1Horas.getCount(); i++) {
            if(myspinnerJuevesD1.getItemAtPosition(i).equals(SpinnerValueJuevesD1)){
                myspinnerJuevesD1.setSelection(i);
            }
        }
        SpinnerAdapter adapterJuevesH1Horas = myspinnerJuevesH1.getAdapter();
        myspinnerJuevesH1.setSelection(0);
        for (int i = 0; i < adapterJuevesH1Horas.getCount(); i++) {
            if(myspinnerJuevesH1.getItemAtPosition(i).equals(SpinnerValueJuevesH1)){
                myspinnerJuevesH1.setSelection(i);
            }
        }
        SpinnerAdapter adapterJuevesD2Horas = myspinnerJuevesD2.getAdapter();
        myspinnerJuevesD2.setSelection(0);
        for (int i = 0; i < adapterJuevesD2Horas.getCount(); i++) {
            if(myspinnerJuevesD2.getItemAtPosition(i).equals(SpinnerValueJuevesD2)){
                myspinnerJuevesD2.setSelection(i);
            }
        }
        SpinnerAdapter adapterJuevesH2Horas = myspinnerJuevesH2.getAdapter();
        myspinnerJuevesH2.setSelection(0);
        for (int i = 0; i < adapterJuevesH2Horas.getCount(); i++) {
            if(myspinnerJuevesH2.getItemAtPosition(i).equals(SpinnerValueJuevesH2)){
                myspinnerJuevesH2.setSelection(i);
            }
        }


        SpinnerAdapter adapterViernesD1Horas = myspinnerViernesD1.getAdapter();
        myspinnerViernesD1.setSelection(0);
        for (int i = 0; i < adapterViernesD1Horas.getCount(); i++) {
            if(myspinnerViernesD1.getItemAtPosition(i).equals(SpinnerValueViernesD1)){
                myspinnerViernesD1.setSelection(i);
            }
        }
        SpinnerAdapter adapterViernesH1Horas = myspinnerViernesH1.getAdapter();
        myspinnerViernesH1.setSelection(0);
        for (int i = 0; i < adapterViernesH1Horas.getCount(); i++) {
            if(myspinnerViernesH1.getItemAtPosition(i).equals(SpinnerValueViernesH1)){
                myspinnerViernesH1.setSelection(i);
            }
        }
        SpinnerAdapter adapterViernesD2Horas = myspinnerViernesD2.getAdapter();
        myspinnerViernesD2.setSelection(0);
        for (int i = 0; i < adapterViernesD2Horas.getCount(); i++) {
            if(myspinnerViernesD2.getItemAtPosition(i).equals(SpinnerValueViernesD2)){
                myspinnerViernesD2.setSelection(i);
            }
        }
        SpinnerAdapter adapterViernesH2Horas = myspinnerViernesH2.getAdapter();
        myspinnerViernesH2.setSelection(0);
        for (int i = 0; i < adapterViernesH2Horas.getCount(); i++) {
            if(myspinnerViernesH2.getItemAtPosition(i).equals(SpinnerValueViernesH2)){
                myspinnerViernesH2.setSelection(i);
            }
        }


        // For the weekend slots, "Cerrado" from the server selects index 0 through the match, the
        // same result as the reset.
        SpinnerAdapter adapterSabadoD1Horas = myspinnerSabadoD1.getAdapter();
        myspinnerSabadoD1.setSelection(0);
        for (int i = 0; i < adapterSabadoD1Horas.getCount(); i++) {
            if(myspinnerSabadoD1.getItemAtPosition(i).equals(SpinnerValueSabadoD1)){
                myspinnerSabadoD1.setSelection(i);
            }
        }
        SpinnerAdapter adapterSabadoH1Horas = myspinnerSabadoH1.getAdapter();
        myspinnerSabadoH1.setSelection(0);
        for (int i = 0; i < adapterSabadoH1Horas.getCount(); i++) {
            if(myspinnerSabadoH1.getItemAtPosition(i).equals(SpinnerValueSabadoH1)){
                myspinnerSabadoH1.setSelection(i);
            }
        }
        SpinnerAdapter adapterSabadoD2Horas = myspinnerSabadoD2.getAdapter();
        myspinnerSabadoD2.setSelection(0);
        for (int i = 0; i < adapterSabadoD2Horas.getCount(); i++) {
            if(myspinnerSabadoD2.getItemAtPosition(i).equals(SpinnerValueSabadoD2)){
                myspinnerSabadoD2.setSelection(i);
            }
        }
        SpinnerAdapter adapterSabadoH2Horas = myspinnerSabadoH2.getAdapter();
        myspinnerSabadoH2.setSelection(0);
        for (int i = 0; i < adapterSabadoH2Horas.getCount(); i++) {
            if(myspinnerSabadoH2.getItemAtPosition(i).equals(SpinnerValueSabadoH2)){
                myspinnerSabadoH2.setSelection(i);
            }
        }


        SpinnerAdapter adapterDomingoD1Horas = myspinnerDomingoD1.getAdapter();
        myspinnerDomingoD1.setSelection(0);
        for (int i = 0; i < adapterDomingoD1Horas.getCount(); i++) {
            if(myspinnerDomingoD1.getItemAtPosition(i).equals(SpinnerValueDomingoD1)){
                myspinnerDomingoD1.setSelection(i);
            }
        }
        SpinnerAdapter adapterDomingoH1Horas = myspinnerDomingoH1.getAdapter();
        myspinnerDomingoH1.setSelection(0);
        for (int i = 0; i < adapterDomingoH1Horas.getCount(); i++) {
            if(myspinnerDomingoH1.getItemAtPosition(i).equals(SpinnerValueDomingoH1)){
                myspinnerDomingoH1.setSelection(i);
            }
        }
        SpinnerAdapter adapterDomingoD2Horas = myspinnerDomingoD2.getAdapter();
        myspinnerDomingoD2.setSelection(0);
        for (int i = 0; i < adapterDomingoD2Horas.getCount(); i++) {
            if(myspinnerDomingoD2.getItemAtPosition(i).equals(SpinnerValueDomingoD2)){
                myspinnerDomingoD2.setSelection(i);
            }
        }
        SpinnerAdapter adapterDomingoH2Horas = myspinnerDomingoH2.getAdapter();
        myspinnerDomingoH2.setSelection(0);
        for (int i = 0; i < adapterDomingoH2Horas.getCount(); i++) {
            if(myspinnerDomingoH2.getItemAtPosition(i).equals(SpinnerValueDomingoH2)){
                myspinnerDomingoH2.setSelection(i);
            }
        }


    }

    /**
     * Sends the current schedule to the save service in the background. The first reply line, or
     * null, goes to GuardarHorarios on the UI thread.
     */
    private void GuardarHorariosWeb(final String urlWebService) {
        class GuardarHorariosWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, so GuardarHorarios may show a dialog from here.
                try {
                    GuardarHorarios(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(Void... voids) {
                try{
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // The same 15000 ms limits as the load request apply.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // The body starts with the id and then appends 28 key=value pairs joined by
                    // "&", in Monday-to-Sunday and D1, H1, D2, H2 order. The values come from the
                    // statics, not straight from the spinners.
                    String data= URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");

                    // The keys are the lower-case forms of the JSON keys in the load reply.
                    // URLEncoder turns ":" into "%3A", so "08:00am" is sent as "08%3A00am" and
                    // "Cerrado" is sent unchanged.
                    data += "&" + URLEncoder.encode("lunesd1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueLunesD1, "UTF-8");
                    data += "&" + URLEncoder.encode("lunesh1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueLunesH1, "UTF-8");
                    data += "&" + URLEncoder.encode("lunesd2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueLunesD2, "UTF-8");
                    data += "&" + URLEncoder.encode("lunesh2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueLunesH2, "UTF-8");
                    data += "&" + URLEncoder.encode("martesd1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMartesD1, "UTF-8");
                    data += "&" + URLEncoder.encode("martesh1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMartesH1, "UTF-8");
                    data += "&" + URLEncoder.encode("martesd2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMartesD2, "UTF-8");
                    data += "&" + URLEncoder.encode("martesh2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMartesH2, "UTF-8");
                    data += "&" + URLEncoder.encode("miercolesd1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMiercolesD1, "UTF-8");
                    data += "&" + URLEncoder.encode("miercolesh1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMiercolesH1, "UTF-8");
                    data += "&" + URLEncoder.encode("miercolesd2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMiercolesD2, "UTF-8");
                    data += "&" + URLEncoder.encode("miercolesh2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueMiercolesH2, "UTF-8");
                    data += "&" + URLEncoder.encode("juevesd1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueJuevesD1, "UTF-8");
                    data += "&" + URLEncoder.encode("juevesh1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueJuevesH1, "UTF-8");
                    data += "&" + URLEncoder.encode("juevesd2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueJuevesD2, "UTF-8");
                    data += "&" + URLEncoder.encode("juevesh2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueJuevesH2, "UTF-8");
                    data += "&" + URLEncoder.encode("viernesd1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueViernesD1, "UTF-8");
                    data += "&" + URLEncoder.encode("viernesh1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueViernesH1, "UTF-8");
                    data += "&" + URLEncoder.encode("viernesd2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueViernesD2, "UTF-8");
                    data += "&" + URLEncoder.encode("viernesh2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueViernesH2, "UTF-8");
                    data += "&" + URLEncoder.encode("sabadod1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueSabadoD1, "UTF-8");
                    data += "&" + URLEncoder.encode("sabadoh1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueSabadoH1, "UTF-8");
                    data += "&" + URLEncoder.encode("sabadod2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueSabadoD2, "UTF-8");
                    data += "&" + URLEncoder.encode("sabadoh2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueSabadoH2, "UTF-8");
                    data += "&" + URLEncoder.encode("domingod1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueDomingoD1, "UTF-8");
                    data += "&" + URLEncoder.encode("domingoh1", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueDomingoH1, "UTF-8");
                    data += "&" + URLEncoder.encode("domingod2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueDomingoD2, "UTF-8");
                    // After Sunday's H2 the body holds 29 pairs in all, the id included.
                    data += "&" + URLEncoder.encode("domingoh2", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueDomingoH2, "UTF-8");

                    // The whole form body is written and flushed before the response is requested.
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    // Only the first line of the response is read.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    //la respuesta es la primera línea
                    return bufferedReader.readLine();
                }catch(Exception e){
                    // Any failure, including a timeout or an HTTP error status, gives null, which
                    // GuardarHorarios shows as an error.
                    return null;
                }
            }
        }

        // A new task is needed for each save, because an AsyncTask instance runs only once.
        GuardarHorariosWeb GuardarHorariosWeb1 = new GuardarHorariosWeb();
        GuardarHorariosWeb1.execute();
    }


    /**
     * A null reply plays the error sound and shows a dialog whose button reads "Error al guardar".
     * Any other reply shows a dialog whose only button reads "OK. " plus the reply line; a reply
     * line "1" gives "OK. 1".
     */
    private void GuardarHorarios(String msj) throws JSONException {
        // Null also arrives when the reply body is empty, because readLine returns null at the end
        // of the stream.
        if (msj == null) {
            playError();
            Mensaje("Error al guardar", "");
            return;
        }
        // Any non-null text counts as success here, and the reply's content is not checked.
        Mensaje("OK. "+msj, "");
    }

    /**
     * Builds a dialog with no title or message; Msj1 is the text of its single positive button.
     * Pressing the button closes the dialog and shows Msj2 as a toast only when Msj2 is non-empty.
     * Both callers here pass an empty Msj2, so no toast follows.
     */
    public void Mensaje(String Msj1, final String Msj2) {
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) {
            return;
        }
        // Uses the activity and not the application context, because a dialog needs an activity
        // window.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Horarios.this);
        alertDialog2.setPositiveButton(Msj1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Msj2 is final so the click listener can capture it, and an empty string means no
                // toast.
                if (!Msj2.equals("")) {
                    showError(Msj2);
                }
            }
        });
        // show() creates and displays the dialog in one call. The builder is cancelable by
        // default, so a back press closes it without running the button listener.
        alertDialog2.show();
    }

    /**
     * Shows a short toast on this activity. The load error path and Mensaje's button both use it.
     */
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a new player for the click sound on every call. mp holds only the most recent one,
     * and each is released when its sound ends.
     */
    public void playClick() {
        // MediaPlayer.create returns a player already prepared from the raw resource, so start can
        // follow at once.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
        // Releasing on completion frees each player even after mp points at a newer one.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Uses the same per-call player and release on completion as playClick, with the error sound.
     * Both the load and save failure paths call it.
     */
    public void playError() {
        mp = MediaPlayer.create(getApplicationContext(), R.raw.error);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

}
