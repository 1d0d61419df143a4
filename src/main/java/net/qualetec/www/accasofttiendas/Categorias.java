/*
 * Manages the categories of one theme through a web service. It loads the category names into a
 * spinner, fetches the category the user picks along with its picture, and saves or deletes the
 * name typed in the text box. Each server call is a local AsyncTask: it POSTs form fields taken
 * from the activity's fields on a background thread, then hands the reply to a method that updates
 * the screen on the UI thread. A picture from the camera or the gallery is written to fotocat.jpg
 * under the app's DCIM folder, and a save reads that file back, shrinks it and sends it
 * Base64-encoded. The click handlers, background requests and reply handlers share fIdTema,
 * fCategoria, fImagen, lImagen and encodedImage, so these must hold their values from the click
 * until the request runs.
 */
package net.qualetec.www.accasofttiendas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categorias extends AppCompatActivity {

    /**
     * Theme id, read once in onCreate from the "ArchivoSPT" preferences. It is empty if the key is
     * missing, and every request sends it as idtema.
     */
    String fIdTema = "";
    /**
     * Name typed by the user, trimmed and with each single quote prefixed by a backslash. The save
     * and delete clicks set it, and the background request reads it later.
     */
    String fCategoria ="";
    /**
     * Server file name of the category picture. A lookup sets it from the reply's IMAGEN. A save
     * with a new picture sets it to theme id, underscore, name and ".jpg", so id "7" and name
     * "Bebidas" give "7_Bebidas.jpg".
     */
    String fImagen = "";
    /**
     * Set as soon as the camera or gallery option is tapped, before any picture arrives. A save
     * sends a picture only while this is true and fotocat.jpg exists with content.
     */
    boolean lImagen = false;
    /**
     * Base64 text of the 160x160 JPEG for the coming save. It is reset to empty at the start of
     * each save with a name.
     */
    String encodedImage = "";

    Spinner myspinnerCategorias;
    EditText eCategoria;
    TextView etAviso;
    /**
     * Spinner text last selected. It is static and is read on the lookup's background thread as
     * the categoria field.
     */
    public static String SpinnerValueCategorias = "";
    /**
     * Backing list of the spinner's adapter, so edits to it appear after notifyDataSetChanged.
     * Position 0 always holds the placeholder "Categorias Creadas".
     */
    List<String> OpcSpinnerCategorias;

    /**
     * Refers only to the most recently started sound player.
     */
    MediaPlayer mp;

    /**
     * Request code that marks gallery results in onActivityResult, as opposed to the camera code
     * below.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_IMAGE_CAMERA = 101;

    private static final int PERMISSION_REQUEST_CODE_CAMARA = 100;
    private static final int PERMISSION_REQUEST_CODE_ALMACENAMIENTO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.categorias);

        //Spinner que cargue las categorías existentes
        this.OpcSpinnerCategorias = new ArrayList<String>();
        this.OpcSpinnerCategorias.add("Categorias Creadas");
        this.myspinnerCategorias=(Spinner)findViewById(R.id.spinnerCategoria);
        ArrayAdapter<String> adapter1= new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.OpcSpinnerCategorias);
        myspinnerCategorias.setAdapter(adapter1);
        myspinnerCategorias.setSelection(0);
        // onItemSelected also fires for the selection made when the adapter is set, so it runs
        // once at start with the placeholder.
        myspinnerCategorias.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerValueCategorias = (String) myspinnerCategorias.getSelectedItem();
                // Selecting the placeholder starts no lookup. Any other name asks the server for
                // that category, and the reply fills the name box and the picture.
                if (SpinnerValueCategorias!="Categorias Creadas") {
                    BuscarCategoriasWeb("https://store.example/androidapp/buscarcategorias.php");
                    // Hides the soft keyboard and moves focus back to the name box that the lookup
                    // reply fills.
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(eCategoria.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    eCategoria.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            public void setSelection(int position, boolean animate) {
                myspinnerCategorias.setSelection(position,animate);
            }

            public int getSelectedItemPosition() {
                return myspinnerCategorias.getSelectedItemPosition();
            }

        });

        // If "DatoIdTema" was never stored, fIdTema stays empty and every request sends an empty
        // idtema.
        SharedPreferences preferenceSPT = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        fIdTema = preferenceSPT.getString("DatoIdTema", "");

        etAviso= (TextView)findViewById(R.id.etAviso);
        etAviso.setText("");

        eCategoria=(EditText)findViewById(R.id.eCategoria);
        eCategoria.setInputType(InputType.TYPE_CLASS_TEXT);
        eCategoria.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        etAviso.setText("");

        //Cargar todas las Categorías del Sitio Seleccionado
        CargarCategoriasWeb("https://store.example/androidapp/cargarcategorias.php");

        ImageView btnFoto = (ImageView) findViewById(R.id.btnFoto);
        btnFoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playClick();
                // On Android 6.0 and later, storage and camera permissions are requested at run
                // time. The requests are asynchronous, so the chooser dialog below opens at once
                // whatever the user answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();
                }
                //Seleccionar imagen
                Imagenes();
            }
        });

        ImageView btnEliminar = (ImageView) findViewById(R.id.btnEliminar);
        btnEliminar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                // An empty or blank name makes this button do nothing. Otherwise deletion happens
                // only after the confirmation dialog's SI button.
                fCategoria = eCategoria.getText().toString().trim().replace("'","\\'");
                if (fCategoria.equals("")==false) {
                    MensajeEliminar();
                    eCategoria.requestFocus();
                }
            }
        });

        ImageView btnLimpiar = (ImageView) findViewById(R.id.btnLimpiar);
        btnLimpiar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                eCategoria.setText("");
                // Returning the spinner to the placeholder clears the selection without starting a
                // lookup.
                myspinnerCategorias.setSelection(0);
                eCategoria.requestFocus();

                fImagen = "";
                // The picked picture is dropped with the form, so it is not sent with the next one.
                lImagen = false;
                ImageView imgFotoPerfil = (ImageView) findViewById(R.id.picImageView);
                imgFotoPerfil.setImageResource(android.R.color.transparent);
            }
        });

        ImageView btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etAviso.setText("");
                playClick();
                // Single quotes are escaped the same way as in the delete handler.
                fCategoria = eCategoria.getText().toString().trim().replace("'","\\'");
                // The folder lives in the app-specific DCIM directory. If it cannot be made, an
                // error is shown but the save still goes on, without a picture, because
                // fotocat.jpg cannot exist there.
                String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                File imagesFolder = new File(sdcard, "StoreApp");
                if(!imagesFolder.exists()){
                    imagesFolder.mkdir();
                }
                if(imagesFolder.exists() == false){
                    playError();
                    showError("Carpeta NO Creada: "+sdcard+"/StoreApp");
                }
                if (fCategoria.equals("")==false) {
                    encodedImage = "";
                    File image = new File(imagesFolder, "fotocat.jpg");
                    // A picture is attached only when one was chosen since the last reset or save
                    // and the picker result was actually written. A cancelled pick leaves no file,
                    // because the file is deleted before the picker opens.
                    if (image.exists() && (image.length() > 0) && (lImagen==true)) {
                        fImagen = fIdTema+"_"+fCategoria+".jpg";
                        //Redimencionar la Imagen JPG
                        Bitmap imageScaled  = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(sdcard+"/StoreApp/fotocat.jpg"), 160, 160, true);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            // Base64.DEFAULT output contains line breaks, and the URL encoding in
                            // the save request turns them into %0A.
                            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            // Removes any local file in the folder that already has the server
                            // picture's name, such as StoreApp/7_Bebidas.jpg.
                            File imagep = new File(imagesFolder, fImagen);
                            if (imagep.exists()) {
                                imagep.delete();
                            }
                        } catch (Exception e) {
                            // A failure here is only logged. encodedImage stays empty and the save
                            // still sends the name and fImagen.
                            Log.e("Image", e.getMessage(), e);
                        }
                    }
                    //Enviar a guardar datos de la categoría
                    GuardarCategoriasWeb("https://store.example/androidapp/guardarcategorias.php");
                    //Cargar todas las Categorías del Sitio Seleccionado
                    CargarCategoriasWeb("https://store.example/androidapp/cargarcategorias.php");
                    eCategoria.requestFocus();
                }
            }
        });
        ImageView btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Asks separately for storage-read and camera permission when each is missing. It returns true
     * only when both were missing and both requests were issued. It does not report whether the
     * user granted them, and the click handler ignores the result.
     */
    private boolean checkPermission() {
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        String camera  = Manifest.permission.CAMERA;

        boolean lPermisoA = false;
        boolean lPermisoC = false;

        if (ActivityCompat.checkSelfPermission(this, storage) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "El permiso de escritura de almacenamiento externo nos permite guardar archivos. Permita este permiso en la Configuración de la aplicación.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_ALMACENAMIENTO);
            lPermisoA = true;
        }

        if (ActivityCompat.checkSelfPermission(this, camera) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "El permiso de Camara nos permite acceso. Permita este permiso en la Configuración de la aplicación.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMARA);
            lPermisoC = true;
        }
        return lPermisoA && lPermisoC;
    }

    /**
     * Shows a dialog whose only content is a button labelled Msj1, so the message is read from the
     * button itself. Tapping it shows Msj2 as a toast when Msj2 is not empty; every caller shown
     * passes an empty Msj2.
     */
    public void Mensaje(String Msj1,String Msj2){
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) {
            return;
        }
        android.app.AlertDialog.Builder alertDialog2 = new android.app.AlertDialog.Builder(
                this);
        alertDialog2.setPositiveButton(Msj1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Msj2.equals("")==false){
                            showError(Msj2);
                        }
                    }
                });
            alertDialog2.show();
        }

    /**
     * Confirmation before a delete. The button labelled NO only closes the dialog, SI sends the
     * delete and then reloads the list, and Regresar plays the click sound.
     */
    public void MensajeEliminar(){
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
                this);
        alertDialog.setPositiveButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.setNegativeButton("SI",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Under the serial default executor, the delete request completes before
                        // the reload request starts.
                        EliminarCategoriasWeb("https://store.example/androidapp/eliminarcategorias.php");
                        //Cargar todas las Categorías del Sitio Seleccionado
                        CargarCategoriasWeb("https://store.example/androidapp/cargarcategorias.php");
                    }
                });
        alertDialog.setNeutralButton("Regresar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        playClick();
                    }
                });
        alertDialog.show();
    }

    public void showError(String msg) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(this, msg, duration);
        toast.show();
    }

    /**
     * A new MediaPlayer is created for every click and stored in mp; it is released when its sound
     * ends.
     */
    public void playClick()
    {
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Same pattern as playClick but with the error sound; each call replaces mp.
     */
    public void playError()
    {
        mp = MediaPlayer.create(getApplicationContext(), R.raw.error);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }


    /**
     * Picture chooser. Both picture options set lImagen as soon as they are tapped, and both use
     * the fixed name fotocat.jpg that onActivityResult and the save handler also use.
     */
    public void Imagenes() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);
        alertDialog.setPositiveButton("Camara",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tomarCaptureImagen("fotocat.jpg");
                        lImagen = true;
                    }
                });
        alertDialog.setNegativeButton("Galería",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SeleccionarImagen("fotocat.jpg");
                        lImagen = true;
                    }
                });
        alertDialog.setNeutralButton("Regresar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        playClick();
                    }
                });
        alertDialog.show();
    }


    /**
     * Fetches every category name of the theme by POSTing idtema, reading the whole body and
     * trimming it. Any exception, including a timeout after 15 seconds of connecting or reading,
     * yields null. onPostExecute then passes the text to CargarCategoriasJson on the UI thread.
     */
    private void CargarCategoriasWeb(String urlWebService) {
        class CargarCategoriasWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    CargarCategoriasJson(s);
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

                    // Name and value are URL-encoded, so spaces or '&' in the theme id cannot
                    // break the form body.
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write( data );
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    StringBuilder sb = new StringBuilder();
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        // Each line is re-joined with a newline, so a reply spread over several
                        // lines parses as one JSON text.
                        sb.append(json + "\n");
                    }
                    return sb.toString().trim();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        CargarCategoriasWeb CargarCategoriasWebJson = new  CargarCategoriasWeb();
        CargarCategoriasWebJson.execute();
    }

    /**
     * Rebuilds the spinner list from a JSON array of objects with a CATEGORIA field. For example,
     * [{"CATEGORIA":" Bebidas "}] adds "Bebidas" after the placeholder. A null or malformed reply
     * fails inside the try, plays the error sound and shows "Error al cargar". Names added before
     * the failure stay in the list.
     */
    private void CargarCategoriasJson(String json) throws JSONException {
        this.OpcSpinnerCategorias.clear();
        this.OpcSpinnerCategorias.add("Categorias Creadas");
        myspinnerCategorias.setSelection(0);

        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                this.OpcSpinnerCategorias.add(obj.getString("CATEGORIA").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            playError();
            showError("Error al cargar");
        }
        // The spinner is told of the new entries, so it shows and counts them all.
        ((ArrayAdapter) myspinnerCategorias.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Fetches the selected category by POSTing idtema and the spinner text as it is when the
     * background thread runs. The reply, or null on failure, goes to BuscarCategoriasJson on the
     * UI thread.
     */
    private void BuscarCategoriasWeb(String urlWebService) {
        class BuscarCategoriasWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    BuscarCategoriasJson(s);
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

                    //Añadimos los datos a enviar
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&" + URLEncoder.encode("categoria", "UTF-8") + "=" + URLEncoder.encode(SpinnerValueCategorias, "UTF-8");
                    //enviamos
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write( data );
                    wr.flush();

                    //Obtemos la respuesta
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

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
        BuscarCategoriasWeb BuscarCategoriasWebJson = new BuscarCategoriasWeb();
        BuscarCategoriasWebJson.execute();
    }

    /**
     * Fills the form from a JSON array of category objects. When several objects come back, the
     * last one's CATEGORIA and IMAGEN win. The preview and fImagen are cleared first, so a null or
     * malformed reply leaves no picture and starts no download.
     */
    private void BuscarCategoriasJson(String json) throws JSONException {
        fImagen = "";
        ImageView imgFotoPerfil = (ImageView) findViewById(R.id.picImageView);
        imgFotoPerfil.setImageResource(android.R.color.transparent);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                eCategoria.setText(obj.getString("CATEGORIA").trim());
                fImagen = obj.getString("IMAGEN").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "StoreApp");
        if(!imagesFolder.exists()){
            imagesFolder.mkdir();
        }
        if(imagesFolder.exists() == false){
            playError();
            showError("Carpeta NO Creada: "+sdcard+"/StoreApp");
        }
        // Deleting the temp picture means a later save sends no new image unless one is taken or
        // picked again. fImagen keeps the server name just loaded, and a save without a new
        // picture sends it back as Imagen.
        File image = new File(imagesFolder, "fotocat.jpg");
        if (image.exists()) {
            image.delete();
        }
        if (fImagen.equals("")==false){
            DownloadImage task = new DownloadImage();
            // The picture URL is the fixed image folder plus the server file name, for example
            // ".../img-categoria/7_Bebidas.jpg".
            String URLImagen = "https://store.example/assets/img-categoria/"+fImagen;
            // The download runs in the background, and DownloadImage shows the picture when it
            // ends. On failure the ImageView is left empty.
            task.execute(URLImagen);
        }
    }

    /**
     * Sends a save by POSTing idtema, the escaped name, fImagen as Imagen, and encodedImage. These
     * fields are read on the background thread, not when the button is tapped. Only the first line
     * of the reply is read.
     */
    private void GuardarCategoriasWeb(String urlWebService) {
        class GuardarCategoriasWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    GuardarCategorias(s);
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

                    //Añadimos los datos a enviar
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&" + URLEncoder.encode("categoria", "UTF-8") + "=" + URLEncoder.encode(fCategoria, "UTF-8");
                    // On a save without a new picture, this is the name from the last lookup, or
                    // empty after a reset or an earlier save.
                    data += "&" + URLEncoder.encode("Imagen", "UTF-8") + "=" + URLEncoder.encode(fImagen, "UTF-8");
                    // It is empty when no image was chosen, so the field is sent with no value.
                    data += "&" + "encodedImage"+ "=" + URLEncoder.encode(encodedImage, "UTF-8");
                    //enviamos
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write( data );
                    wr.flush();

                    //Obtemos la respuesta
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    // The text the user sees is "OK. " followed by this line. On an exception null
                    // is returned and an error is shown.
                    return bufferedReader.readLine();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        GuardarCategoriasWeb GuardarCategoriasWeb1 = new GuardarCategoriasWeb();
        GuardarCategoriasWeb1.execute();
    }

    /**
     * Clears the name and picture after a save. The spinner selection is left as it was. A failed
     * request keeps the form.
     */
    private void GuardarCategorias(String msj) throws JSONException {
        if (msj == null) {
            playError();
            Mensaje("Error al guardar", "");
            return;
        }
        Mensaje("OK. "+msj,"");
        eCategoria.setText("");
        eCategoria.requestFocus();
        fImagen = "";
        lImagen = false;
        ImageView imgFotoPerfil = (ImageView) findViewById(R.id.picImageView);
        imgFotoPerfil.setImageResource(android.R.color.transparent);
    }

    /**
     * Sends a delete by POSTing idtema and the escaped name. It returns the first reply line, or
     * null on any exception, including a 15-second timeout.
     */
    private void EliminarCategoriasWeb(String urlWebService) {
        class EliminarCategoriasWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s) {
                try {
                    EliminarCategorias(s);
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
                    //Añadimos los datos a enviar
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&" + URLEncoder.encode("categoria", "UTF-8") + "=" + URLEncoder.encode(fCategoria, "UTF-8");
                    //enviamos
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write( data );
                    wr.flush();
                    //Obtemos la respuesta
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    return bufferedReader.readLine();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        EliminarCategoriasWeb EliminarCategoriasWeb1 = new EliminarCategoriasWeb();
        EliminarCategoriasWeb1.execute();
    }

    /**
     * Mirrors GuardarCategorias. A null reply plays the error sound and keeps the form. Otherwise
     * the server's line is shown after "OK. " and the name and picture are cleared. The list is
     * reloaded by the dialog handler that started the delete, not here.
     */
    private void EliminarCategorias(String msj) throws JSONException {
        if (msj == null) {
            playError();
            Mensaje("Error al Eliminar", "");
            return;
        }
        Mensaje("OK. "+msj,"");
        eCategoria.setText("");
        fImagen = "";
        lImagen = false;
        ImageView imgFotoPerfil = (ImageView) findViewById(R.id.picImageView);
        imgFotoPerfil.setImageResource(android.R.color.transparent);
    }




    /**
     * Deletes any earlier fotocat.jpg, then opens the camera. No output file is passed, so the
     * camera returns only a small bitmap in the result's "data" extra, which onActivityResult
     * writes to the file. namefoto only chooses which file is deleted.
     */
    public  void tomarCaptureImagen(String namefoto){
        String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "StoreApp");
        if(!imagesFolder.exists()){
            imagesFolder.mkdir();
        }
        // If the folder cannot be created, an error is shown but the camera still opens.
        if(imagesFolder.exists() == false){
            playError();
            showError("Carpeta NO Creada: "+sdcard+"/StoreApp");
        }
        File image = new File(imagesFolder, namefoto);
        if (image.exists()){
            image.delete();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAMERA);
    }


    /**
     * Deletes the old temp file and opens a picker for any openable image. The chosen content Uri
     * returns to onActivityResult under REQUEST_IMAGE.
     */
    public  void SeleccionarImagen(String namefoto){
        String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "StoreApp");
        if(!imagesFolder.exists()){
            imagesFolder.mkdir();
        }
        if(imagesFolder.exists() == false){
            playError();
            showError("Carpeta NO Creada: "+sdcard+"/StoreApp");
        }
        File image = new File(imagesFolder, namefoto);
        if (image.exists()){
            image.delete();
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_IMAGE);
    }

    /**
     * Both branches scale the result to 320x320 and write it over the temp file. Errors are
     * told; the file may then be missing, and saving sends no image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap imageBitmap;
        ImageView imgFotoPerfil = (ImageView) findViewById(R.id.picImageView);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The Uri is opened read-only through the content resolver, which also works for
                // providers that give no file path.
                Uri mImageUri = data.getData();
                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(mImageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                    // The full-size image is decoded and shown unscaled in the preview, while only
                    // the scaled copy goes to the file.
                    imageBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();

                    imgFotoPerfil.setImageBitmap(imageBitmap);
                    // Scaling to a fixed 320x320 ignores the aspect ratio, so a 640x480 picture is
                    // squeezed into a square.
                    Bitmap imageScaled  = Bitmap.createScaledBitmap(imageBitmap, 320, 320, true);
                    String Ruta = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/StoreApp/fotocat.jpg";
                    try {
                        FileOutputStream out = new FileOutputStream(Ruta);
                        imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        // A write failure plays the error sound and shows "Foto NO Guardada",
                        // while the preview still shows the picture.
                        out.close();
                    } catch (Exception e) { playError(); showError("Foto NO Guardada"); }
                }
                catch (IOException e) { playError(); showError("Foto NO Guardada"); }
            }
        }else if (requestCode == REQUEST_IMAGE_CAMERA) {
                if (resultCode == RESULT_OK) {
                    // The camera's thumbnail comes from the "data" extra. A cancelled capture
                    // returns another result code, writes nothing and leaves fotocat.jpg absent.
                    imageBitmap = (Bitmap) data.getExtras().get("data");
                    imgFotoPerfil.setImageBitmap(imageBitmap);
                    Bitmap imageScaled  = Bitmap.createScaledBitmap(imageBitmap, 320, 320, true);
                    String Ruta = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/StoreApp/fotocat.jpg";
                try {
                    FileOutputStream out = new FileOutputStream(Ruta);
                    imageScaled.compress(Bitmap.CompressFormat.JPEG,100, out);
                    out.close();
                } catch (Exception e) { playError(); showError("Foto NO Guardada"); }
            }
        }
    }

    private String displayName(Uri uri) {
        String uriString = uri.toString();
        File myFile = new File(uriString);
        myFile.getAbsolutePath();
        String displayName = null;
        if (uriString.startsWith("content://")) {
            Cursor cursor = null;
            try {
                cursor = this.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (uriString.startsWith("file://")) {
            displayName = myFile.getName();
        }
        return displayName;
    }



    /**
     * Loads a bitmap from a URL off the UI thread and puts it in the preview view. A bad URL, an
     * I/O error or undecodable data produces null, which clears the view.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... imageurls) {
            try {
                URL url = new URL(imageurls[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();
                InputStream in = httpURLConnection.getInputStream();
                // decodeStream returns null when the body is not an image, for example an HTML
                // page.
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                return myBitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap myBitmap) {
            // The view is looked up when the task ends, so the picture goes into this activity's
            // current preview.
            ImageView myImage = (ImageView) findViewById(R.id.picImageView);
            myImage.setImageBitmap(myBitmap);
        }
    }




}
