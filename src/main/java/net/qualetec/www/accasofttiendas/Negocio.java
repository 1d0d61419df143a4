/*
 * Lets a user view and edit five text sections of a business profile tied to a theme id kept in
 * shared preferences. On creation it starts a background POST that loads the stored texts as a
 * JSON array and fills the five boxes. The save button copies the boxes into the string fields,
 * escapes apostrophes and starts a second POST that sends them all. Both tasks read the shared
 * string fields on a worker thread and report back on the main thread: CargarNegocioJson handles
 * the load, and GuardarNegocio shows the save reply in a dialog with a sound.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Negocio extends AppCompatActivity {
    /**
     * One editable box per profile section; CargarNegocioJson fills them and the save button reads
     * them back.
     */
    EditText eQSomos, eMision, eVision, ePEntrega, ePGarantia;
    MediaPlayer mp;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.negocio);

        // The theme id comes from the private preferences file; if the key is absent it is the
        // empty string, which later blocks saving but not loading.
        SharedPreferences preferences = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        fIdTema = (preferences.getString("DatoIdTema", ""));

        eQSomos = (EditText) findViewById(R.id.eQSomos);
        eQSomos.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); // permite multilinea y da un salto de linea

        eMision = (EditText) findViewById(R.id.eMision);
        eMision.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); // permite multilinea y da un salto de linea

        eVision = (EditText) findViewById(R.id.eVision);
        eVision.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); // permite multilinea y da un salto de linea

        ePEntrega = (EditText) findViewById(R.id.ePEntrega);
        ePEntrega.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); // permite multilinea y da un salto de linea

        ePGarantia = (EditText) findViewById(R.id.ePGarantia);
        ePGarantia.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); // permite multilinea y da un salto de linea

        // Started only after the boxes are looked up, because CargarNegocioJson writes into them
        // when the reply arrives; the load is sent even when fIdTema is empty.
        CargarNegocioWeb("https://shop.example/androidapp/cargarnegocio.php");

        ImageView btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playClick(); //Sonido al pulsar el boton
                // Each box is trimmed and every apostrophe gets a backslash before it, so " it's "
                // becomes it\'s, which the save task later URL-encodes as it%5C%27s.
                fQSomos = eQSomos.getText().toString().trim();
                fQSomos = fQSomos.replace("'", "\\'");

                fMision = eMision.getText().toString().trim();
                fMision = fMision.replace("'", "\\'");

                fVision = eVision.getText().toString().trim();
                fVision = fVision.replace("'", "\\'");

                fPEntrega = ePEntrega.getText().toString().trim();
                fPEntrega = fPEntrega.replace("'", "\\'");

                fPGarantia = ePGarantia.getText().toString().trim();
                fPGarantia = fPGarantia.replace("'", "\\'");

                // Without a theme id the click only plays the sound and updates the string fields;
                // no request is sent and no message appears.
                if (!fIdTema.equals("")) {
                    GuardarNegocioWeb("https://shop.example/androidapp/guardarnegocio.php");
                    // Focus goes back to the first box at once, before any save reply, since the
                    // request runs in the background.
                    eQSomos.requestFocus();
                }
            }
        });

        ImageView btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Strings shared between the main thread and the background tasks: the save button and the
     * load reply write them, and each task's doInBackground reads them when it builds its request
     * body.
     */
    String fIdTema = "", fQSomos = "", fMision = "", fVision = "", fPEntrega = "", fPGarantia = "";


    /**
     * Posts the theme id to the given address and returns the whole reply body; each call creates
     * and executes a new task, so each call makes its own request.
     */
    private void CargarNegocioWeb(String urlWebService) {
        class CargarNegocioWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Runs on the main thread, so it may touch the views; s is null when the
                    // request failed, and CargarNegocioJson reports that as a load error.
                    CargarNegocioJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                try{
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Connecting and reading are each capped at 15000 ms, that is 15 seconds;
                    // going past either throws and ends in null.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // The body is form-encoded, so an id of 7 is sent as idtema=7.
                    String data = URLEncoder.encode("idtema","UTF-8") + "=" + URLEncoder.encode(fIdTema,"UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    // Lines are joined with a newline after each and the last one is trimmed, so a
                    // reply of the two lines [{ and }] becomes those lines joined by one newline
                    // with none at the end.
                    while((json = bufferedReader.readLine()) != null){
                        sb.append(json+"\n");
                    }
                    return sb.toString().trim();
                }catch(Exception e){
                    // Any failure, a bad address or timeout included, gives null instead of a
                    // body.
                    return null;
                }
            }
        }

        CargarNegocioWeb CargarNegocioWebJson = new CargarNegocioWeb();
        CargarNegocioWebJson.execute();
    }

    /**
     * Parses the reply as a JSON array of objects with the keys QSOMOS, MISION, VISION, PENTREGA
     * and PGARANTIA; a null or non-array reply, or a missing key, lands in the catch.
     */
    private void CargarNegocioJson(String json) throws JSONException {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // With several objects the last one wins; an empty array changes no field, so the
            // boxes are set to what the fields already hold.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                fQSomos = obj.getString("QSOMOS").trim();
                fMision = obj.getString("MISION").trim();
                fVision = obj.getString("VISION").trim();
                fPEntrega = obj.getString("PENTREGA").trim();
                fPGarantia = obj.getString("PGARANTIA").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load is told and leaves the fields as they are.
            playError();
            showError("Error al cargar");
            return;
        }
        // Reached only when parsing succeeded, so the boxes are never filled from a failed reply,
        // although fields assigned before the failure keep their new values.
        eQSomos.setText(fQSomos);
        eMision.setText(fMision);
        eVision.setText(fVision);
        ePEntrega.setText(fPEntrega);
        ePGarantia.setText(fPGarantia);
    }

    //Muestra un dialogo; al aceptar, muestra Msj2 si no esta vacio
    public void Mensaje(String Msj1, final String Msj2) {
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) {
            return;
        }
        // The builder sets only a positive button labelled Msj1, so the dialog shows that text as
        // its button with no title or message.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setPositiveButton(Msj1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping the button closes the dialog; a toast follows only when Msj2 is not
                // empty.
                if (!Msj2.equals("")) {
                    showError(Msj2);
                }
            }
        });
        alertDialog.show();
    }

    public void showError(String msg) {
        // Short toast attached to this activity, used for load errors and for Msj2 in Mensaje.
        Toast.makeText(Negocio.this, msg, Toast.LENGTH_SHORT).show();
    }

    public void playClick() {  //Sonido de click
        // A new player is made on every call, and mp keeps only the latest one;
        // each is released when its sound ends.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    public void playError() {   //Sonido de error
        mp = MediaPlayer.create(getApplicationContext(), R.raw.error);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Posts the theme id and the five texts to the given address and hands the first reply line,
     * or null on failure, to GuardarNegocio on the main thread.
     */
    private void GuardarNegocioWeb(String urlWebService) {
        class GuardarNegocioWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    GuardarNegocio(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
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

                    // The body reads
                    // idtema=...&qsomos=...&mision=...&vision=...&pentrega=...&pgarantia=...; with
                    // id 7 and qsomos a b it starts idtema=7&qsomos=a+b, since URLEncoder turns
                    // spaces into plus signs.
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&" + URLEncoder.encode("qsomos", "UTF-8") + "=" + URLEncoder.encode(fQSomos, "UTF-8");
                    data += "&" + URLEncoder.encode("mision", "UTF-8") + "=" + URLEncoder.encode(fMision, "UTF-8");
                    data += "&" + URLEncoder.encode("vision", "UTF-8") + "=" + URLEncoder.encode(fVision, "UTF-8");
                    data += "&" + URLEncoder.encode("pentrega", "UTF-8") + "=" + URLEncoder.encode(fPEntrega, "UTF-8");
                    data += "&" + URLEncoder.encode("pgarantia", "UTF-8") + "=" + URLEncoder.encode(fPGarantia, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // La respuesta del servidor es la primera linea
                    return bufferedReader.readLine();
                } catch (Exception e) {
                    // Any failure, a timeout included, gives null, shown as an error.
                    return null;
                }
            }
        }

        GuardarNegocioWeb GuardarNegocioWeb = new GuardarNegocioWeb();
        GuardarNegocioWeb.execute();
    }

    /**
     * Null plays the error sound and shows Error al guardar as the button text; any other reply,
     * even an empty line, shows OK. followed by it, so a reply of Guardado gives OK. Guardado.
     */
    private void GuardarNegocio(String msj) throws JSONException {
        if (msj == null) {
            playError();
            Mensaje("Error al guardar", "");
            return;
        }
        Mensaje("OK. " + msj,"");
    }
}
