/*
 * Screen for keeping a list of bank accounts on a web service, keyed by a theme id read from
 * shared preferences. On start it posts that id to a load endpoint and fills a spinner with one
 * bank_account_type entry per returned row, after a fixed placeholder. Picking an entry posts its
 * text to a search endpoint and copies the returned fields into five text boxes. Save and delete
 * copy the boxes into string fields, post them with the id and then queue a reload; delete first
 * asks for confirmation. Each request runs in its own AsyncTask, and a matching method handles its
 * reply on the UI thread by updating widgets or showing a dialog.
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

public class Bancos extends AppCompatActivity {

    /**
     * Input boxes for bank, account, type, name and id number. The buttons read them, a search
     * reply overwrites them, and a successful save or delete clears them.
     */
    EditText eBanco;
    EditText eCuenta;
    EditText eTipo;
    EditText eNombre;
    EditText eCedula;
    /**
     * Notice label. Every assignment in this class sets it to an empty string, so it only ever
     * gets cleared.
     */
    TextView etAviso;

    /**
     * Theme id taken from preferences and sent as idtema with every request; it is empty if the
     * preference was never stored.
     */
    String fIdTema ="";
    /**
     * Copies of the boxes taken on the UI thread when save or delete is pressed, with each single
     * quote turned into backslash-quote. The background tasks read them later, so the values sent
     * are always those from the last press.
     */
    String fBanco = "";
    String fCuenta = "";
    String fTipo = "";
    String fNombre = "";
    String fCedula = "";


    /**
     * Holds the latest click or error player; each play replaces it with a new instance that
     * releases itself when done.
     */
    MediaPlayer mp;

    Spinner myspinnerBancos;
    /**
     * Backing list of the spinner adapter. Index 0 is always the placeholder "Bancos Creados", and
     * CargarBancosJson rebuilds the rest in place so the adapter keeps the same list object.
     */
    List<String> OpcSpinnerBancos;
    /**
     * Text of the current spinner entry, kept static so there is one value for the class;
     * BuscarBancosWeb reads it on its worker thread as the banco parameter.
     */
    public static String SpinnerValueBancos= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bancos);

        // Starting with only the placeholder gives the spinner an entry before the first load
        // reply arrives.
        OpcSpinnerBancos = new ArrayList<>();
        OpcSpinnerBancos.add("Bancos Creados");
        myspinnerBancos = (Spinner)findViewById(R.id.spinnerBancos);
        // The adapter wraps OpcSpinnerBancos itself, so later edits to that list appear once
        // notifyDataSetChanged is called.
        myspinnerBancos.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, OpcSpinnerBancos));
        myspinnerBancos.setSelection(0);
        myspinnerBancos.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
                SpinnerValueBancos = (String)myspinnerBancos.getSelectedItem();
                // Index 0 holds this same literal object, so choosing the placeholder starts no
                // search. Any loaded entry starts a search keyed by its full text, for example
                // "Banco A_123_Ahorros".
                if (SpinnerValueBancos != "Bancos Creados") {
                    BuscarBancosWeb("https://shop.example/androidapp/buscarbancos.php");
                    // Cerrar BT Teclado
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the bank box's window token, and focus goes
                    // to that box, which the search reply will fill.
                    in.hideSoftInputFromWindow(eBanco.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    eBanco.requestFocus();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
            public void setSelection(int position, boolean bool) {
                myspinnerBancos.setSelection(position,bool);
            }
            public int getSelectedItemPosition(){
                return myspinnerBancos.getSelectedItemPosition();
            }
        });

        // The id must be read before the first load below, because the background step of every
        // request sends it.
        SharedPreferences prefs = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        fIdTema = prefs.getString("DatoIdTema", "");

        etAviso = (TextView)findViewById(R.id.etAviso);
        etAviso.setText("");

        //Relacionar controles
        eBanco = (EditText) findViewById(R.id.eBanco);
        // Each box is single-line text, and the Enter key code is passed as the IME action id
        // along with the label.
        eBanco.setInputType(InputType.TYPE_CLASS_TEXT);
        eBanco.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eCuenta = (EditText) findViewById(R.id.eCuenta);
        eCuenta.setInputType(InputType.TYPE_CLASS_TEXT);
        eCuenta.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eTipo = (EditText) findViewById(R.id.eTipo);
        eTipo.setInputType(InputType.TYPE_CLASS_TEXT);
        eTipo.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eNombre = (EditText) findViewById(R.id.eNombre);
        eNombre.setInputType(InputType.TYPE_CLASS_TEXT);
        eNombre.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eCedula = (EditText) findViewById(R.id.eCedula);
        eCedula.setInputType(InputType.TYPE_CLASS_TEXT);
        eCedula.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        etAviso.setText("");
        //CARGAR BANCOS
        CargarBancosWeb("https://shop.example/androidapp/cargarbancos.php");

        //BOTON GUARDAR
        ImageView btnGuardar;
        btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                // Quotes are escaped here, before the task URL-encodes the value, so O'Brien is
                // sent as O%5C%27Brien.
                fBanco = eBanco.getText().toString().trim().replace("'", "\\'");
                fCuenta = eCuenta.getText().toString().trim().replace("'", "\\'");
                fTipo = eTipo.getText().toString().trim().replace("'", "\\'");
                fNombre = eNombre.getText().toString().trim().replace("'", "\\'");
                fCedula = eCedula.getText().toString().trim().replace("'", "\\'");
                // Saving needs both bank and account. With either one empty, the click only plays
                // the sound; nothing is sent and nothing is shown.
                if (!fBanco.equals("") && !fCuenta.equals("")) {
                    // The reload is queued right after the save rather than from its reply, and
                    // GuardarBancos reports the save's outcome on its own.
                    GuardarBancosWeb("https://shop.example/androidapp/guardarbancos.php");
                    //Cargar nuevamente BANCOS
                    CargarBancosWeb("https://shop.example/androidapp/cargarbancos.php");
                    eBanco.requestFocus();
                }
            }
        });

        //BOTON ELIMINAR
        ImageView btnEliminar;
        btnEliminar = (ImageView) findViewById(R.id.btnEliminar);
        btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                // Delete takes the same five copies as save, so the server receives the full set
                // of values, not just the bank and account. The same bank-and-account check
                // decides whether the confirmation appears.
                fBanco = eBanco.getText().toString().trim().replace("'", "\\'");
                fCuenta = eCuenta.getText().toString().trim().replace("'", "\\'");
                fTipo = eTipo.getText().toString().trim().replace("'", "\\'");
                fNombre = eNombre.getText().toString().trim().replace("'", "\\'");
                fCedula = eCedula.getText().toString().trim().replace("'", "\\'");
                if (!fBanco.equals("") && !fCuenta.equals("")) {
                    MensajeEliminar();
                    eBanco.requestFocus();
                }
            }
        });

        //BOTON LIMPIAR
        ImageView btnLimpiar;
        btnLimpiar = (ImageView) findViewById(R.id.btnLimpiar);
        btnLimpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                eBanco.setText("");
                eCuenta.setText("");
                eTipo.setText("");
                eNombre.setText("");
                eCedula.setText("");
                // Putting the spinner back on the placeholder means no search runs from this
                // selection.
                myspinnerBancos.setSelection(0);
                eBanco.requestFocus();
            }
        });

        //BOTON REGRESAR
        ImageView btnRegresar;
        btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




    }


    //Mensajes ==========================================================================
    public void Mensaje(String Msj1, String Msj2){
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) {
            return;
        }
        // The dialog has no title or body text. Msj1 is its only content, shown as the label of
        // its single button. Pressing that button shows Msj2 as a toast unless Msj2 is empty, and
        // every caller here passes an empty Msj2.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Bancos.this);
        alertDialog2.setPositiveButton(Msj1,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!Msj2.equals("")){
                    showError(Msj2);}
            }
        });
        alertDialog2.show();
    }

    //MENSAJE ELIMINAR
    public void MensajeEliminar(){
        // The positive button is labelled NO and does nothing. The negative button, SI, sends the
        // delete and queues a reload. The neutral button only plays the click.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Bancos.this);
        alertDialog.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {  }});
        alertDialog.setNegativeButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EliminarBancosWeb("https://shop.example/androidapp/eliminarbancos.php");
                CargarBancosWeb("https://shop.example/androidapp/cargarbancos.php");
            }});
        alertDialog.setNeutralButton("Regresar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { playClick();  }});
        alertDialog.show();
    }

    /**
     * Short toast on this activity, used for load errors and for the optional second message of
     * Mensaje.
     */
    public void showError(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Every call creates a new player from the click resource, and its completion listener
     * releases it, so quick taps can overlap. mp only keeps the newest player.
     */
    public void playClick() {
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }
    /**
     * Same pattern with the error resource. The earlier player in mp is replaced without being
     * stopped.
     */
    public void playError() {
        mp = MediaPlayer.create(getApplicationContext(), R.raw.error);  //ERROR
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    //============================================ WEB SERVICES ============================================
    //CARGAR BANCOS CREADOS POR EL USUARIO ======================================================================
    private void CargarBancosWeb(String urlWebService) {
        // Local task class. doInBackground fetches the list, and onPostExecute, on the UI thread,
        // hands the text to CargarBancosJson.
        class CargarBancosWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    CargarBancosJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try{
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Connect and read each wait at most 15000 ms (15 s); after that the request
                    // fails and null is returned.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    //Envio de parametros por POST
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    // Each line is rejoined with a newline, and the whole text is trimmed before
                    // parsing.
                    while ((json = bufferedReader.readLine()) != null){
                        sb.append(json+"\n");
                    }
                    return sb.toString().trim();
                }catch(Exception e){
                    // On any failure this returns null. The JSON parse then fails and is caught,
                    // which tells the user and leaves only the placeholder in the list.
                    return null;
                }
            }
        }
        CargarBancosWeb CargarBancosWebJson = new CargarBancosWeb();
        CargarBancosWebJson.execute();
    }


    /**
     * Resets the list to the placeholder before parsing, so a failed load leaves only the
     * placeholder. Each row becomes BANCO_CUENTA_TIPO with trimmed parts, so {BANCO:" Banco A ",
     * CUENTA:"123", TIPO:"Ahorros"} gives "Banco A_123_Ahorros". A bad row stops the loop but
     * keeps the rows added before it, then plays the error sound and shows a toast.
     */
    private void CargarBancosJson(String json) throws JSONException {
        OpcSpinnerBancos.clear();
        OpcSpinnerBancos.add("Bancos Creados");
        // Returning to index 0 takes the listener's placeholder branch, so a reload starts no
        // search.
        myspinnerBancos.setSelection(0);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                OpcSpinnerBancos.add(obj.getString("BANCO").trim() + "_" + obj.getString("CUENTA").trim() + "_" + obj.getString("TIPO").trim());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            playError();
            showError("Error al cargar");
        }
        // The spinner is told of the new entries, so it shows and counts them all.
        ((ArrayAdapter) myspinnerBancos.getAdapter()).notifyDataSetChanged();

    }

    //BUSCAR BANCOS =================================================================================================
    private void BuscarBancosWeb(String urlWebService) {
        // Same request shape as the load, plus banco set to the selected spinner text.
        // BuscarBancosJson parses the reply as a JSON array.
        class BuscarBancosWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    BuscarBancosJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try{
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    //Envio de parametros por POST
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    // SpinnerValueBancos is read here on the worker thread, so it holds whatever
                    // entry is selected when the task runs.
                    data += "&" + URLEncoder.encode("banco", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueBancos, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    while ((json = bufferedReader.readLine()) != null){
                        sb.append(json+"\n");
                    }
                    return sb.toString().trim();
                }catch(Exception e){
                    return null;
                }
            }
        }
        BuscarBancosWeb BuscarBancosWebJson = new BuscarBancosWeb();
        BuscarBancosWebJson.execute();
    }

    /**
     * Copies each object's five fields into the boxes. With several objects the last one wins, and
     * an empty array leaves the boxes unchanged. A null or malformed reply is only logged, with no
     * sound or message, unlike a failed load.
     */
    private void BuscarBancosJson(String json) throws JSONException {
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                eBanco.setText(obj.getString("BANCO").trim());
                eCuenta.setText(obj.getString("CUENTA").trim());
                eTipo.setText(obj.getString("TIPO").trim());
                eNombre.setText(obj.getString("NOMBRE").trim());
                eCedula.setText(obj.getString("CEDULA").trim());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    //GUARDAR BANCO ===============================================================================
    private void GuardarBancosWeb(String urlWebService) {
        // Posts idtema and the five copied values, URL-encoded, so a bank of "Banco A" goes out as
        // banco=Banco+A.
        class GuardarBancosWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                // Here the result is handled before super.onPostExecute, unlike the load and
                // search tasks; the base AsyncTask method does nothing either way.
                try {
                    GuardarBancos(s);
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
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    //Envio de parametros por POST
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&" + URLEncoder.encode("banco", "UTF-8") + "=" + URLEncoder.encode(fBanco, "UTF-8");
                    data += "&" + URLEncoder.encode("cuenta", "UTF-8") + "=" + URLEncoder.encode(fCuenta, "UTF-8");
                    data += "&" + URLEncoder.encode("tipo", "UTF-8") + "=" + URLEncoder.encode(fTipo, "UTF-8");
                    data += "&" + URLEncoder.encode("nombre", "UTF-8") + "=" + URLEncoder.encode(fNombre, "UTF-8");
                    data += "&" + URLEncoder.encode("cedula", "UTF-8") + "=" + URLEncoder.encode(fCedula, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Only the first response line is returned, and GuardarBancos shows it after
                    // "OK. ". Any exception returns null, which GuardarBancos shows as an error.
                    return bufferedReader.readLine();
                }catch(Exception e){
                    return null;
                }
            }
        }
        GuardarBancosWeb GuardarBancosWeb = new GuardarBancosWeb();
        GuardarBancosWeb.execute();
    }

    /**
     * Any non-null first line counts as success, even a blank line, which gives a dialog button
     * labelled "OK. " followed by that line.
     */
    private void GuardarBancos(String msj) throws JSONException {
        // A failed request keeps the fields, so the user can try again. Any reply clears them.
        if (msj == null) {
            playError();
            Mensaje("Error al guardar", "");
            return;
        }
        // The dialog is shown before the boxes are cleared, and the reload queued by the save
        // button refreshes the spinner on its own.
        Mensaje("OK. " + msj , "");
        eBanco.setText("");
        eCuenta.setText("");
        eTipo.setText("");
        eNombre.setText("");
        eCedula.setText("");
        eBanco.requestFocus();
    }

    //ELIMINAR BANCO ===============================================================================
    private void EliminarBancosWeb(String urlWebService) {
        // Sends the same six parameters as the save. The values are the copies taken when delete
        // was pressed, not what the boxes hold when SI is chosen.
        class EliminarBancosWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    EliminarBancos(s);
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
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    //Envio de parametros por POST
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&" + URLEncoder.encode("banco", "UTF-8") + "=" + URLEncoder.encode(fBanco, "UTF-8");
                    data += "&" + URLEncoder.encode("cuenta", "UTF-8") + "=" + URLEncoder.encode(fCuenta, "UTF-8");
                    data += "&" + URLEncoder.encode("tipo", "UTF-8") + "=" + URLEncoder.encode(fTipo, "UTF-8");
                    data += "&" + URLEncoder.encode("nombre", "UTF-8") + "=" + URLEncoder.encode(fNombre, "UTF-8");
                    data += "&" + URLEncoder.encode("cedula", "UTF-8") + "=" + URLEncoder.encode(fCedula, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Only the first response line is returned. On an exception null is returned
                    // and an error is shown in its place.
                    return bufferedReader.readLine();
                }catch(Exception e){
                    return null;
                }
            }
        }
        EliminarBancosWeb EliminarBancosWeb = new EliminarBancosWeb();
        EliminarBancosWeb.execute();
    }

    /**
     * Mirrors GuardarBancos. On null it plays the error sound, shows "Error al Eliminar" and keeps
     * the boxes. Otherwise it shows the reply line after "OK. " and clears all five boxes, but it
     * does not move focus.
     */
    private void EliminarBancos(String msj) throws JSONException {
        if (msj == null) {
            playError();
            Mensaje("Error al Eliminar", "");
            return;
        }
        Mensaje("OK. " + msj , "");
        eBanco.setText("");
        eCuenta.setText("");
        eTipo.setText("");
        eNombre.setText("");
        eCedula.setText("");
    }

}
