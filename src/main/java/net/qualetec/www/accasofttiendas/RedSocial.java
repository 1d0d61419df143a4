/*
 * Lets a user view and edit five social network links tied to a theme id read from shared
 * preferences. When the screen opens, a background POST loads the stored links as a JSON array and
 * CargarRedSocialJson fills the boxes from it. The save button clears the notice line, copies the
 * trimmed boxes into the string fields with apostrophes escaped, and starts a second POST carrying
 * all five. The reply's first line reaches GuardarRedSocial on the main thread, which shows it in
 * a dialog or plays the error sound when the request failed.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class RedSocial extends AppCompatActivity {
    MediaPlayer mp;
    /**
     * Notice line cleared when the screen opens and again on each save press.
     */
    TextView etAviso;
    /**
     * One box per network; CargarRedSocialJson fills them and the save button reads them.
     */
    EditText eFacebook, eInstagram, eTwitter, eYouTube, eTikTok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redsocial);

        SharedPreferences preferences = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        // A missing key gives the empty string, which stops saving but still lets the load run.
        fIdTema = (preferences.getString("DatoIdTema", ""));

        etAviso = (TextView) findViewById(R.id.etAviso);
        etAviso.setText("");

        eFacebook = (EditText) findViewById(R.id.eFacebook);
        // Each box takes single-line plain text; setImeActionLabel labels the keyboard action key
        // Custom text and passes KeyEvent.KEYCODE_ENTER as its action id.
        eFacebook.setInputType(InputType.TYPE_CLASS_TEXT);
        eFacebook.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eInstagram = (EditText) findViewById(R.id.eInstagram);
        eInstagram.setInputType(InputType.TYPE_CLASS_TEXT);
        eInstagram.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eTwitter = (EditText) findViewById(R.id.eTwitter);
        eTwitter.setInputType(InputType.TYPE_CLASS_TEXT);
        eTwitter.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eYouTube = (EditText) findViewById(R.id.eYouTube);
        eYouTube.setInputType(InputType.TYPE_CLASS_TEXT);
        eYouTube.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eTikTok = (EditText) findViewById(R.id.eTikTok);
        eTikTok.setInputType(InputType.TYPE_CLASS_TEXT);
        eTikTok.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        // Begins only after every box is found, because the load reply writes into them; the
        // request goes out even with an empty fIdTema.
        CargarRedSocialWeb("https://shop.example/androidapp/cargarredsocial.php");

        ImageView btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice is emptied before anything else so old text does not stay next to a
                // new attempt.
                etAviso.setText("");
                playClick(); //Sonido al pulsar el boton

                // Trimmed, then each apostrophe gets a backslash in front, so O'Brien becomes
                // O\'Brien and is later URL-encoded as O%5C%27Brien.
                fFacebook = eFacebook.getText().toString().trim();
                fFacebook = fFacebook.replace("'", "\\'");

                fInstagram = eInstagram.getText().toString().trim();
                fInstagram = fInstagram.replace("'", "\\'");

                fTwitter = eTwitter.getText().toString().trim();
                fTwitter = fTwitter.replace("'", "\\'");

                fYouTube = eYouTube.getText().toString().trim();
                fYouTube = fYouTube.replace("'", "\\'");

                fTikTok = eTikTok.getText().toString().trim();
                fTikTok = fTikTok.replace("'", "\\'");

                // With no theme id the press only plays the sound and refreshes the fields; no
                // request and no dialog follow.
                if (!fIdTema.equals("")) {
                    GuardarRedSocialWeb("https://shop.example/androidapp/guardarredsocial.php");
                    // Focus moves back to the first box immediately, not after the reply, because
                    // saving runs in the background.
                    eFacebook.requestFocus();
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
     * Strings read by the background tasks on a worker thread and written on the main thread by
     * the save button and the load reply.
     */
    String fIdTema = "", fFacebook = "", fInstagram = "", fTwitter= "", fYouTube = "", fTikTok  = "";

    /**
     * Sends only the theme id and returns the full reply body; every call builds and executes a
     * fresh task, so every call is a separate request.
     */
    private void CargarRedSocialWeb(String urlWebService) {
        class CargarRedSocialWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // s is null when the request failed; CargarRedSocialJson turns that into the
                    // load error toast.
                    CargarRedSocialJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                try{
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Both waits are capped at 15000 ms each, 15 seconds; exceeding one throws and
                    // the method returns null.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Encoded as a form field, so an id of 12 is sent as idtema=12.
                    String data = URLEncoder.encode("idtema","UTF-8") + "=" + URLEncoder.encode(fIdTema,"UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    // Every line gets a trailing newline and the final one is trimmed off, so a
                    // one-line reply comes back unchanged.
                    while((json = bufferedReader.readLine()) != null){
                        sb.append(json+"\n");
                    }
                    return sb.toString().trim();
                }catch(Exception e){
                    // Any exception, a timeout or unreachable host included, yields null rather
                    // than a body.
                    return null;
                }
            }
        }

        CargarRedSocialWeb CargarRedSocialWebJson = new CargarRedSocialWeb();
        CargarRedSocialWebJson.execute();
    }

    /**
     * Expects a JSON array of objects keyed FACEBOOK, INSTAGRAM, TWITTER, YOUTUBE and TIKTOK; a
     * null reply, a non-array text or a missing key goes to the catch.
     */
    private void CargarRedSocialJson(String json) throws JSONException {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // Several objects leave the last one's values; an empty array leaves the fields
            // untouched, and the boxes then get those unchanged values.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                fFacebook = obj.getString("FACEBOOK").trim();
                fInstagram = obj.getString("INSTAGRAM").trim();
                fTwitter = obj.getString("TWITTER").trim();
                fYouTube = obj.getString("YOUTUBE").trim();
                fTikTok = obj.getString("TIKTOK").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load is told and leaves the fields as they are.
            playError();
            showError("Error al cargar");
            return;
        }
        // Only reached after a complete parse, so a failed reply never fills the boxes, though
        // fields assigned before the failure keep their new values.
        eFacebook.setText(fFacebook);
        eInstagram.setText(fInstagram);
        eTwitter.setText(fTwitter);
        eYouTube.setText(fYouTube);
        eTikTok.setText(fTikTok);
    }

    //Muestra un dialogo; al aceptar, muestra Msj2 si no esta vacio
    public void Mensaje(String Msj1, final String Msj2) {
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) {
            return;
        }
        // Only a positive button labelled Msj1 is set, so that text appears as the button with no
        // title or message.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setPositiveButton(Msj1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button closes the dialog; the toast is shown only for a non-empty Msj2.
                if (!Msj2.equals("")) {
                    showError(Msj2);
                }
            }
        });
        alertDialog.show();
    }

    public void showError(String msg) {
        // Short toast bound to this activity, used for load errors and for Msj2.
        Toast.makeText(RedSocial.this, msg, Toast.LENGTH_SHORT).show();
    }

    public void playClick() {  //Sonido de click
        // Every call creates a fresh player, and mp holds only the most recent one;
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
     * Sends the id and the five links, then passes the first reply line, or null on any failure,
     * to GuardarRedSocial on the main thread.
     */
    private void GuardarRedSocialWeb(String urlWebService) {
        class GuardarRedSocialWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    GuardarRedSocial(s);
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

                    // Gives
                    // idtema=...&facebook=...&instagram=...&twitter=...&youtube=...&tiktok=...;
                    // with id 12 and facebook my page the body begins idtema=12&facebook=my+page,
                    // as URLEncoder writes spaces as plus signs.
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&" + URLEncoder.encode("facebook", "UTF-8") + "=" + URLEncoder.encode(fFacebook, "UTF-8");
                    data += "&" + URLEncoder.encode("instagram", "UTF-8") + "=" + URLEncoder.encode(fInstagram, "UTF-8");
                    data += "&" + URLEncoder.encode("twitter", "UTF-8") + "=" + URLEncoder.encode(fTwitter, "UTF-8");
                    data += "&" + URLEncoder.encode("youtube", "UTF-8") + "=" + URLEncoder.encode(fYouTube, "UTF-8");
                    data += "&" + URLEncoder.encode("tiktok", "UTF-8") + "=" + URLEncoder.encode(fTikTok, "UTF-8");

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

        GuardarRedSocialWeb GuardarRedSocialWeb = new GuardarRedSocialWeb();
        GuardarRedSocialWeb.execute();
    }
    /**
     * Null plays the error sound and shows Error al guardar as the button; any other reply, an
     * empty line included, appears after OK., so a reply of Listo reads OK. Listo.
     */
    private void GuardarRedSocial(String msj) throws JSONException {
        if (msj == null) {
            playError();
            Mensaje("Error al guardar", "");
            return;
        }
        Mensaje("OK. " + msj,"");
    }
}
