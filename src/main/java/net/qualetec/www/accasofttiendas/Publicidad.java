package net.qualetec.www.accasofttiendas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 * Shows one advertising image fetched from a fixed address.
 */
public class Publicidad extends AppCompatActivity {

    String fPublicidad = "";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicidad);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fPublicidad = extras.getString("PUBLICIDAD");
        }

        // get() makes onCreate wait until the download ends, so the bitmap is ready before the
        // view is set.
        DownloadImage task = new DownloadImage();
        Bitmap myBitmap = null;
        try {
            myBitmap = task.execute("https://shop.example/assets/publicidad/p1.jpg").get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        ImageView myImage = (ImageView) findViewById(R.id.picImageView);
        // A null bitmap, from any failure, leaves the view without an image.
        myImage.setImageBitmap(myBitmap);

        ImageView btnAnterior = (ImageView) findViewById(R.id.btnRegresar);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... imageurls) {
            try {
                URL url = new URL(imageurls[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();
                InputStream in = httpURLConnection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is passed on.
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                return myBitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
