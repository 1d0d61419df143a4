/*
 * Edits a store's company profile and keeps it in two places: the "ArchivoSPT" preferences and a
 * web service. onCreate copies the stored values into thirteen text fields and five spinners, and
 * two background lookups fill the activity and country spinners. Entering a licence starts a third
 * lookup whose JSON record replaces the form, the preferences and the photo. The f-prefixed fields
 * are the state these paths share: onCreate seeds them, the save button and the licence reply
 * overwrite them, and the background tasks read them when they post. The company photo passes
 * through one cache file, ShopApp/fotoemp.jpg under the app's external DCIM folder, which the
 * camera, the gallery and DownloadImage write and the save step uploads.
 */
package net.qualetec.www.accasofttiendas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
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

public class BDConfigurar extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE_ALMACENAMIENTO = 100;
    private static final int PERMISSION_REQUEST_CODE_CAMARA = 100;
    /**
     * Request codes for the two picker activities; onActivityResult tells the gallery result from
     * the camera result by these values.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_IMAGE_CAMERA = 101;

    /**
     * Each is updated by its spinner's listener on every selection and lives on after the activity
     * is gone, because it is static; the save step reads the spinners directly, not these fields.
     */
    public static String SpinnerValueActE="";
    public static String SpinnerValuePais="";
    public static String SpinnerValueDelivery="";
    public static String SpinnerValueOpeCambio2Emp="";
    public static String SpinnerValueOpeCambio3Emp="";

    EditText eIdTema, eLicenciaEmp, eNombreEmp, eTelefonoEmp, eCorreoEmp, eDireccionEmp,   eMonedaEmp, eMoneda2Emp, eTipCambio2Emp, eMoneda3Emp, eTipCambio3Emp, eDepartamentoEmp, eMunicipioEmp ;
    Spinner myspinnerActE, myspinnerDelivery,  myspinnerOpeCambio2Emp, myspinnerOpeCambio3Emp, myspinnerPais ;
    MediaPlayer mp;

    /**
     * xIdTema keeps the id found at start, and an empty value marks a first configuration. ValorAE
     * and ValorPE are fields because the activity and country lists arrive later, and their
     * handlers need these values to reselect the stored entry.
     */
    String xIdTema="", fIdTema="", fImagen="", ValorAE="", ValorPE="";
    /**
     * Working copies of every profile value, in the escaped form that is stored and sent. Each of
     * the save button, the licence reply and onCreate writes them, and the upload task reads them
     * on its background thread.
     */
    String fLicencia="", fNombre="", fTelefono="", fCorreo="", fActividadE="", fDireccion="", fPais="", fMoneda="", fMoneda2="", fTipCambio2="", fOpeCambio2="", fMoneda3="", fTipCambio3="", fOpeCambio3="", fDepartamento="", fMunicipio="", fDelivery="";
    /**
     * Becomes true once a licence lookup has loaded a record; while it is true, the save step does
     * not encode the local photo for upload.
     */
    boolean lLicencia=false;

    /**
     * Lists that back the two server-filled spinners. They are kept as fields so the JSON handlers
     * can clear and refill the very list the adapter already holds.
     */
    List<String> OpcSpinnerActE;
    List<String> OpcSpinnerPais;

    /**
     * Base64 JPEG of the 320x320 photo, sent as the encodedImage form field; it stays empty when a
     * save carries no new photo.
     */
    String encodedImage="";
    /**
     * Set when the user chooses the camera or the gallery, and cleared after an upload or when
     * writing the picked photo to the cache fails.
     */
    boolean lImagen=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll lifts every main-thread StrictMode check, so disk or network calls made on the
        // UI thread are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // From Android 6.0 on, storage and camera access are runtime permissions; checkPermission
        // asks for whichever one is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                checkPermission();
            }
            checkPermission();
        }

        setContentView(R.layout.activity_config);

        // No stored id means the profile was never configured. InicioEmpresa is opened on top,
        // while this screen goes on building beneath it and stays on the back stack.
        SharedPreferences sharedprefP = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        xIdTema = sharedprefP.getString("DatoIdTema", "");
        if(xIdTema.equals("") ) {
            startActivity(new Intent(BDConfigurar.this, InicioEmpresa.class));
        }

        eIdTema = (EditText) findViewById(R.id.eIdTema);
        eIdTema.setInputType(InputType.TYPE_CLASS_TEXT);
        eIdTema.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eLicenciaEmp = (EditText) findViewById(R.id.eLicenciaEmp);
        // The password variation masks the licence as the user types it.
        eLicenciaEmp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eLicenciaEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);
        eLicenciaEmp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any action id other than KEYCODE_ENTER, which is the id given with the action
                // label, and IME_NULL starts the lookup. Those two ids are consumed and return
                // true with no lookup.
                if (actionId != KeyEvent.KEYCODE_ENTER && actionId != EditorInfo.IME_NULL) {
                    // Cleared before the lookup, so a reply with no record leaves the photo upload
                    // enabled on the next save.
                    lLicencia = false;
                    fLicencia = eLicenciaEmp.getText().toString().trim();
                    // An empty licence sends no request, and the keyboard is still hidden.
                    if(!fLicencia.equals("")) {
                        CargarLicenciaWeb("https://store.example/androidapp/cargarlicencia.php");
                    }
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(eLicenciaEmp.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    handled = true;
                }
                return handled;
            }
        });

        eNombreEmp = (EditText) findViewById(R.id.eNombreEmp);
        eNombreEmp.setInputType(InputType.TYPE_CLASS_TEXT);
        eNombreEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eTelefonoEmp = (EditText) findViewById(R.id.eTelefonoEmp);
        eTelefonoEmp.setInputType(InputType.TYPE_CLASS_TEXT);
        eTelefonoEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eCorreoEmp = (EditText) findViewById(R.id.eCorreoEmp);
        eCorreoEmp.setInputType(InputType.TYPE_CLASS_TEXT);
        eCorreoEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        // Position 0 holds a placeholder label; the save step turns that label back into "" before
        // it stores or sends it.
        OpcSpinnerActE =new ArrayList<String>();
        OpcSpinnerActE.add("Actividad Económica");
        myspinnerActE =(Spinner) findViewById(R.id.spinnerActE);
        myspinnerActE.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, OpcSpinnerActE));
        myspinnerActE.setSelection(0);
        myspinnerActE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerValueActE = (String)  myspinnerActE.getSelectedItem();

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
            // These two extra methods are not part of the listener interface; they only forward to
            // the spinner.
            public void setSelection (int position, boolean animate){ myspinnerActE.setSelection( position, animate);}
            public int getSelectedItemPosition(){ return myspinnerActE.getSelectedItemPosition();}
        });

        eDireccionEmp = (EditText) findViewById(R.id.eDireccionEmp);
        eDireccionEmp.setInputType(InputType.TYPE_CLASS_TEXT);
        eDireccionEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        OpcSpinnerPais =new ArrayList<String>();
        OpcSpinnerPais.add("Paises");
        myspinnerPais =(Spinner) findViewById(R.id.spinnerPais);
        myspinnerPais.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, OpcSpinnerPais));
        myspinnerPais.setSelection(0);
        myspinnerPais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerValuePais = (String)  myspinnerPais.getSelectedItem();

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
            public void setSelection (int position, boolean animate){ myspinnerPais.setSelection( position, animate);}
            public int getSelectedItemPosition(){ return myspinnerPais.getSelectedItemPosition();}
        });


        eMonedaEmp = (EditText) findViewById(R.id.eMonedaEmp);
        eMonedaEmp.setInputType(InputType.TYPE_CLASS_TEXT);
        eMonedaEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eMoneda2Emp = (EditText) findViewById(R.id.eMoneda2Emp);
        eMoneda2Emp.setInputType(InputType.TYPE_CLASS_TEXT);
        eMoneda2Emp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eTipCambio2Emp = (EditText) findViewById(R.id.eTipCambio2Emp);
        eTipCambio2Emp.setInputType(InputType.TYPE_CLASS_TEXT);
        eTipCambio2Emp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        // The operator spinners offer "*" and "/" for each exchange rate, and the stored choice is
        // selected further down.
        List<String> OpcSpinnerOpeCambio2Emp =new ArrayList<String>();
        OpcSpinnerOpeCambio2Emp.add("*");
        OpcSpinnerOpeCambio2Emp.add("/");
        myspinnerOpeCambio2Emp =(Spinner) findViewById(R.id.spinnerOpeCambio2Emp);
        myspinnerOpeCambio2Emp.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, OpcSpinnerOpeCambio2Emp));
        myspinnerOpeCambio2Emp.setSelection(0);
        myspinnerOpeCambio2Emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerValueOpeCambio2Emp = (String)  myspinnerOpeCambio2Emp.getSelectedItem();

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
            public void setSelection (int position, boolean animate){ myspinnerOpeCambio2Emp.setSelection( position, animate);}
            public int getSelectedItemPosition(){ return myspinnerOpeCambio2Emp.getSelectedItemPosition();}
        });

        eMoneda3Emp = (EditText) findViewById(R.id.eMoneda3Emp);
        eMoneda3Emp.setInputType(InputType.TYPE_CLASS_TEXT);
        eMoneda3Emp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eTipCambio3Emp = (EditText) findViewById(R.id.eTipCambio3Emp);
        eTipCambio3Emp.setInputType(InputType.TYPE_CLASS_TEXT);
        eTipCambio3Emp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        List<String> OpcSpinnerOpeCambio3Emp =new ArrayList<String>();
        OpcSpinnerOpeCambio3Emp.add("*");
        OpcSpinnerOpeCambio3Emp.add("/");
        myspinnerOpeCambio3Emp =(Spinner) findViewById(R.id.spinnerOpeCambio3Emp);
        myspinnerOpeCambio3Emp.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, OpcSpinnerOpeCambio3Emp));
        myspinnerOpeCambio3Emp.setSelection(0);
        myspinnerOpeCambio3Emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerValueOpeCambio3Emp = (String)  myspinnerOpeCambio3Emp.getSelectedItem();

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
            public void setSelection (int position, boolean animate){ myspinnerOpeCambio3Emp.setSelection( position, animate);}
            public int getSelectedItemPosition(){ return myspinnerOpeCambio3Emp.getSelectedItemPosition();}
        });

        eDepartamentoEmp = (EditText) findViewById(R.id.eDepartamentoEmp);
        eDepartamentoEmp.setInputType(InputType.TYPE_CLASS_TEXT);
        eDepartamentoEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        eMunicipioEmp = (EditText) findViewById(R.id.eMunicipioEmp);
        eMunicipioEmp.setInputType(InputType.TYPE_CLASS_TEXT);
        eMunicipioEmp.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        // "NO" is position 0, so it is the default whenever the stored value matches neither
        // entry.
        List<String> OpcSpinnerDelivery =new ArrayList<String>();
        OpcSpinnerDelivery.add("NO");
        OpcSpinnerDelivery.add("SI");
        myspinnerDelivery =(Spinner) findViewById(R.id.spinnerDelivery);
        myspinnerDelivery.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, OpcSpinnerDelivery));
        myspinnerDelivery.setSelection(0);
        myspinnerDelivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerValueDelivery = (String)  myspinnerDelivery.getSelectedItem();

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
            public void setSelection (int position, boolean animate){ myspinnerDelivery.setSelection( position, animate);}
            public int getSelectedItemPosition(){ return myspinnerDelivery.getSelectedItemPosition();}
        });


        // Reads every stored profile value; a key that was never written comes back as "".
        SharedPreferences sharedprefM = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        String ValorLE = sharedprefM.getString("DatoLicenciaEmp", "");
        String ValorNE = sharedprefM.getString("DatoNombreEmp", "");
        String ValorTE = sharedprefM.getString("DatoTelefonoEmp", "");
        String ValorCE = sharedprefM.getString("DatoCorreoEmp", "");
        ValorAE= sharedprefM.getString("DatoActividadEEmp", "");
        String ValorDE= sharedprefM.getString("DatoDireccionEmp", "");
        ValorPE= sharedprefM.getString("DatoPaisEmp", "");
        String ValorM1E = sharedprefM.getString("DatoMonedaEmp", "");
        String ValorM2E = sharedprefM.getString("DatoMoneda2Emp", "");
        String ValorTC2E = sharedprefM.getString("DatoTipCambio2Emp", "");
        String ValorOC2E = sharedprefM.getString("DatoOpeCambio2Emp", "");
        String ValorM3E = sharedprefM.getString("DatoMoneda3Emp", "");
        String ValorTC3E = sharedprefM.getString("DatoTipCambio3Emp", "");
        String ValorOC3E = sharedprefM.getString("DatoOpeCambio3Emp", "");
        String ValorED = sharedprefM.getString("DatoDepartamentoEmp", "");
        String ValorME = sharedprefM.getString("DatoMunicipioEmp", "");
        String ValorDV = sharedprefM.getString("DatoDeliveryEmp", "");
        String ValorIT = sharedprefM.getString("DatoIdTema", "");

        // The stored values keep each quote escaped as \' for the server; the form shows the
        // plain quote, so a later save escapes it only once.
        eLicenciaEmp.setText(ValorLE.replace("\\'", "'"));
        eNombreEmp.setText(ValorNE.replace("\\'", "'"));
        eTelefonoEmp.setText(ValorTE.replace("\\'", "'"));
        eCorreoEmp.setText(ValorCE.replace("\\'", "'"));
        eDireccionEmp.setText(ValorDE.replace("\\'", "'"));
        eMonedaEmp.setText(ValorM1E.replace("\\'", "'"));
        eMoneda2Emp.setText(ValorM2E.replace("\\'", "'"));
        eTipCambio2Emp.setText(ValorTC2E.replace("\\'", "'"));
        eMoneda3Emp.setText(ValorM3E.replace("\\'", "'"));
        eTipCambio3Emp.setText(ValorTC3E.replace("\\'", "'"));
        eDepartamentoEmp.setText(ValorED.replace("\\'", "'"));
        eMunicipioEmp.setText(ValorME.replace("\\'", "'"));
        eIdTema.setText(ValorIT.replace("\\'", "'"));
        fIdTema = ValorIT;
        // The f-fields hold the stored values too, so a licence lookup that loads no record
        // writes them back unchanged.
        fLicencia = ValorLE; fNombre = ValorNE; fTelefono = ValorTE; fCorreo = ValorCE; fActividadE = ValorAE;
        fDireccion = ValorDE; fPais = ValorPE; fMoneda = ValorM1E; fMoneda2 = ValorM2E; fTipCambio2 = ValorTC2E;
        fOpeCambio2 = ValorOC2E; fMoneda3 = ValorM3E; fTipCambio3 = ValorTC3E; fOpeCambio3 = ValorOC3E;
        fDepartamento = ValorED; fMunicipio = ValorME; fDelivery = ValorDV;

        // Both lookups run in the background and post fIdTema, which has just been seeded above.
        // Their replies refill the spinners and reselect ValorAE and ValorPE once they arrive.
        CargarActEcoWeb("https://store.example/androidapp/cargaracteco.php");
        CargarPaisWeb("https://store.example/androidapp/cargarpais.php");

        // Selects the entry equal to the stored operator. For example, a stored "/" selects
        // position 1, while "" or an unknown value leaves "*" at position 0. The loop does not
        // stop at a match, so the last equal entry would win.
        SpinnerAdapter adapterOC2E = myspinnerOpeCambio2Emp.getAdapter();
        myspinnerOpeCambio2Emp.setSelection(0);
        for(int i = 0; i < adapterOC2E.getCount(); i++){
            if (myspinnerOpeCambio2Emp.getItemAtPosition(i).equals(ValorOC2E)){
                myspinnerOpeCambio2Emp.setSelection(i);
            }
        }

        SpinnerAdapter adapterOC3E = myspinnerOpeCambio3Emp.getAdapter();
        myspinnerOpeCambio3Emp.setSelection(0);
        for(int i = 0; i < adapterOC3E.getCount(); i++){
            if (myspinnerOpeCambio3Emp.getItemAtPosition(i).equals(ValorOC3E)){
                myspinnerOpeCambio3Emp.setSelection(i);
            }
        }

        SpinnerAdapter adapterDelV = myspinnerDelivery.getAdapter();
        myspinnerDelivery.setSelection(0);
        for(int i = 0; i < adapterDelV.getCount(); i++){
            if (myspinnerDelivery.getItemAtPosition(i).equals(ValorDV)){
                myspinnerDelivery.setSelection(i);
            }
        }


        //--- Mostrar/Cargar Imagen Empresa ---
        String sdcard = this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "ShopApp");
        // mkdir creates only the last folder level; the second exists() check reports when that
        // did not work.
        if (!imagesFolder.exists()) {  imagesFolder.mkdir();   }
        if (!imagesFolder.exists()) { playError();  showError("Carpeta NO Creada: " + sdcard+"/ShopApp");  }

        // The photo is cached under the app's external DCIM folder as ShopApp/fotoemp.jpg. The
        // server image is named after the fiscal id; a non-empty cache is shown directly, and
        // otherwise the server image is downloaded. Example: fIdTema "ABC123" gives fImagen
        // "ABC123.jpg".
        fImagen = fIdTema+".jpg";
        File imgFile = new File( sdcard + "/ShopApp/fotoemp.jpg");
        if(imgFile.exists() && imgFile.length() > 0) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ImageView myImage = (ImageView) findViewById(R.id.EmpImageView);
            myImage.setImageBitmap(myBitmap);
        } else {
            DownloadImage task = new DownloadImage();
            String tmpurl="https://store.example/assets/img-empresa/";
            // The download runs in the background; DownloadImage shows and caches the photo.
            task.execute(tmpurl+fImagen);
        }

        // Each navigation button plays the click sound, opens its screen and shows the screen's
        // title as a toast through showError.
        ImageView ayuda = (ImageView) findViewById(R.id.imageAyuda);
        ayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                startActivity(new Intent(BDConfigurar.this, AyudaEmpresa.class));
                showError("Ayuda");
            }
        });

        ImageView tienda = (ImageView) findViewById(R.id.imageIrTienda);
        tienda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                // The store link is built from the stored id. For example, "ABC123" gives the
                // store page address ending in empresa=ABC123, which is copied to the clipboard
                // and then opened with ACTION_VIEW.
                if(!fIdTema.equals("")) {
                    String ruta = "https://store.example/tienda.php?empresa=";
                    String text = ruta+fIdTema;
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(clip);
                    showError("Enlace Copiado Portapapeles");
                    Uri uri = Uri.parse(text); Intent intent = new Intent(Intent.ACTION_VIEW, uri); startActivity(intent);
                } else { playError(); showError("Falta Identificación Fiscal"); }
            }
        });

        ImageView btnNegocio = (ImageView) findViewById(R.id.btnNegocio);
        btnNegocio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                startActivity(new Intent(BDConfigurar.this, Negocio.class));
                showError("Información del Negocio");
            }
        });

        ImageView btnRedSocial = (ImageView) findViewById(R.id.btnRedSocial);
        btnRedSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                startActivity(new Intent(BDConfigurar.this, RedSocial.class));
                showError("Redes Sociales");
            }
        });

        ImageView btnHorarios = (ImageView) findViewById(R.id.btnHorarios);
        btnHorarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                startActivity(new Intent(BDConfigurar.this, Horarios.class));
                showError("Horarios");
            }
        });

        ImageView btnUbicacion = (ImageView) findViewById(R.id.btnUbicacion);
        btnUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                startActivity(new Intent(BDConfigurar.this, Ubicacion.class));
                showError("Ubicación");
            }
        });

        ImageView btnFoto = (ImageView) findViewById(R.id.btnFoto);
        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                // The permission check is repeated here because the photo chooser then opens the
                // camera or reads the gallery.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();
                }

                // The chooser opens at once; requestPermissions is asynchronous and does not wait
                // for the user's answer.
                Imagenes();
            }
        });

        ImageView btnBancos = (ImageView) findViewById(R.id.btnBancos);
        btnBancos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();
                startActivity(new Intent(BDConfigurar.this, Bancos.class));
                showError("Bancos");
            }
        });


        ImageView btnGuardar = (ImageView) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { playClick();

                // The save starts with the same permission check, because it reads and writes the
                // cached photo file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        checkPermission();
                    }
                    checkPermission();
                }

                // The preview is cleared before saving; it shows a picture again only when
                // DownloadImage returns the server copy.
                ImageView myImage = (ImageView) findViewById(R.id.EmpImageView);
                int transparentcolor = android.R.color.transparent;
                myImage.setImageResource(transparentcolor);

                // Single quotes are prefixed with a backslash before they are saved and sent.
                // Example: O'Hara becomes O\'Hara; the form shows O'Hara again next time.
                fLicencia = eLicenciaEmp.getText().toString().trim().replace("'", "\\'");
                fNombre = eNombreEmp.getText().toString().trim().replace("'", "\\'");
                fTelefono = eTelefonoEmp.getText().toString().trim().replace("'", "\\'");
                fCorreo = eCorreoEmp.getText().toString().trim().replace("'", "\\'");
                // Spinner values are taken as they are, with no quote escaping, because they come
                // from fixed or server-supplied lists.
                fActividadE = (String) myspinnerActE.getSelectedItem();
                fDireccion = eDireccionEmp.getText().toString().trim().replace("'", "\\'");
                fPais = (String) myspinnerPais.getSelectedItem();
                fMoneda = eMonedaEmp.getText().toString().trim().replace("'", "\\'");
                fMoneda2 = eMoneda2Emp.getText().toString().trim().replace("'", "\\'");
                fTipCambio2 = eTipCambio2Emp.getText().toString().trim().replace("'", "\\'");
                fOpeCambio2 = (String) myspinnerOpeCambio2Emp.getSelectedItem();
                fMoneda3 = eMoneda3Emp.getText().toString().trim().replace("'", "\\'");
                fTipCambio3 = eTipCambio3Emp.getText().toString().trim().replace("'", "\\'");
                fOpeCambio3 = (String) myspinnerOpeCambio3Emp.getSelectedItem();
                fDepartamento = eDepartamentoEmp.getText().toString().trim().replace("'", "\\'");
                fMunicipio = eMunicipioEmp.getText().toString().trim().replace("'", "\\'");
                fDelivery = (String) myspinnerDelivery.getSelectedItem();
                fIdTema = eIdTema.getText().toString().trim().replace("'", "\\'");

                // The placeholder labels are not real choices, so they are saved as empty values.
                if (fActividadE.equals("Actividad Económica")) {
                    fActividadE = "";
                }
                if (fPais.equals("Paises")) {
                    fPais = "";
                }

                // Every field is written to preferences before the upload, so the local copy is
                // kept even when the upload fails.
                SharedPreferences sharedPrefM = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefM.edit();
                editor.putString("DatoLicenciaEmp", fLicencia);
                editor.putString("DatoNombreEmp", fNombre);
                editor.putString("DatoTelefonoEmp", fTelefono);
                editor.putString("DatoCorreoEmp", fCorreo);
                editor.putString("DatoActividadEEmp", fActividadE);
                editor.putString("DatoDireccionEmp", fDireccion);
                editor.putString("DatoPaisEmp", fPais);
                editor.putString("DatoMonedaEmp", fMoneda);
                editor.putString("DatoMoneda2Emp", fMoneda2);
                editor.putString("DatoTipCambio2Emp", fTipCambio2);
                editor.putString("DatoOpeCambio2Emp", fOpeCambio2);
                editor.putString("DatoMoneda3Emp", fMoneda3);
                editor.putString("DatoTipCambio3Emp", fTipCambio3);
                editor.putString("DatoOpeCambio3Emp", fOpeCambio3);
                editor.putString("DatoDepartamentoEmp", fDepartamento);
                editor.putString("DatoMunicipioEmp", fMunicipio);
                editor.putString("DatoDeliveryEmp", fDelivery);
                editor.putString("DatoIdTema", fIdTema);
                // commit writes synchronously, so the values are on disk before the upload task
                // starts.
                editor.commit();

                String sdcard = BDConfigurar.this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                File imagesFolder = new File(sdcard, "ShopApp");
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdir();
                }
                if (!imagesFolder.exists()) {
                    playError();
                    showError("Carpeta NO Creada: " + sdcard + "/ShopApp");
                }

                // Both the id and the name must be non-empty for anything to be uploaded;
                // otherwise the save only updates the preferences.
                if (!fIdTema.equals("") && !fNombre.equals("")) {

                    // Reset on every save, so a save without a new photo sends an empty
                    // encodedImage.
                    encodedImage = "";
                    File image = new File( imagesFolder, "fotoemp.jpg"  );
                    // The photo is encoded only if the cache file has data, the user picked a new
                    // photo (lImagen), and no licence record was loaded (lLicencia is false).
                    if(image.exists() && image.length() > 0 && lImagen && !lLicencia  ) {
                        // Renames the upload after the current id: "ABC123" gives "ABC123.jpg",
                        // even if a licence reply had earlier set another IMAGEN name.
                        fImagen = fIdTema + ".jpg";
                        int newWidth = 320;
                        int newHeight = 320;
                        Bitmap foto = BitmapFactory.decodeFile( sdcard+"/ShopApp/fotoemp.jpg");
                        // Scaling to a fixed 320x320 ignores the aspect ratio; for example, a
                        // 640x480 photo is squeezed to 320x320.
                        Bitmap imageScaled = Bitmap.createScaledBitmap(foto, newWidth, newHeight, true);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBytes = baos.toByteArray();
                            // Base64.DEFAULT breaks the output into lines, and URLEncoder later
                            // encodes those breaks along with the rest of the string.
                            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        } catch (Exception e) {
                            Log.e("Image", e.getMessage(), e);
                        }
                    }

                    // The upload runs in the background and reads the f-fields and encodedImage
                    // when it runs, not at this call.
                    GuardarEmpresasWeb("https://store.example/androidapp/guardarempresas.php");

                    // Downloads the server copy named by fImagen; DownloadImage shows it and
                    // overwrites the local cache file with it.
                    if(!fImagen.equals("")) {
                        DownloadImage task = new DownloadImage();
                        String tmpurl = "https://store.example/assets/img-empresa/";
                        // Queued behind the save on the same serial executor, so the new copy is
                        // fetched.
                        task.execute(tmpurl + fImagen);
                    }

                    // Cleared so that a later save uploads the photo again only if a new one is
                    // picked.
                    lImagen=false;
                }

                // On a first configuration, with no id at start, the screen closes once the save
                // has been started.
                if (xIdTema.equals("")) {
                    finish();
                }
            }
        });

        ImageView btnRegresar = (ImageView) findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });

    }

    /**
     * Asks separately for read-storage access and camera access when either is missing. It returns
     * true only when both were requested in this call; the shown callers ignore the result. A
     * rationale toast is shown first when the system reports that the user declined before.
     */
    private boolean checkPermission() {
        boolean lPermisoA = false;
        boolean lPermisoC =false;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this,"El permiso de escritura de almacenamiento externo nos permite guardar archivos. Permita este permiso en la Configuración de la aplicación.", Toast.LENGTH_LONG).show();

            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_ALMACENAMIENTO);
            lPermisoA=true;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this,"El permiso de Camara nos permite acceso. Permita este permiso en la Configuración de la aplicación.", Toast.LENGTH_LONG).show();

            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMARA);
            lPermisoC=true;
        }
        return  lPermisoA && lPermisoC;
    }

    /**
     * Offers camera, gallery or back in a three-button dialog. Both picker buttons set lImagen
     * right after launching the picker, before any result comes back. onActivityResult clears it
     * only when writing the cache file fails.
     */
    public void Imagenes() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setPositiveButton("Camara", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tomarCaptureImagen("fotoemp.jpg");
                lImagen=true;
            } });
        alertDialog.setNegativeButton("Galería", new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SeleccionarImagen("fotoemp.jpg");
                lImagen=true;
            } });
        alertDialog.setNeutralButton("Regresar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {  playClick(); } });
        alertDialog.show();
    }


    /**
     * Starts a local AsyncTask that POSTs idtema to the given URL and returns the reply as one
     * trimmed string, or null on any exception. onPostExecute runs on the UI thread and passes
     * that string to CargarActEcoJson.
     */
    private void CargarActEcoWeb(String urlWebService) {
        class CargarActEcoWeb extends AsyncTask<Void, Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try { CargarActEcoJson(s); }
                catch (JSONException e) {  e.printStackTrace();  }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try{
                    URL url = new URL(urlWebService);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Both the connect and read timeouts are 15 s; a slower server makes
                    // doInBackground return null.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // The body is one URL-encoded pair. For example, an id "A B" is sent as
                    // idtema=A+B.
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" +  URLEncoder.encode(fIdTema, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();

                    String json;
                    // readLine drops line endings, so each line gets "\n" back before the result
                    // is trimmed.
                    while((json = bufferedReader.readLine())!= null){
                        sb.append(json+"\n");
                    }
                    return sb.toString().trim();

                }catch(Exception e){
                    return null;
                }
            }
        }

        CargarActEcoWeb CargarActEcoWebJson = new CargarActEcoWeb();
        CargarActEcoWebJson.execute();
    }

    /**
     * Rebuilds the activity list from a JSON array of objects, each holding an ACTIVIDAD string.
     * For example, [{"ACTIVIDAD":" Comercio "}] gives the list ["Actividad Económica",
     * "Comercio"]. It then selects the entry equal to the stored ValorAE.
     */
    private void CargarActEcoJson(String json) throws JSONException {

        // clear and add change the list in place; the ArrayAdapter built in onCreate holds this
        // same list object.
        OpcSpinnerActE.clear();
        OpcSpinnerActE.add("Actividad Económica");
        myspinnerActE.setSelection(0);

        try {
            // A reply that is not a JSON array, including a null from a failed request, ends in
            // the catch. Any entries added before the failure stay in the list.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                OpcSpinnerActE.add(obj.getString("ACTIVIDAD").trim());
            }
        }catch (Exception e){	e.printStackTrace();	playError();  showError("Error al cargar");  }
        // The spinner is told of the new entries, so it shows and counts them all.
        ((ArrayAdapter) myspinnerActE.getAdapter()).notifyDataSetChanged();

        SpinnerAdapter adapterActE = myspinnerActE.getAdapter();
        myspinnerActE.setSelection(0);
        // A stored activity that the server no longer lists leaves the placeholder at position 0
        // selected, and a save then stores "".
        for(int i = 0; i < adapterActE.getCount(); i++){
            if (myspinnerActE.getItemAtPosition(i).equals(ValorAE) ){
                myspinnerActE.setSelection( i );
            }
        }
    }

    /**
     * Works like CargarActEcoWeb, with the same idtema body, but sends the country list to
     * CargarPaisJson.
     */
    private void CargarPaisWeb(String urlWebService) {
        class CargarPaisWeb extends AsyncTask<Void, Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try { CargarPaisJson(s); }
                catch (JSONException e) {  e.printStackTrace();  }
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
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" +  URLEncoder.encode(fIdTema, "UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    while((json = bufferedReader.readLine())!= null){
                        sb.append(json+"\n");
                    }
                    return sb.toString().trim();
                }catch(Exception e){
                    return null;
                }
            }
        }
        CargarPaisWeb CargarPaisWebJson = new CargarPaisWeb();
        CargarPaisWebJson.execute();
    }

    /**
     * Same rebuild as CargarActEcoJson, using the PAIS key of each object and the stored ValorPE.
     */
    private void CargarPaisJson(String json) throws JSONException {

        OpcSpinnerPais.clear();
        OpcSpinnerPais.add("Paises");
        myspinnerPais.setSelection(0);

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                OpcSpinnerPais.add(obj.getString("PAIS").trim());
            }
        }catch (Exception e){	e.printStackTrace();	playError();  showError("Error al cargar");  }
        ((ArrayAdapter) myspinnerPais.getAdapter()).notifyDataSetChanged();

        SpinnerAdapter adapterPais = myspinnerPais.getAdapter();
        myspinnerPais.setSelection(0);
        for(int i = 0; i < adapterPais.getCount(); i++){
            if (myspinnerPais.getItemAtPosition(i).equals(ValorPE) ){
                myspinnerPais.setSelection( i );
            }
        }

    }

    /**
     * POSTs the typed licence, URL-encoded as the licencia field, in the background. The joined
     * reply, or null on any exception, goes to CargarLicenciaJson on the UI thread.
     */
    private void CargarLicenciaWeb(String urlWebService) {
        class CargarLicenciaWeb extends AsyncTask<Void, Void,String> {
            @Override
            protected void onPreExecute() { super.onPreExecute(); }

            @Override
            protected void onPostExecute(String s) { super.onPostExecute(s);
                try { CargarLicenciaJson(s); }
                catch (JSONException e) {  e.printStackTrace(); }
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
                    String data = URLEncoder.encode("licencia", "UTF-8") + "=" +  URLEncoder.encode(fLicencia, "UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String json;
                    while((json = bufferedReader.readLine())!= null){
                        sb.append(json+"\n");
                    }
                  return sb.toString().trim();
                }catch(Exception e){
                    return null;
                }
            }
        }
        CargarLicenciaWeb CargarLicenciaWebJson = new CargarLicenciaWeb();
        CargarLicenciaWebJson.execute();  }

    /**
     * Each array object overwrites all the f-fields, so with several records the last one wins. If
     * a key is missing, getString throws and the loop stops, leaving earlier fields of that object
     * overwritten. lLicencia is set only after a whole object has been read. An empty, null or
     * malformed reply changes nothing, and the stored values are written back below.
     */
    private void CargarLicenciaJson(String json) throws JSONException {

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                fLicencia = obj.getString("LICENCIAA").trim();
                fNombre = obj.getString("NOMBRE").trim();
                fTelefono = obj.getString("TELEFONO").trim();
                fCorreo = obj.getString("CORREO").trim();
                fActividadE = obj.getString("ACTIVIDADE").trim();
                fDireccion = obj.getString("DIRECCION").trim();
                fPais = obj.getString("PAIS").trim();
                fMoneda = obj.getString("MONEDA").trim();
                fMoneda2 = obj.getString("MONEDA2").trim();
                fTipCambio2 = obj.getString("TIPCAMBIO2").trim();
                fOpeCambio2 = obj.getString("OPECAMBIO2").trim();
                fMoneda3 = obj.getString("MONEDA3").trim();
                fTipCambio3 = obj.getString("TIPCAMBIO3").trim();
                fOpeCambio3 = obj.getString("OPECAMBIO3").trim();
                fDepartamento = obj.getString("DEPARTAMENTO").trim();
                fMunicipio = obj.getString("MUNICIPIO").trim();
                fDelivery = obj.getString("DELIVERY").trim();
                fIdTema = obj.getString("IDTEMA").trim();
                fImagen = obj.getString("IMAGEN").trim();
                lLicencia=true;
            }
        }catch (Exception e){	e.printStackTrace();	}

        // The preview is cleared here and filled again only if a download is started below.
        ImageView myImage = (ImageView) findViewById(R.id.EmpImageView);
        int transparentcolor = android.R.color.transparent;
        myImage.setImageResource(transparentcolor);

        // Writes the f-fields to preferences whether or not a record was loaded, as the save
        // button does.
        SharedPreferences sharedPrefM = getSharedPreferences("ArchivoSPT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefM.edit();
        editor.putString("DatoLicenciaEmp", fLicencia);
        editor.putString("DatoNombreEmp", fNombre);
        editor.putString("DatoTelefonoEmp", fTelefono);
        editor.putString("DatoCorreoEmp", fCorreo);
        editor.putString("DatoActividadEEmp", fActividadE);
        editor.putString("DatoDireccionEmp", fDireccion);
        editor.putString("DatoPaisEmp", fPais);
        editor.putString("DatoMonedaEmp", fMoneda);
        editor.putString("DatoMoneda2Emp", fMoneda2);
        editor.putString("DatoTipCambio2Emp", fTipCambio2);
        editor.putString("DatoOpeCambio2Emp", fOpeCambio2);
        editor.putString("DatoMoneda3Emp", fMoneda3);
        editor.putString("DatoTipCambio3Emp", fTipCambio3);
        editor.putString("DatoOpeCambio3Emp", fOpeCambio3);
        editor.putString("DatoDepartamentoEmp", fDepartamento);
        editor.putString("DatoMunicipioEmp", fMunicipio);
        editor.putString("DatoDeliveryEmp", fDelivery);
        editor.putString("DatoIdTema", fIdTema);
        editor.commit();

        String sdcard = this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "ShopApp");
        if (!imagesFolder.exists()) {  imagesFolder.mkdir();   }
        if (!imagesFolder.exists()) { playError();  showError("Carpeta NO Creada: " + sdcard+"/ShopApp");  }

        // The server photo is fetched only when the id, the name and the image name are all
        // non-empty. Without a record, fImagen keeps the id-based name set in onCreate.
        if(!fIdTema.equals("") && !fNombre.equals("")) {

            if(!fImagen.equals("")) {
                DownloadImage task = new DownloadImage();
                String tmpurl = "https://store.example/assets/img-empresa/";
                task.execute(tmpurl + fImagen);
            }

            lImagen=false;
        }

        // The form shows the values with \' turned back into a plain quote, as in onCreate.
        eLicenciaEmp.setText(fLicencia.replace("\\'", "'"));
        eNombreEmp.setText(fNombre.replace("\\'", "'"));
        eTelefonoEmp.setText(fTelefono.replace("\\'", "'"));
        eCorreoEmp.setText(fCorreo.replace("\\'", "'"));
        eDireccionEmp.setText(fDireccion.replace("\\'", "'"));
        eMonedaEmp.setText(fMoneda.replace("\\'", "'"));
        eMoneda2Emp.setText(fMoneda2.replace("\\'", "'"));
        eTipCambio2Emp.setText(fTipCambio2.replace("\\'", "'"));
        eMoneda3Emp.setText(fMoneda3.replace("\\'", "'"));
        eTipCambio3Emp.setText(fTipCambio3.replace("\\'", "'"));
        eDepartamentoEmp.setText(fDepartamento.replace("\\'", "'"));
        eMunicipioEmp.setText(fMunicipio.replace("\\'", "'"));
        eIdTema.setText(fIdTema.replace("\\'", "'"));

        // The activity and country choices can be selected only among entries already loaded; if
        // that list has not arrived yet, only the placeholder exists and position 0 stays
        // selected.
        SpinnerAdapter adapterActE = myspinnerActE.getAdapter();
        myspinnerActE.setSelection(0);
        for(int i = 0; i < adapterActE.getCount(); i++){
            if (myspinnerActE.getItemAtPosition(i).equals(fActividadE) ){
                myspinnerActE.setSelection( i );
            }
        }

        SpinnerAdapter adapterPais = myspinnerPais.getAdapter();
        myspinnerPais.setSelection(0);
        for(int i = 0; i < adapterPais.getCount(); i++){
            if (myspinnerPais.getItemAtPosition(i).equals(fPais) ){
                myspinnerPais.setSelection( i );
            }
        }

        // Selects the operators and the delivery option that match the loaded values; an unknown
        // value keeps position 0.
        SpinnerAdapter adapterOC2E = myspinnerOpeCambio2Emp.getAdapter();
        myspinnerOpeCambio2Emp.setSelection(0);
        for(int i = 0; i < adapterOC2E.getCount(); i++){
            if (myspinnerOpeCambio2Emp.getItemAtPosition(i).equals(fOpeCambio2) ){
                myspinnerOpeCambio2Emp.setSelection( i );
            }
        }

        SpinnerAdapter adapterOC3E = myspinnerOpeCambio3Emp.getAdapter();
        myspinnerOpeCambio3Emp.setSelection(0);
        for(int i = 0; i < adapterOC3E.getCount(); i++){
            if (myspinnerOpeCambio3Emp.getItemAtPosition(i).equals(fOpeCambio3) ){
                myspinnerOpeCambio3Emp.setSelection( i );
            }
        }

        SpinnerAdapter adapterDelV = myspinnerDelivery.getAdapter();
        myspinnerDelivery.setSelection(0);
        for(int i = 0; i < adapterDelV.getCount(); i++){
            if (myspinnerDelivery.getItemAtPosition(i).equals(fDelivery) ){
                myspinnerDelivery.setSelection( i );
            }
        }

    }

    /**
     * Sends every form field plus the image name and encodedImage in one POST. Only the first line
     * of the reply is returned. Any exception returns null instead.
     */
    private void GuardarEmpresasWeb(String urlWebService) {
        // A local AsyncTask class; execute runs it on AsyncTask's default serial executor.
        class GuardarEmpresasWeb extends AsyncTask<Void, Void,String> {
            @Override
            protected void onPreExecute() { super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                // GuardarEmpresas turns a null reply into the "Error al guardar" dialog.
                try {GuardarEmpresas(s); }
                catch (JSONException e) {  e.printStackTrace(); }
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
                    // Fields are joined as key=value pairs with "&", and each value is
                    // URL-encoded, so text such as "a&b" cannot split a pair.
                    String data = URLEncoder.encode("idtema", "UTF-8") + "=" +  URLEncoder.encode(fIdTema, "UTF-8");
                    data += "&"+ URLEncoder.encode("licencia", "UTF-8") + "=" +  URLEncoder.encode(fLicencia, "UTF-8");
                    data += "&"+ URLEncoder.encode("nombre", "UTF-8") + "=" +  URLEncoder.encode(fNombre, "UTF-8");
                    data += "&"+ URLEncoder.encode("telefono", "UTF-8") + "=" +  URLEncoder.encode(fTelefono, "UTF-8");
                    data += "&"+ URLEncoder.encode("correo", "UTF-8") + "=" +  URLEncoder.encode(fCorreo, "UTF-8");
                    data += "&"+ URLEncoder.encode("actividade", "UTF-8") + "=" +  URLEncoder.encode(fActividadE, "UTF-8");
                    data += "&"+ URLEncoder.encode("direccion", "UTF-8") + "=" +  URLEncoder.encode(fDireccion, "UTF-8");
                    data += "&"+ URLEncoder.encode("pais", "UTF-8") + "=" +  URLEncoder.encode(fPais, "UTF-8");
                    data += "&"+ URLEncoder.encode("moneda", "UTF-8") + "=" +  URLEncoder.encode(fMoneda, "UTF-8");
                    data += "&"+ URLEncoder.encode("moneda2", "UTF-8") + "=" +  URLEncoder.encode(fMoneda2, "UTF-8");
                    data += "&"+ URLEncoder.encode("tipcambio2", "UTF-8") + "=" +  URLEncoder.encode(fTipCambio2, "UTF-8");
                    data += "&"+ URLEncoder.encode("opecambio2", "UTF-8") + "=" +  URLEncoder.encode(fOpeCambio2, "UTF-8");
                    data += "&"+ URLEncoder.encode("moneda3", "UTF-8") + "=" +  URLEncoder.encode(fMoneda3, "UTF-8");
                    data += "&"+ URLEncoder.encode("tipcambio3", "UTF-8") + "=" +  URLEncoder.encode(fTipCambio3, "UTF-8");
                    data += "&"+ URLEncoder.encode("opecambio3", "UTF-8") + "=" +  URLEncoder.encode(fOpeCambio3, "UTF-8");
                    data += "&"+ URLEncoder.encode("departamento", "UTF-8") + "=" +  URLEncoder.encode(fDepartamento, "UTF-8");
                    data += "&"+ URLEncoder.encode("municipio", "UTF-8") + "=" +  URLEncoder.encode(fMunicipio, "UTF-8");
                    data += "&"+ URLEncoder.encode("delivery", "UTF-8") + "=" +  URLEncoder.encode(fDelivery, "UTF-8");
                    data += "&"+ URLEncoder.encode("imagen", "UTF-8") + "=" +  URLEncoder.encode(fImagen, "UTF-8");
                    // The encodedImage key is plain ASCII and is appended as it is; only its value
                    // is encoded.
                    data +="&encodedImage="+URLEncoder.encode(encodedImage, "UTF-8");

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    // Only the first line of the reply is read; any later lines are not read.
                    return bufferedReader.readLine();
                }catch(Exception e){
                    return null;
                }

            }
        }
        GuardarEmpresasWeb GuardarEmpresasWeb = new GuardarEmpresasWeb();
        GuardarEmpresasWeb.execute();
    }

    /**
     * Every reply is prefixed with "OK. ". A failed save (null) shows "Error al guardar".
     */
    private void GuardarEmpresas(String msj) throws JSONException {
        if (msj == null) { playError(); Mensaje("Error al guardar", ""); return; }
        Mensaje("OK. "+msj,"");
    }

    /**
     * Shows a dialog with a single button whose label is Msj1. Tapping the button shows Msj2 as a
     * toast, unless Msj2 is empty.
     */
    public void Mensaje (String Msj1, String Msj2){
        // A reply that arrives after the screen was left is not shown.
        if (isFinishing()) { return; }
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        alertDialog2.setPositiveButton(Msj1, new  DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(!Msj2.equals("")) { showError(Msj2); }
            } });
        alertDialog2.show();	}

    /**
     * A short toast, used for status and navigation messages as well as errors.
     */
    public void showError( String msg){ Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }
    /**
     * Each call creates a new player, and mp keeps only the most recent one; each is released when
     * its sound ends.
     */
    public void playClick() { mp = MediaPlayer.create(getApplicationContext(), R.raw.click); mp.setOnCompletionListener(MediaPlayer::release); mp.start(); }
    /**
     * Same as playClick, but plays the error sound.
     */
    public void playError() { mp = MediaPlayer.create(getApplicationContext(), R.raw.error); mp.setOnCompletionListener(MediaPlayer::release); mp.start(); }

    /**
     * Makes sure the ShopApp folder exists, then opens the camera. No output file is given, so the
     * camera returns only a small bitmap in the result extras, which onActivityResult reads.
     */
    public void tomarCaptureImagen(String namefoto){
        String sdcard = this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "ShopApp");
        if (!imagesFolder.exists()) {  imagesFolder.mkdir();   }
        if (!imagesFolder.exists()) { playError();  showError("Carpeta NO Creada: " + sdcard+"/ShopApp");  }
        Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAMERA);   }

    /**
     * Makes sure the ShopApp folder exists, then opens a picker for any openable image; the chosen
     * content Uri comes back to onActivityResult.
     */
    public void SeleccionarImagen(String namefoto){
        String sdcard = this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File imagesFolder = new File(sdcard, "ShopApp");
        if (!imagesFolder.exists()) {  imagesFolder.mkdir();   }
        if (!imagesFolder.exists()) { playError();  showError("Carpeta NO Creada: " + sdcard+"/ShopApp");  }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_IMAGE);   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageView imgFotoPerfil = (ImageView) findViewById( R.id.EmpImageView );
        // Both branches show the full bitmap as the preview and write a 320x320 JPEG to
        // ShopApp/fotoemp.jpg, the file the save step uploads. A failed write is told, and the
        // photo is not uploaded.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) { int newWidth = 320; int newHeight = 320;
                // The gallery result carries a content Uri, not a file path.
                Uri mImageUri = data.getData();
                try {
                    // The image is read through a read-only file descriptor from the
                    // ContentResolver, and the descriptor is closed once the bitmap is decoded.
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mImageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap imageBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                    imgFotoPerfil.setImageBitmap( imageBitmap );
                    // As on the save path, the image is squeezed to 320x320 whatever its shape.
                    Bitmap imageScaled = Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
                    String Ruta =  this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ShopApp/fotoemp.jpg" ;
                    try {
                        // The FileOutputStream replaces any earlier fotoemp.jpg.
                        FileOutputStream out = new FileOutputStream(Ruta);
                        imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, out); out.close(); } catch (Exception e) { lImagen=false; playError(); showError("Foto NO Guardada"); }
                } catch (IOException e) { lImagen=false; playError(); showError("Foto NO Guardada"); } } }
        else if (requestCode == REQUEST_IMAGE_CAMERA) {
            if (resultCode == RESULT_OK) { int newWidth = 320; int newHeight = 320;
                // The "data" extra holds the camera's small bitmap, which is then enlarged or
                // shrunk to 320x320.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                imgFotoPerfil.setImageBitmap(imageBitmap);
                Bitmap imageScaled = Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
                String Ruta =  this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ShopApp/fotoemp.jpg" ;
                try {
                    FileOutputStream out = new FileOutputStream(Ruta);
                    imageScaled.compress(Bitmap.CompressFormat.JPEG, 100, out); out.close(); } catch (Exception e) { lImagen=false; playError(); showError("Foto NO Guardada"); }
            } } }

    /**
     * An inner class, so its UI-thread step can use the activity's views and folders. It fetches
     * one image URL and shows the result in the company photo view.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... imageurls) {
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(imageurls[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();
                InputStream in = httpURLConnection.getInputStream();
                // decodeStream returns null for a body it cannot read as an image, and that null
                // is passed on like a failed download.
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

        /** Shows the downloaded photo and overwrites the local cache file with it. */
        @Override
        protected void onPostExecute(Bitmap myBitmap) {
            ImageView myImage = (ImageView) findViewById(R.id.EmpImageView);
            // A null bitmap leaves the view empty.
            myImage.setImageBitmap(myBitmap);
            String Ruta = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ShopApp/fotoemp.jpg";
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // If the download returned null, compress throws inside this try and the error is
                // dropped, so no cache file is written and the next start downloads again.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100 , bos);
                byte[] bitmapdata = bos.toByteArray();
                // FileOutputStream replaces the cached photo, so the server copy becomes the local
                // copy that is shown on the next start.
                FileOutputStream fos = new FileOutputStream(Ruta);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (Exception e) {}
        }
    }

}
