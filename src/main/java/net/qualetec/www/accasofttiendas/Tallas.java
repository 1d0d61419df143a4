/*
 * Manages named sets of up to twenty text values for the theme id kept in shared preferences,
 * using a remote PHP service. On start the screen posts the theme id to the load endpoint, and the
 * returned names fill the spinner after a fixed placeholder entry. Picking a name posts it to the
 * search endpoint, and the reply fills the name field and up to twenty value fields. The save and
 * delete buttons post the form fields, show the one-line reply in a dialog, clear the form and
 * start a reload of the spinner. Each request runs in its own AsyncTask, which does the network
 * work in doInBackground and touches views only in onPostExecute.
 */
package net.qualetec.www.accasofttiendas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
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
 * Activity holding both the form and the request code. doInBackground reads the f* strings, not
 * the views, so the click handlers copy field text into them before any save or delete task
 * starts.
 */
public class Tallas extends AppCompatActivity{

    /**
     * Holds the player started last by playClick or playError. Each call replaces it, and each
     * player releases itself on completion, so this reference may point at a player that is
     * already released.
     */
    MediaPlayer mp;

    /**
     * Image views used as buttons: save, delete, clear and back.
     */
    ImageView btnGuardar, btnEliminar, btnLimpiar, btnRegresar;

    /**
     * Status line. onCreate and every button handler blank it, and nothing in this class writes
     * any other text into it.
     */
    TextView etAviso;
    /**
     * eNTalla holds the set name sent as ntalla; eTalla01 to eTalla20 hold the twenty values sent
     * as talla01 to talla20.
     */
    EditText eNTalla, eTalla01, eTalla02, eTalla03, eTalla04, eTalla05, eTalla06, eTalla07, eTalla08, eTalla09, eTalla10;
    EditText eTalla11, eTalla12, eTalla13, eTalla14, eTalla15, eTalla16, eTalla17, eTalla18, eTalla19,eTalla20;
    /**
     * fIdTema is read from shared preferences in onCreate. The rest are snapshots of the form
     * taken by the save or delete click, trimmed and with a backslash put before each single
     * quote.
     */
    String fIdTema="",fNTalla="", fTalla01="", fTalla02="", fTalla03="", fTalla04="", fTalla05="", fTalla06="",
            fTalla07="", fTalla08="", fTalla09="", fTalla10="",
            fTalla11="", fTalla12="", fTalla13="", fTalla14="", fTalla15="", fTalla16="", fTalla17="", fTalla18="",
            fTalla19="", fTalla20="";


