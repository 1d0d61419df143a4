/*
 * Lets a user edit one product's size, description, features and up to six pictures, which are
 * loaded from and saved to a web service. onCreate reads the theme id from shared preferences and
 * the product code from the launching intent, then starts two background POST requests: one fills
 * the size spinner, and the other fills the fields and starts the picture downloads. Picking a
 * picture goes from Imagenes to a camera or gallery activity and then to onActivityResult, which
 * shows the picture and writes a 320×320 JPEG named fotoN.jpg into a folder under the app's DCIM
 * files directory; nImagen says which slot N is meant. The save button reads those files back,
 * Base64-encodes them and posts every field in one form request, and the first line of the reply
 * is shown in a dialog.
 */
package net.qualetec.www.accasofttiendas;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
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

/**
 * Screen state lives in instance fields that the click handlers, the AsyncTask callbacks and
 * onActivityResult all read and write on the main thread; each background task reads the fields it
 * sends when it runs.
 */
public class Producto extends AppCompatActivity {
    /**
     * Theme id from the "ArchivoSPT" preferences, or empty if none is stored; it is the first
     * field of every request.
     */
    String fIdTema = "";
    String fNTalla = "";
    /**
     * Product code from the intent extra "EXTRA_CODPROD". If the intent has no extras it stays
     * empty, and the save button then sends nothing.
     */
    String fCodigoProd = "";
    String fDetalleProd = "";
    String fCaracteristicaProd = "";
    /**
     * Server file names of picture slots 2 to 7. They are filled from the product reply and
     * replaced with a theme-and-code name when a new picture in that slot is encoded.
     */
    String fImagen2 = "";
    String fImagen3 = "";
    String fImagen4 = "";
    String fImagen5 = "";
    String fImagen6 = "";
    String fImagen7 = "";
    /**
     * Base64 JPEG text for slots 2 to 7, posted on save. Each is reset to empty before encoding,
     * so an empty value means that no new picture was sent for that slot.
     */
    String encodedImage2 = "";
    String encodedImage3 = "";
    String encodedImage4 = "";
    String encodedImage5 = "";
    String encodedImage6 = "";
    String encodedImage7 = "";
    /**
     * SpinnerValueNTalla is static, so it outlives this activity and holds the last size the user
     * selected; the save path reads the spinner directly instead.
     */
    Spinner myspinnerNTalla;public static String SpinnerValueNTalla = "";
    EditText eDetalleProd,eCaracteristicaProd;
    MediaPlayer mp;
    /**
     * Both permission request codes are 100, so onRequestPermissionsResult cannot tell the storage
     * reply from the camera reply.
     */
    private static final int PERMISSION_REQUEST_CODE_CAMARA = 100;
    private static final int PERMISSION_REQUEST_CODE_ALMACENAMIENTO = 100;
    /**
     * Picture slot (2 to 7) chosen by the last photo button; onActivityResult uses it to pick the
     * view and the file name. Any other value, including the starting 0, falls through to slot 7
     * there.
     */
    int nImagen = 0;
    /**
     * Set to true once any picture was chosen through the Imagenes dialog, even if the camera or
     * gallery is then cancelled; after that, save encodes every slot file that exists, not only
     * the last one picked.
     */
    boolean lImagen = false;
    /**
     * Distinct codes 100 and 101 let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_IMAGE_CAMERA = 101;

    /**
     * Backing list of the size spinner; index 0 is always the "Talla" placeholder, which save
     * turns into an empty size.
     */
    List<String> OpcSpinnerNTalla;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.producto);

        // An absent key yields "", which makes the save guard refuse to send.
        SharedPreferences recuperarpreferencias = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        fIdTema = recuperarpreferencias.getString("DatoIdTema", "");

        // The placeholder is added before the adapter is built, so the spinner has one row while
        // the size request is still running.
        OpcSpinnerNTalla = new ArrayList<String>();OpcSpinnerNTalla.add("Talla");


        myspinnerNTalla = (Spinner) findViewById(R.id.spinnerTalla);
        ArrayAdapter<String> spinn = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, OpcSpinnerNTalla);
        myspinnerNTalla.setAdapter(spinn);
        myspinnerNTalla.setSelection(0);
        myspinnerNTalla.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs on every selection, including the one the framework reports after
                // setSelection calls from the JSON handlers.
                SpinnerValueNTalla = (String) myspinnerNTalla.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            // These two methods are not part of OnItemSelectedListener, so the spinner never calls
            // them through the listener.
            public void setSelection(int position, boolean animate)
            {
                myspinnerNTalla.setSelection(position, animate);
            }

            public int getSelectedItemPosition()
            {
                return myspinnerNTalla.getSelectedItemPosition();
            }
        });



        eDetalleProd = (EditText) findViewById(R.id.eDetalleProd);
        // setRawInputType changes the input type without changing how the text is shown, so both
        // fields accept line breaks.
        eDetalleProd.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        eCaracteristicaProd = (EditText) findViewById(R.id.eCaracteristicaProd);
        eCaracteristicaProd.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        Bundle extras=getIntent().getExtras();
        if(extras != null){
            fCodigoProd = extras.getString("EXTRA_CODPROD");
        }

        // Both requests go through AsyncTask.execute, which runs tasks one at a time in the order
        // they were started, so the size list is normally filled before the product reply tries to
        // select its size.
        CargarTallasWeb("https://shop.example/androidapp/cargartallas.php");
        CargarProductoWeb("https://shop.example/androidapp/cargarproducto.php");


        ImageView btnFoto2 = (ImageView) findViewById(R.id.btnFoto2);
        btnFoto2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                // On Android 6 and later, runtime permissions are requested before the chooser
                // opens; the dialog opens at once without waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();

                }
                // nImagen must be set before the dialog starts an activity, because
                // onActivityResult reads it to know which slot the result belongs to.
                nImagen = 2;
                Imagenes("2");
            }
        });

        ImageView btnFoto3 = (ImageView) findViewById(R.id.btnFoto3);
        btnFoto3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();

                }
                nImagen = 3;
                Imagenes("3");
            }
        });

        ImageView btnFoto4 = (ImageView) findViewById(R.id.btnFoto4);
        btnFoto4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();

                }
                nImagen = 4;
                Imagenes("4");
            }
        });

        ImageView btnFoto5 = (ImageView) findViewById(R.id.btnFoto5);
        btnFoto5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();

                }
                nImagen = 5;
                Imagenes("5");
            }
        });

        ImageView btnFoto6 = (ImageView) findViewById(R.id.btnFoto6);
        btnFoto6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();

                }
                nImagen = 6;
                Imagenes("6");
            }
        });

        ImageView btnFoto7 = (ImageView) findViewById(R.id.btnFoto7);
        btnFoto7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();

                }
                nImagen = 7;
                Imagenes("7");
            }
        });


        // Save builds the request fields from the screen and the picture files and then posts
        // them. It needs a theme id and a product code, or it does nothing.
        ImageView btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();

                }

                // The placeholder row means "no size", so it is sent as an empty string.
                fNTalla = (String)myspinnerNTalla.getSelectedItem();
                if (fNTalla.equals("Talla")) {
                    fNTalla = "";
                }


                // Single quotes are prefixed with a backslash before URL encoding; for example,
                // the text it's is sent as it\'s.
                fDetalleProd = eDetalleProd.getText().toString().trim().replace("'","\\'");
                fCaracteristicaProd = eCaracteristicaProd.getText().toString().trim().replace("'","\\'");

                // getExternalFilesDir is app-specific storage; the same folder path is built in
                // every method that reads or writes fotoN.jpg.
                String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                File imagesFolder = new File(sdcard, "QualeTecApp");
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdir();
                }
                // If the folder still does not exist after mkdir, the user is told, but the save
                // goes on and simply finds no picture files.
                if (!imagesFolder.exists()) {
                    playError();showError("Carpeta NO Creada: " + sdcard + "/QualeTecApp"); }



                // The single & evaluates both sides, and the result is the same as &&. With either
                // value empty, nothing is sent and nothing is shown.
                if(!fIdTema.equals("") & !fCodigoProd.equals("")) {


                    encodedImage2 = "";
                    File image = new File(imagesFolder, "foto2.jpg");
                    // A slot file exists only if it was written after the product loaded, because
                    // CargarProductoJson and the pickers delete fotoN.jpg first. A zero-length
                    // file is skipped.
                    if (image.exists() && image.length() > 0 && lImagen == true) {
                        int newWidth  = 320;
                        int newHeight = 320;
                        // Server name for the new picture; for example, theme "7" and code "A10"
                        // give "7_A102.jpg" for slot 2 and "7_A103.jpg" for slot 3.
                        fImagen2 = fIdTema+"_"+fCodigoProd+"2.jpg";
                        Bitmap foto = BitmapFactory.decodeFile(sdcard + "/QualeTecApp/foto2.jpg");
                        // The file is already 320×320 from onActivityResult, so this rescale to
                        // the same size keeps its dimensions.
                        Bitmap imageScaled = Bitmap.createScaledBitmap(foto, newWidth, newHeight, true);

                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // JPEG quality 100 keeps as much detail as JPEG allows, at the cost of
                            // a larger upload.
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            // Base64.DEFAULT inserts line breaks every 76 characters; the text is
                            // URL-encoded later, so they survive in the form body.
                            encodedImage2 = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                            File imagep = new File(imagesFolder, fImagen2);
                            // Removes any local file that carries the server name, so the folder
                            // keeps only the fotoN.jpg working copies.
                            if (imagep.exists()) { imagep.delete(); }
                        } catch (Exception e) {
                            Log.e("Image", e.getMessage(), e);
                        }
                    }
                    // Slots 3 to 7 repeat the slot 2 steps, each with its own file, name field and
                    // encoded field.
                    encodedImage3 = "";
                    File image3 = new File(imagesFolder, "foto3.jpg");
                    if (image3.exists() && image3.length() > 0 && lImagen == true) {
                        int newWidth  = 320;
                        int newHeight = 320;
                        fImagen3 = fIdTema+"_"+fCodigoProd+"3.jpg";
                        Bitmap foto = BitmapFactory.decodeFile(sdcard + "/QualeTecApp/foto3.jpg");
                        Bitmap imageScaled = Bitmap.createScaledBitmap(foto, newWidth, newHeight, true);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            encodedImage3 = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                            File imagep = new File(imagesFolder, fImagen3);
                            if (imagep.exists()) { imagep.delete(); }
                        } catch (Exception e) {
                            Log.e("Image", e.getMessage(), e);
                        }
                    }
                    encodedImage4 = "";
                    File image4 = new File(imagesFolder, "foto4.jpg");
                    if (image4.exists() && image4.length() > 0 && lImagen == true) {
                        int newWidth  = 320;
                        int newHeight = 320;
                        fImagen4 = fIdTema+"_"+fCodigoProd+"4.jpg";
                        Bitmap foto = BitmapFactory.decodeFile(sdcard + "/QualeTecApp/foto4.jpg");
                        Bitmap imageScaled = Bitmap.createScaledBitmap(foto, newWidth, newHeight, true);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            encodedImage4 = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                            File imagep = new File(imagesFolder, fImagen4);
                            if (imagep.exists()) { imagep.delete(); }
                        } catch (Exception e) {
                            Log.e("Image", e.getMessage(), e);
                        }
                    }
                    encodedImage5 = "";
                    File image5 = new File(imagesFolder, "foto5.jpg");
                    if (image5.exists() && image5.length() > 0 && lImagen == true) {
                        int newWidth  = 320;
                        int newHeight = 320;
                        fImagen5 = fIdTema+"_"+fCodigoProd+"5.jpg";
                        Bitmap foto = BitmapFactory.decodeFile(sdcard + "/QualeTecApp/foto5.jpg");
                        Bitmap imageScaled = Bitmap.createScaledBitmap(foto, newWidth, newHeight, true);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            encodedImage5 = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                            File imagep = new File(imagesFolder, fImagen5);
                            if (imagep.exists()) { imagep.delete(); }
                        } catch (Exception e) {
                            Log.e("Image", e.getMessage(), e);
                        }
                    }
                    encodedImage6 = "";
                    File image6 = new File(imagesFolder, "foto6.jpg");
                    if (image6.exists() && image6.length() > 0 && lImagen == true) {
                        int newWidth  = 320;
                        int newHeight = 320;
                        fImagen6 = fIdTema+"_"+fCodigoProd+"6.jpg";
                        Bitmap foto = BitmapFactory.decodeFile(sdcard + "/QualeTecApp/foto6.jpg");
                        Bitmap imageScaled = Bitmap.createScaledBitmap(foto, newWidth, newHeight, true);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            encodedImage6 = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                            File imagep = new File(imagesFolder, fImagen6);
                            if (imagep.exists()) { imagep.delete(); }
                        } catch (Exception e) {
                            Log.e("Image", e.getMessage(), e);
                        }
                    }
                    encodedImage7 = "";
                    File image7 = new File(imagesFolder, "foto7.jpg");
                    if (image7.exists() && image7.length() > 0 && lImagen == true) {
                        int newWidth  = 320;
                        int newHeight = 320;
                        fImagen7 = fIdTema+"_"+fCodigoProd+"7.jpg";
                        Bitmap foto = BitmapFactory.decodeFile(sdcard + "/QualeTecApp/foto7.jpg");
                        Bitmap imageScaled = Bitmap.createScaledBitmap(foto, newWidth, newHeight, true);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            encodedImage7 = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                            File imagep = new File(imagesFolder, fImagen7);
                            if (imagep.exists()) { imagep.delete(); }
                        } catch (Exception e) {
                            Log.e("Image", e.getMessage(), e);
                        }
                    }

                    // The post reads the f* and encodedImage* fields when the background task
                    // runs, so every assignment above must come before this call.
                    GuardarProductoWeb("https://shop.example/androidapp/guardarproducto.php");
                    eDetalleProd.requestFocus();



                }

            }});


        ImageView btnTallas = (ImageView) findViewById(R.id.btnTallas);
        btnTallas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {playClick();
                // The sizes screen is started and a short "Ayuda" toast appears over the change of
                // screen.
                startActivity(new Intent(Producto.this, Tallas.class)); showError("Ayuda"); }});


        ImageView btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Requests read-storage and camera permissions that are not yet granted, one request per
     * permission. It returns true only when both were missing and both were requested, and false
     * otherwise. The rationale test for storage asks about WRITE_EXTERNAL_STORAGE while the
     * request asks for READ_EXTERNAL_STORAGE.
     */
    private boolean checkPermission() {
        boolean lPermisoA = false;
        boolean lPermisoC = false;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "El permiso de escritura de almacenamiento externo nos permite guardar archivos." +
                                " Permita este permiso en la Configuración de la aplicación.", Toast.LENGTH_LONG).show();
            }
            // requestPermissions returns at once; the answer arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE_ALMACENAMIENTO);
            lPermisoA = true;
        }


        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                Toast.makeText(this, "El permiso de Camara nos permite acceso." +
                                " Permita este permiso en la Configuración de la aplicación.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE_CAMARA);
            lPermisoC = true;
        }

        // For example, with storage granted and camera missing, lPermisoA is false and lPermisoC
        // is true, so the result is false.
        if (lPermisoA && lPermisoC) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Code 100 covers both the storage and the camera request. Only the first grant result is
     * checked, and the outcome is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_ALMACENAMIENTO:
                // An empty grantResults array is treated as a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");

                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Posts idtema and turns the reply into spinner rows; the nested task class is local, so it
     * captures urlWebService and reads fIdTema when it runs.
     */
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
                    CargarTallasJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {

                    URL url = new URL(urlWebService );
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Connect and read each time out after 5 seconds; a timeout goes to the catch
                    // below.
                    con.setReadTimeout(5000);
                    con.setConnectTimeout(5000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestProperty("charset", "utf-8");

                    // Enviando parametro al servidor
                    String data  = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    // The body is application/x-www-form-urlencoded style text, for example
                    // idtema=7.
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    wr.close();

                    // Reading the input stream sends the request and waits for the reply; the
                    // lines are joined with "\n" and trimmed, so a one-line JSON array comes back
                    // unchanged.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();

                    return sb.toString().trim();

                } catch (Exception e) {
                    // This text is not JSON, so CargarTallasJson fails to parse it, shows "Error
                    // al cargar" and leaves only the placeholder row.
                    return "Error al Cargar Talla";
                }
            }
        }

        CargarTallasWeb CargarTallasWebJson = new CargarTallasWeb();
        CargarTallasWebJson.execute();
    }

    /**
     * Rebuilds the size list from a JSON array of objects with an NTALLA key. For example,
     * [{"NTALLA":" M "},{"NTALLA":"L"}] gives the rows "Talla", "M", "L". A parse error partway
     * through keeps the rows added so far.
     */
    private void CargarTallasJson(String json) throws JSONException {
        OpcSpinnerNTalla.clear();
        OpcSpinnerNTalla.add("Talla");
        myspinnerNTalla.setSelection(0);
        try {

            // The throws clause is never used here, because every exception is caught inside this
            // method.
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                OpcSpinnerNTalla.add(obj.getString("NTALLA").trim());

            }
        } catch (Exception e) {
            e.printStackTrace();
            playError();
            showError("Error al cargar");
        }
        // The spinner is told of the new entries, so it shows and counts them all.
        ((ArrayAdapter) myspinnerNTalla.getAdapter()).notifyDataSetChanged();
    }


    /**
     * Posts idtema and CodigoProd and passes the reply text, or null after any exception, to
     * CargarProductoJson on the main thread.
     */
    private void CargarProductoWeb(String urlWebService) {
        class CargarProductoWeb extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    CargarProductoJson(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // A 15-second limit for connect and read, longer than the 5 seconds used for
                    // sizes.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Enviando parametro al servidor
                    String data  = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    // Keys are joined with &; for example idtema=7&CodigoProd=A10.
                    data +=  "&" + URLEncoder.encode("CodigoProd", "UTF-8") + "=" + URLEncoder.encode(fCodigoProd, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }

                    return sb.toString().trim();
                } catch (Exception e) {
                    // null makes new JSONArray throw in CargarProductoJson, which reports the
                    // error and keeps the current field values.
                    return null;
                }
            }
        }

        CargarProductoWeb CargarProductoWebJson = new CargarProductoWeb();
        CargarProductoWebJson.execute();
    }

    /**
     * Fills the fields from the product reply, selects the matching size, clears old local picture
     * files and starts one download per server picture name. The steps after the try run even when
     * parsing failed, using whatever the fields held before.
     */
    private void CargarProductoJson(String json) throws JSONException {
        try {
            // A null or non-JSON response throws here and is caught, which tells the user, and the
            // fields keep their previous values. If the array has several rows, the last one wins.
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);

                // Missing keys throw JSONException, which stops the loop and leaves the earlier
                // keys of that row already assigned.
                fNTalla = obj.getString("NTALLA").trim();
                fDetalleProd   = obj.getString("DETALLEPROD").trim();
                fCaracteristicaProd   = obj.getString("CARACTERISTICAPROD").trim();
                fImagen2  = obj.getString("IMAGEN2").trim();
                fImagen3  = obj.getString("IMAGEN3").trim();
                fImagen4  = obj.getString("IMAGEN4").trim();
                fImagen5  = obj.getString("IMAGEN5").trim();
                fImagen6  = obj.getString("IMAGEN6").trim();
                fImagen7  = obj.getString("IMAGEN7").trim();

            }

        } catch (Exception e) {
            e.printStackTrace();
            playError();
            showError("Error al cargar");
        }

        // The selection starts at the placeholder; if no row equals fNTalla, for example because
        // the size list failed to load, "Talla" stays selected.
        SpinnerAdapter adapterntalla = myspinnerNTalla.getAdapter();
        myspinnerNTalla.setSelection(0);
        for (int i = 0; i < adapterntalla.getCount(); i++) {
            // getItemAtPosition returns the adapter's String row, so equals compares the text
            // exactly, case included.
            if (myspinnerNTalla.getItemAtPosition(i).equals(fNTalla)) {
                myspinnerNTalla.setSelection(i);
            }
        }


        // The same folder as the save path; the fotoN.jpg files are removed here so that a later
        // save only encodes pictures picked after this load.
        String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "QualeTecApp");
        if (!imagesFolder.exists()) {
            imagesFolder.mkdir();
        }
        if (!imagesFolder.exists()) {
            playError();showError("Carpeta NO Creada: " + sdcard + "/QualeTecApp"); }

        // Each slot's old working file is deleted whether or not the server has a picture for it.
        File image = new File(imagesFolder, "foto2.jpg");
        if (image.exists()) {  image.delete();}

        // An empty server name starts no download, so that view keeps whatever it showed before.
        if (!fImagen2.equals("")) {
            DownloadImage task = new DownloadImage();
            // The downloads run in the background, one after another, and each picture is shown
            // in its view when it arrives. If a download fails, the view is cleared.
            task.myImage = (ImageView) findViewById(R.id.picImageView2);
            task.execute("https://shop.example/assets/img-products/" + fImagen2);
        }

        File image3 = new File(imagesFolder, "foto3.jpg");
        if (image3.exists()) {  image3.delete(); }

        if (!fImagen3.equals("")) {
            DownloadImage task = new DownloadImage();
            task.myImage = (ImageView) findViewById(R.id.picImageView3);
            task.execute("https://shop.example/assets/img-products/" + fImagen3);        }

        File image4 = new File(imagesFolder, "foto4.jpg");
        if (image4.exists()) {  image4.delete(); }

        if (!fImagen4.equals("")) {
            DownloadImage task = new DownloadImage();
            task.myImage = (ImageView) findViewById(R.id.picImageView4);
            task.execute("https://shop.example/assets/img-products/" + fImagen4);        }

        File image5 = new File(imagesFolder, "foto5.jpg");
        if (image5.exists()) {  image5.delete(); }

        if (!fImagen5.equals("")) {
            DownloadImage task = new DownloadImage();
            task.myImage = (ImageView) findViewById(R.id.picImageView5);
            task.execute("https://shop.example/assets/img-products/" + fImagen5);        }

        File image6 = new File(imagesFolder, "foto6.jpg");
        if (image6.exists()) {  image6.delete(); }

        if (!fImagen6.equals("")) {
            DownloadImage task = new DownloadImage();
            task.myImage = (ImageView) findViewById(R.id.picImageView6);
            task.execute("https://shop.example/assets/img-products/" + fImagen6);        }

        File image7 = new File(imagesFolder, "foto7.jpg");
        if (image7.exists()) {  image7.delete(); }

        if (!fImagen7.equals("")) {
            DownloadImage task = new DownloadImage();
            task.myImage = (ImageView) findViewById(R.id.picImageView7);
            task.execute("https://shop.example/assets/img-products/" + fImagen7);
        }

        // The text fields are filled while the image downloads go on.
        eDetalleProd.setText(fDetalleProd);
        eCaracteristicaProd.setText(fCaracteristicaProd);
    }

    /**
     * Shows a dialog with no title or message, only a positive button whose label is Msj1;
     * pressing it shows Msj2 as a toast unless Msj2 is empty.
     */
    public void Mensaje(String Msj1,String Msj2){
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) {
            return;
        }
        // Producto.this gives the builder the activity context a dialog needs; the anonymous
        // listener also reads Msj2, which is effectively final.
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Producto.this);
        alertDialog2.setPositiveButton(Msj1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!Msj2.equals("")) {
                    showError(Msj2);
                }
            }
        });alertDialog2.show();
    }

    /**
     * Offers camera, gallery or back for picture slot cFoto; for example "4" gives "foto4.jpg".
     * That name is only used to delete the old file, while the new file's name comes from nImagen
     * in onActivityResult.
     */
    public void Imagenes(String cFoto ) {
        final String cNameFoto = "foto"+cFoto+".jpg";
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Producto.this);
        alertDialog.setPositiveButton("Camara", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // lImagen is set when the choice is made, before the other activity
                        // returns a result.
                        tomarCaptureImagen(cNameFoto);lImagen = true; }
                });
        alertDialog.setNegativeButton("Galería", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { SeleccionarImagen(cNameFoto);lImagen = true; }});
        alertDialog.setNeutralButton("Regresar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Back only plays the click sound; nImagen keeps the value the photo button gave
                // it.
                playClick();
            }});alertDialog.show();
    }

    /**
     * Short toasts are used both for errors and for plain notices such as "Ayuda".
     */
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call creates a new player that frees itself when the sound ends; mp holds only the
     * latest one.
     */
    public void playClick(){
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click); mp.setOnCompletionListener(MediaPlayer::release); mp.start();
    }

    public void playError(){
        mp = MediaPlayer.create(getApplicationContext(), R.raw.error); mp.setOnCompletionListener(MediaPlayer::release); mp.start();
    }

    /**
     * Posts every product field and the six encoded pictures in one form request, and passes the
     * first line of the reply, or null after any exception, to GuardarProducto on the main thread.
     */
    private void GuardarProductoWeb(String urlWebService) {
        class GuardarProductoWeb extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() { super.onPreExecute(); }

            @Override
            protected void onPostExecute(String s) {
                // GuardarProducto is called before super.onPostExecute, and its JSONException is
                // only logged.
                try {
                    GuardarProducto(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {

                    // A 15-second connect and read limit; a large Base64 body may take longer than
                    // that to send, and a timeout ends in null.
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Enviando parametro al servidor

                    String data  = URLEncoder.encode("idtema", "UTF-8") + "=" + URLEncoder.encode(fIdTema, "UTF-8");
                    // Field order: idtema, CodigoProd, NTalla, DetalleProd, CaracteristicaProd,
                    // Imagen2 to Imagen7, then encodedImage2 to encodedImage7. Empty values are
                    // still sent, as key= with nothing after it.
                    data +=  "&" + URLEncoder.encode("CodigoProd", "UTF-8") + "=" + URLEncoder.encode(fCodigoProd, "UTF-8");
                    data +=  "&" + URLEncoder.encode("NTalla", "UTF-8") + "=" + URLEncoder.encode(fNTalla, "UTF-8");
                    data +=  "&" + URLEncoder.encode("DetalleProd", "UTF-8") + "=" + URLEncoder.encode(fDetalleProd, "UTF-8");
                    data +=  "&" + URLEncoder.encode("CaracteristicaProd", "UTF-8") + "=" + URLEncoder.encode(fCaracteristicaProd, "UTF-8");
                    data +=  "&" + URLEncoder.encode("Imagen2", "UTF-8") + "=" + URLEncoder.encode(fImagen2, "UTF-8");
                    data +=  "&" + URLEncoder.encode("Imagen3", "UTF-8") + "=" + URLEncoder.encode(fImagen3, "UTF-8");
                    data +=  "&" + URLEncoder.encode("Imagen4", "UTF-8") + "=" + URLEncoder.encode(fImagen4, "UTF-8");
                    data +=  "&" + URLEncoder.encode("Imagen5", "UTF-8") + "=" + URLEncoder.encode(fImagen5, "UTF-8");
                    data +=  "&" + URLEncoder.encode("Imagen6", "UTF-8") + "=" + URLEncoder.encode(fImagen6, "UTF-8");
                    data +=  "&" + URLEncoder.encode("Imagen7", "UTF-8") + "=" + URLEncoder.encode(fImagen7, "UTF-8");
                    // These keys are written without encoding because they contain only letters
                    // and digits; the Base64 values are encoded so that +, / and = reach the
                    // server intact.
                    data += "&encodedImage2=" + URLEncoder.encode(encodedImage2, "UTF-8");
                    data += "&encodedImage3=" + URLEncoder.encode(encodedImage3, "UTF-8");
                    data += "&encodedImage4=" + URLEncoder.encode(encodedImage4, "UTF-8");
                    data += "&encodedImage5=" + URLEncoder.encode(encodedImage5, "UTF-8");
                    data += "&encodedImage6=" + URLEncoder.encode(encodedImage6, "UTF-8");
                    data += "&encodedImage7=" + URLEncoder.encode(encodedImage7, "UTF-8");


                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Only the first reply line is returned; an empty body gives null, which is
                    // reported as a save error.
                    return bufferedReader.readLine();

                } catch (Exception e) {
                    return null;
                }
            }
        }

        GuardarProductoWeb GuardarProductoWeb = new GuardarProductoWeb();
        GuardarProductoWeb.execute();
    }

    /**
     * A reply is shown after "OK. ". A failed request (null) is shown as an error.
     */
    private void GuardarProducto(String msj) throws JSONException {
        if (msj == null) {
            playError();
            Mensaje("Error al guardar", "");
            return;
        }
        Mensaje("OK. "+msj,"");
    }


    /**
     * Deletes the old slot file and opens the camera. With no output URI given,
     * ACTION_IMAGE_CAPTURE returns only a small thumbnail in the result's "data" extra, which is
     * what onActivityResult reads.
     */
    public  void tomarCaptureImagen(String namefoto) {

        String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "QualeTecApp");
        if (!imagesFolder.exists()) {
            imagesFolder.mkdir();
        }
        if (!imagesFolder.exists()) {
            playError();showError("Carpeta NO Creada: " + sdcard + "/QualeTecApp"); }
        File image = new File(imagesFolder, namefoto);
        // Deleting first means that a cancelled capture leaves the slot with no file, so save will
        // not resend an older picture for it.
        if (image.exists()) {  image.delete();}

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAMERA);

    }

    /**
     * Deletes the old slot file and opens a document picker limited to openable image content; the
     * chosen URI comes back to onActivityResult with code REQUEST_IMAGE.
     */
    public  void SeleccionarImagen(String namefoto) {
        String sdcard = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "QualeTecApp");
        if (!imagesFolder.exists()) {
            imagesFolder.mkdir();
        }
        if (!imagesFolder.exists()) {
            playError();showError("Carpeta NO Creada: " + sdcard + "/QualeTecApp"); }
        File image = new File(imagesFolder, namefoto);
        if (image.exists()) {  image.delete();}

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_IMAGE);
    }

    /**
     * Shows the returned picture in slot nImagen's view and saves a 320×320 JPEG copy as fotoN.jpg
     * for the save button. Results that are not RESULT_OK, or that have other request codes,
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageView imgFotoPerfil;
        String cImagen;
        // For example, nImagen 4 picks picImageView4 and "foto4.jpg"; any value outside 2 to 6
        // maps to slot 7.
        if (nImagen == 2) { imgFotoPerfil = (ImageView) findViewById(R.id.picImageView2); cImagen = "foto2.jpg";}
        else if (nImagen == 3) { imgFotoPerfil = (ImageView) findViewById(R.id.picImageView3); cImagen = "foto3.jpg";}
        else if (nImagen == 4) { imgFotoPerfil = (ImageView) findViewById(R.id.picImageView4); cImagen = "foto4.jpg";}
        else if (nImagen == 5) { imgFotoPerfil = (ImageView) findViewById(R.id.picImageView5); cImagen = "foto5.jpg";}
        else if (nImagen == 6) { imgFotoPerfil = (ImageView) findViewById(R.id.picImageView6); cImagen = "foto6.jpg";}
        else { imgFotoPerfil = (ImageView) findViewById(R.id.picImageView7); cImagen = "foto7.jpg"; }
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                int newWidth  = 320;
                int newHeight = 320;
                // With RESULT_OK, the picker puts the chosen content URI in the intent's data.
                Uri mImageUri = data.getData();

                try {
                    // Opening a file descriptor through the content resolver reads images from any
                    // provider, not only files on a path.
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mImageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap imageBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                    imgFotoPerfil.setImageBitmap(imageBitmap);
                    // Width and height are both forced to 320, so a 4000×3000 photo is stretched
                    // to a square instead of keeping its 4:3 ratio.
                    Bitmap imageScaled = Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
                    String Ruta = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/QualeTecApp/" + cImagen;
                    try {

                        // The folder was created by SeleccionarImagen; if it does not exist, the
                        // stream fails and "Foto NO Guardada" is shown.
                        FileOutputStream out = new FileOutputStream(Ruta);
                        imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (Exception e) { playError(); showError("Foto NO Guardada"); }
                } catch (IOException e) { playError(); showError("Foto NO Guardada"); }
            }
        } else if (requestCode == REQUEST_IMAGE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                int newWidth  = 320;
                int newHeight = 320;
                // The camera thumbnail is scaled up or down to 320×320 and written the same way as
                // a gallery pick.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                imgFotoPerfil.setImageBitmap(imageBitmap);
                Bitmap imageScaled = Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
                String Ruta = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() +  "/QualeTecApp/"+cImagen;
                try {
                    FileOutputStream out = new FileOutputStream(Ruta);
                    imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (Exception e) { playError(); showError("Foto NO Guardada"); }
            }
        }
    }

    private String displayName(Uri uri) {
        String displayName = null;
        String uriString = uri.toString();
        File myFile = new File(uriString);
        String path = myFile.getAbsolutePath();
        if (uriString.startsWith("content://")) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        } else if (uriString.startsWith("file://")) {
            displayName = myFile.getName();
        }
        return displayName;
    }
    /**
     * Downloads one picture from the URL given to execute and puts it into myImage, which the
     * caller must set before execute.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        /** The view that shows the picture once it is downloaded. */
        ImageView myImage;

        /**
         * Only the first URL is used; any further arguments are ignored.
         */
        @Override
        protected Bitmap doInBackground(String... imageurls) {
            try {
                URL url = new URL(imageurls[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();
                InputStream in = httpURLConnection.getInputStream();
                // decodeStream returns null for data that is not an image, such as an error page,
                // and that null clears the view just like a failed connection.
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                return myBitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap myBitmap) {
            // Runs on the main thread, so setting the view here is allowed; myImage must not be
            // null.
            myImage.setImageBitmap(myBitmap);
        }
    }
}