    // Tallas
    public static String SpinnerValueTallas = "";
    /**
     * Lists the set names from the load endpoint, after the fixed placeholder at position 0.
     */
    Spinner myspinnerTallas;
    /**
     * Backing list of the spinner's adapter. CargarTallasJson rebuilds it in place, so the adapter
     * must keep using this same list instance.
     */
    List<String> OpcSpinnerTallas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tallas);

        // TALLAS
        // spinner
        OpcSpinnerTallas = new ArrayList<String>();
        // The placeholder is item 0 here and after every reload in CargarTallasJson. The listener
        // compares the selection with this text to skip the search.
        OpcSpinnerTallas.add("Tallas Creadas");
        myspinnerTallas = (Spinner) findViewById(R.id.spinnerTalla);
        // The adapter wraps OpcSpinnerTallas directly, so later edits to that list appear once
        // notifyDataSetChanged is called.
        myspinnerTallas.setAdapter(new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,OpcSpinnerTallas));
        myspinnerTallas.setSelection(0);
        // Selecting a real name stores it in the static SpinnerValueTallas, where the search task
        // reads it on its background thread, then requests that set and hides the keyboard.
        myspinnerTallas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // retorno el valor seleccionado
                SpinnerValueTallas = (String) myspinnerTallas.getSelectedItem();
                // compruebo que no sea el elemento inicial de la lista
                if (SpinnerValueTallas != "Tallas Creadas"){
                    // The results arrive later in BuscarTallasJson. The keyboard hiding and the
                    // focus change below happen at once, before the reply.
                    BuscarTallasWeb("https://shop.example/androidapp/buscarntallas.php");
                    InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(eNTalla.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    eNTalla.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
            public void setSelection(int position, boolean animate) {
                myspinnerTallas.setSelection(position, animate);
            }
            public int getSelectedItemPosition() {
                return myspinnerTallas.getSelectedItemPosition();
            }
        });
        // TALLAS

        SharedPreferences settingsTema = getSharedPreferences("ArchivoSPT", MODE_PRIVATE);
        // Theme id posted as idtema by every request. When nothing was stored, the empty default
        // is still sent, as an empty value.
        fIdTema = settingsTema.getString("DatoIdTema", "");

        etAviso = (TextView) findViewById(R.id.etAviso);
        etAviso.setText("");

        eNTalla = (EditText) findViewById(R.id.eNTalla);
        // Each field gets a plain text input type and an Enter-key action label. The same two
        // calls repeat for all twenty value fields below.
        eNTalla.setInputType(InputType.TYPE_CLASS_TEXT);
        eNTalla.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);

        eTalla01 = (EditText) findViewById(R.id.eTalla01);
        eTalla01.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla01.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla02 = (EditText) findViewById(R.id.eTalla02);
        eTalla02.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla02.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla03 = (EditText) findViewById(R.id.eTalla03);
        eTalla03.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla03.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla04 = (EditText) findViewById(R.id.eTalla04);
        eTalla04.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla04.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla05 = (EditText) findViewById(R.id.eTalla05);
        eTalla05.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla05.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);

        eTalla06 = (EditText) findViewById(R.id.eTalla06);
        eTalla06.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla06.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla07 = (EditText) findViewById(R.id.eTalla07);
        eTalla07.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla07.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla08 = (EditText) findViewById(R.id.eTalla08);
        eTalla08.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla08.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla09 = (EditText) findViewById(R.id.eTalla09);
        eTalla09.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla09.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla10 = (EditText) findViewById(R.id.eTalla10);
        eTalla10.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla10.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);

        eTalla11 = (EditText) findViewById(R.id.eTalla11);
        eTalla11.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla11.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla12 = (EditText) findViewById(R.id.eTalla12);
        eTalla12.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla12.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla13 = (EditText) findViewById(R.id.eTalla13);
        eTalla13.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla13.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla14 = (EditText) findViewById(R.id.eTalla14);
        eTalla14.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla14.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla15 = (EditText) findViewById(R.id.eTalla15);
        eTalla15.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla15.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);

        eTalla16 = (EditText) findViewById(R.id.eTalla16);
        eTalla16.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla16.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla17 = (EditText) findViewById(R.id.eTalla17);
        eTalla17.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla17.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla18 = (EditText) findViewById(R.id.eTalla18);
        eTalla18.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla18.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla19 = (EditText) findViewById(R.id.eTalla19);
        eTalla19.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla19.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);
        eTalla20 = (EditText) findViewById(R.id.eTalla20);
        eTalla20.setInputType(InputType.TYPE_CLASS_TEXT);
        eTalla20.setImeActionLabel("Custom text",KeyEvent.KEYCODE_ENTER);

        etAviso.setText("");
        // Fills the spinner once at start. Until this reply arrives, the list holds only the
        // placeholder.
        CargarTallasWeb("https://shop.example/androidapp/cargarntallas.php");

        btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                // Trim first, then escape. For example "  it's " becomes "it\'s" before it is
                // URL-encoded for the request.
                fNTalla = eNTalla.getText().toString().trim().replace("'","\\'");
                fTalla01 = eTalla01.getText().toString().trim().replace("'","\\'");
                fTalla02 = eTalla02.getText().toString().trim().replace("'","\\'");
                fTalla03 = eTalla03.getText().toString().trim().replace("'","\\'");
                fTalla04 = eTalla04.getText().toString().trim().replace("'","\\'");
                fTalla05 = eTalla05.getText().toString().trim().replace("'","\\'");
                fTalla06 = eTalla06.getText().toString().trim().replace("'","\\'");
                fTalla07 = eTalla07.getText().toString().trim().replace("'","\\'");
                fTalla08 = eTalla08.getText().toString().trim().replace("'","\\'");
                fTalla09 = eTalla09.getText().toString().trim().replace("'","\\'");
                fTalla10 = eTalla10.getText().toString().trim().replace("'","\\'");
                fTalla11 = eTalla11.getText().toString().trim().replace("'","\\'");
                fTalla12 = eTalla12.getText().toString().trim().replace("'","\\'");
                fTalla13 = eTalla13.getText().toString().trim().replace("'","\\'");
                fTalla14 = eTalla14.getText().toString().trim().replace("'","\\'");
                fTalla15 = eTalla15.getText().toString().trim().replace("'","\\'");
                fTalla16 = eTalla16.getText().toString().trim().replace("'","\\'");
                fTalla17 = eTalla17.getText().toString().trim().replace("'","\\'");
                fTalla18 = eTalla18.getText().toString().trim().replace("'","\\'");
                fTalla19 = eTalla19.getText().toString().trim().replace("'","\\'");
                fTalla20 = eTalla20.getText().toString().trim().replace("'","\\'");
                // An empty name sends nothing. With a name, all twenty values are sent, even empty
                // ones.
                if (!fNTalla.equals("")){
                    // The save and the reload are separate tasks started back to back.
                    // AsyncTask.execute runs tasks one at a time on its default serial executor,
                    // so the reload request starts after the save request finishes.
                    GuardarTallasWeb("https://shop.example/androidapp/guardarntallas.php");
                    CargarTallasWeb("https://shop.example/androidapp/cargarntallas.php");
                    eNTalla.requestFocus();
                }
            }
        });

        btnEliminar = (ImageView) findViewById(R.id.btnEliminar);
        btnEliminar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                // Only the name is captured. EliminarTallasWeb posts idtema and this name, so
                // whatever the value fields hold has no effect on the delete.
                fNTalla = eNTalla.getText().toString().trim().replace("'","\\'");
                if (!fNTalla.equals("")){
                    // Nothing is deleted until SI is chosen in the dialog. Focus moves back to the
                    // name field right away.
                    MensajeEliminar();
                    eNTalla.requestFocus();
                }
            }
        });

        btnLimpiar = (ImageView) findViewById(R.id.btnLimpiar);
        btnLimpiar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                // This clears text only. The reload below also rebuilds the spinner list and
                // selects the placeholder.
                eNTalla.setText("");
                eTalla01.setText("");
                eTalla02.setText("");
                eTalla03.setText("");
                eTalla04.setText("");
                eTalla05.setText("");
                eTalla06.setText("");
                eTalla07.setText("");
                eTalla08.setText("");
                eTalla09.setText("");
                eTalla10.setText("");
                eTalla11.setText("");
                eTalla12.setText("");
                eTalla13.setText("");
                eTalla14.setText("");
                eTalla15.setText("");
                eTalla16.setText("");
                eTalla17.setText("");
                eTalla18.setText("");
                eTalla19.setText("");
                eTalla20.setText("");
                CargarTallasWeb("https://shop.example/androidapp/cargarntallas.php");
                eNTalla.requestFocus();
            }
        });

        btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ends this activity without saving the form.
                finish();
            }
        });

    }

    /**
     * Shows a dialog made only of one button labelled Msj1, so the reply text appears as that
     * button's label. When Msj2 is not empty, tapping the button also shows Msj2 as a toast. Every
     * caller here passes an empty Msj2.
     */
    public void Mensaje(String Msj1, final String Msj2) {
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Tallas.this);
        alertDialog2.setPositiveButton(Msj1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!Msj2.equals("")){
                    showError(Msj2);
                }
            }
        });
        alertDialog2.show();
    }

    /**
     * Asks before deleting. "NO" is the positive button and just closes the dialog. "SI" is the
     * negative button and sends the delete and then the reload. "Regresar" only plays the click
     * before the dialog closes.
     */
    public void MensajeEliminar() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Tallas.this);
        alertDialog.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setNegativeButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both tasks read fNTalla, which the delete click captured before opening this
                // dialog.
                EliminarTallasWeb("https://shop.example/androidapp/eliminarntallas.php");
                CargarTallasWeb("https://shop.example/androidapp/cargarntallas.php");
            }
        });
        alertDialog.setNeutralButton("Regresar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                playClick();
            }
        });
        alertDialog.show();
    }

    // toast
    public void showError(String Mensaje){
        Toast toast = Toast.makeText(this, Mensaje, Toast.LENGTH_SHORT);
        toast.show();
    }

    // sonido

    public void playClick(){
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Same pattern as playClick, with the error sound.
     */
    public void playError(){
        mp = MediaPlayer.create(getApplicationContext(), R.raw.error);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    // CONSULTAR TALLAS
    private void CargarTallasWeb(String urlWebService) {
        class CargarTallasWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // This runs on the main thread, where the spinner may be touched. A null body
                    // from a failed request is passed on unchanged.
                    CargarTallasJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 15000 ms: 15 seconds to connect and 15 seconds between
                    // reads.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    // Form-encoded body; for example an id of "a b" is sent as "idtema=a+b".
                    // URLEncoder output is ASCII, so the writer's default charset does not change
                    // it.
                    String data = URLEncoder.encode("idtema", "UTF-8") + "="
                            + URLEncoder.encode(fIdTema, "UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    // readLine strips line ends, so each line is appended again with "\n". The
                    // final trim drops the trailing one and any whitespace around the body.
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    return sb.toString().trim();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        // Each call builds and runs a new task instance, because an AsyncTask can execute only
        // once.
        CargarTallasWeb CargarTallasWebJson = new CargarTallasWeb();
        CargarTallasWebJson.execute();
    }
    /**
     * Resets the list to the placeholder before parsing, so a failed load leaves only the
     * placeholder and not the previous names. It expects a JSON array of objects with an NTALLA
     * string. For example [{"NTALLA":"A"},{"NTALLA":"B"}] gives the items placeholder, A, B.
     */
    private void CargarTallasJson(String json) throws JSONException {

        OpcSpinnerTallas.clear();
        OpcSpinnerTallas.add("Tallas Creadas");
        // Selecting position 0 here means a reload never leaves an old name selected.
        myspinnerTallas.setSelection(0);

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                OpcSpinnerTallas.add(obj.getString("NTALLA").trim());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse problem, including an entry without NTALLA, plays the error sound and
            // shows the toast. Names added before the failing entry stay in the list.
            playError();
            showError("Error al cargar");
        }
        // The spinner is told of the new entries, so it shows and counts them all.
        ((ArrayAdapter) myspinnerTallas.getAdapter()).notifyDataSetChanged();

    }

    // BUSCAR TALLAS
    private void BuscarTallasWeb(String urlWebService) {
        // Fetches one set's values. It posts idtema and the name from SpinnerValueTallas, then
        // passes the trimmed reply body to BuscarTallasJson.
        class BuscarTallasWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // BuscarTallasJson catches its own errors, so a failed search gives the user
                    // no sound or message.
                    BuscarTallasJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    String data = URLEncoder.encode("idtema", "UTF-8") + "="
                            + URLEncoder.encode(fIdTema, "UTF-8");
                    // The name is read on the background thread, so it reflects the selection at
                    // the moment the task runs.
                    data += "&" + URLEncoder.encode("ntalla", "UTF-8") + "="
                            + URLEncoder.encode(SpinnerValueTallas, "UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    return sb.toString().trim();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        BuscarTallasWeb BuscarTallasWebJson = new BuscarTallasWeb();
        BuscarTallasWebJson.execute();
    }
    /**
     * Fills the form from a JSON array with one object per value, in order. Element 0 gives both
     * the name (NTALLA) and the first value (TALLA), and element i goes to field i+1. For example,
     * three elements fill eNTalla and eTalla01 to eTalla03, while fields 4 to 20 keep whatever
     * text they held. Elements after index 19 are read but go to no field.
     */
    private void BuscarTallasJson(String json) throws JSONException {
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (i==0){
                    eNTalla.setText(obj.getString("NTALLA").trim());
                    eTalla01.setText(obj.getString("TALLA").trim());
                }
                if (i==1){
                    eTalla02.setText(obj.getString("TALLA").trim());
                }
                if (i==2){
                    eTalla03.setText(obj.getString("TALLA").trim());
                }
                if (i==3){
                    eTalla04.setText(obj.getString("TALLA").trim());
                }
                if (i==4){
                    eTalla05.setText(obj.getString("TALLA").trim());
                }
                if (i==5){
                    eTalla06.setText(obj.getString("TALLA").trim());
                }
                if (i==6){
                    eTalla07.setText(obj.getString("TALLA").trim());
                }
                if (i==7){
                    eTalla08.setText(obj.getString("TALLA").trim());
                }
                if (i==8){
                    eTalla09.setText(obj.getString("TALLA").trim());
                }
                if (i==9){
                    eTalla10.setText(obj.getString("TALLA").trim());
                }
                if (i==10){
                    eTalla11.setText(obj.getString("TALLA").trim());
                }
                if (i==11){
                    eTalla12.setText(obj.getString("TALLA").trim());
                }
                if (i==12){
                    eTalla13.setText(obj.getString("TALLA").trim());
                }
                if (i==13){
                    eTalla14.setText(obj.getString("TALLA").trim());
                }
                if (i==14){
                    eTalla15.setText(obj.getString("TALLA").trim());
                }
                if (i==15){
                    eTalla16.setText(obj.getString("TALLA").trim());
                }
                if (i==16){
                    eTalla17.setText(obj.getString("TALLA").trim());
                }
                if (i==17){
                    eTalla18.setText(obj.getString("TALLA").trim());
                }
                if (i==18){
                    eTalla19.setText(obj.getString("TALLA").trim());
                }
                if (i==19){
                    eTalla20.setText(obj.getString("TALLA").trim());
                }
            }
        } catch (Exception e) {
            // Parsing stops at the failing element. Fields filled before it keep their new text,
            // and no sound or toast is raised.
            e.printStackTrace();
        }
    }

    // GUARDAR TALLAS
    private void GuardarTallasWeb(String urlWebService) {
        // Sends idtema, ntalla and talla01 to talla20 as a form-encoded body. Returns the reply's
        // first line, or null on any exception.
        class GuardarTallasWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(final String s) {
                try {
                    GuardarTallas(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
            }
            @Override
            protected String doInBackground(Void... voids) {
                String Mensaje;
                try {
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    String data = URLEncoder.encode("idtema", "UTF-8") + "="
                            + URLEncoder.encode(fIdTema, "UTF-8");
                    // Example: a name "Set 1" with first value "M" continues the body as
                    // "&ntalla=Set+1&talla01=M&talla02=...".
                    data += "&" + URLEncoder.encode("ntalla", "UTF-8") + "="
                            + URLEncoder.encode(fNTalla, "UTF-8");
                    data += "&" + URLEncoder.encode("talla01", "UTF-8") + "="
                            + URLEncoder.encode(fTalla01, "UTF-8");
                    data += "&" + URLEncoder.encode("talla02", "UTF-8") + "="
                            + URLEncoder.encode(fTalla02, "UTF-8");
                    data += "&" + URLEncoder.encode("talla03", "UTF-8") + "="
                            + URLEncoder.encode(fTalla03, "UTF-8");
                    data += "&" + URLEncoder.encode("talla04", "UTF-8") + "="
                            + URLEncoder.encode(fTalla04, "UTF-8");
                    data += "&" + URLEncoder.encode("talla05", "UTF-8") + "="
                            + URLEncoder.encode(fTalla05, "UTF-8");
                    data += "&" + URLEncoder.encode("talla06", "UTF-8") + "="
                            + URLEncoder.encode(fTalla06, "UTF-8");
                    data += "&" + URLEncoder.encode("talla07", "UTF-8") + "="
                            + URLEncoder.encode(fTalla07, "UTF-8");
                    data += "&" + URLEncoder.encode("talla08", "UTF-8") + "="
                            + URLEncoder.encode(fTalla08, "UTF-8");
                    data += "&" + URLEncoder.encode("talla09", "UTF-8") + "="
                            + URLEncoder.encode(fTalla09, "UTF-8");
                    data += "&" + URLEncoder.encode("talla10", "UTF-8") + "="
                            + URLEncoder.encode(fTalla10, "UTF-8");
                    data += "&" + URLEncoder.encode("talla11", "UTF-8") + "="
                            + URLEncoder.encode(fTalla11, "UTF-8");
                    data += "&" + URLEncoder.encode("talla12", "UTF-8") + "="
                            + URLEncoder.encode(fTalla12, "UTF-8");
                    data += "&" + URLEncoder.encode("talla13", "UTF-8") + "="
                            + URLEncoder.encode(fTalla13, "UTF-8");
                    data += "&" + URLEncoder.encode("talla14", "UTF-8") + "="
                            + URLEncoder.encode(fTalla14, "UTF-8");
                    data += "&" + URLEncoder.encode("talla15", "UTF-8") + "="
                            + URLEncoder.encode(fTalla15, "UTF-8");
                    data += "&" + URLEncoder.encode("talla16", "UTF-8") + "="
                            + URLEncoder.encode(fTalla16, "UTF-8");
                    data += "&" + URLEncoder.encode("talla17", "UTF-8") + "="
                            + URLEncoder.encode(fTalla17, "UTF-8");
                    data += "&" + URLEncoder.encode("talla18", "UTF-8") + "="
                            + URLEncoder.encode(fTalla18, "UTF-8");
                    data += "&" + URLEncoder.encode("talla19", "UTF-8") + "="
                            + URLEncoder.encode(fTalla19, "UTF-8");
                    data += "&" + URLEncoder.encode("talla20", "UTF-8") + "="
                            + URLEncoder.encode(fTalla20, "UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    // Only the first line of the reply is read. An empty body also makes readLine
                    // return null, which GuardarTallas treats as a failed save.
                    Mensaje = bufferedReader.readLine();
                    return Mensaje;
                } catch (Exception e) {
                    Mensaje = null;
                    return Mensaje;
                }
            }
        }
        GuardarTallasWeb GuardarTallasWeb = new GuardarTallasWeb();
        GuardarTallasWeb.execute();
    }
    private void GuardarTallas(String msj) throws JSONException {
        // A failed request (null) keeps the form, so the sizes can be saved again. A reply is
        // shown after the "OK. " prefix and clears the form.
        if (msj == null) {
            playError();
            Mensaje("Error al guardar", "");
            return;
        }
        Mensaje("OK. " + msj, "");
        // Only a non-null reply clears the form. The spinner is refreshed by the separate reload
        // started from the save click, not here.
        eNTalla.setText("");
        eTalla01.setText("");
        eTalla02.setText("");
        eTalla03.setText("");
        eTalla04.setText("");
        eTalla05.setText("");
        eTalla06.setText("");
        eTalla07.setText("");
        eTalla08.setText("");
        eTalla09.setText("");
        eTalla10.setText("");
        eTalla11.setText("");
        eTalla12.setText("");
        eTalla13.setText("");
        eTalla14.setText("");
        eTalla15.setText("");
        eTalla16.setText("");
        eTalla17.setText("");
        eTalla18.setText("");
        eTalla19.setText("");
        eTalla20.setText("");
        eNTalla.requestFocus();
    }

    // ELIMINAR TALLAS
    private void EliminarTallasWeb(String urlWebService) {
        // Same shape as GuardarTallasWeb, but it sends only idtema and ntalla, and a failure
        // shows "Error al Eliminar".
        class EliminarTallasWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(final String s) {
                try {
                    EliminarTallas(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
            }
            @Override
            protected String doInBackground(Void... voids) {
                String Mensaje;
                try {
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    String data = URLEncoder.encode("idtema", "UTF-8") + "="
                            + URLEncoder.encode(fIdTema, "UTF-8");
                    // The name and idtema are the only values that identify what is deleted.
                    data += "&" + URLEncoder.encode("ntalla", "UTF-8") + "="
                            + URLEncoder.encode(fNTalla, "UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    // As with saving, an empty reply body gives null from readLine and is reported
                    // as a failed delete.
                    Mensaje=bufferedReader.readLine();
                    return Mensaje;
                } catch (Exception e) {
                    Mensaje = null;
                    return Mensaje;
                }
            }
        }
        EliminarTallasWeb EliminarTallasWeb = new EliminarTallasWeb();
        EliminarTallasWeb.execute();
    }
    /**
     * Unlike GuardarTallas, this does not move focus back to the name field. The spinner refresh
     * comes from the reload started next to the delete in MensajeEliminar.
     */
    private void EliminarTallas(String msj) throws JSONException {
        if (msj == null) {
            playError();
            Mensaje("Error al Eliminar", "");
            return;
        }
        Mensaje("OK. " + msj, "");
        eNTalla.setText("");
        eTalla01.setText("");
        eTalla02.setText("");
        eTalla03.setText("");
        eTalla04.setText("");
        eTalla05.setText("");
        eTalla06.setText("");
        eTalla07.setText("");
        eTalla08.setText("");
        eTalla09.setText("");
        eTalla10.setText("");
        eTalla11.setText("");
        eTalla12.setText("");
        eTalla13.setText("");
        eTalla14.setText("");
        eTalla15.setText("");
        eTalla16.setText("");
        eTalla17.setText("");
        eTalla18.setText("");
        eTalla19.setText("");
        eTalla20.setText("");
    }

}
