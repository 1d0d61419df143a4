/*
 * Shows one advertising picture downloaded from a fixed address, plus a back button that finishes
 * the activity. onCreate starts a DownloadImage task, which fetches and decodes the image off the
 * main thread and then puts it into picImageView.
 */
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

public class Publicidad extends AppCompatActivity {

    String fPublicidad = "";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicidad);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fPublicidad = extras.getString("PUBLICIDAD");
        }

        // The download runs in the background, and DownloadImage shows the picture when it ends.
        DownloadImage task = new DownloadImage();
        // The address is fixed in code, so each opening of the screen downloads the same picture
        // again.
        task.execute("https://shop.example/assets/publicidad/p1.jpg");

        ImageView btnAnterior = (ImageView) findViewById(R.id.btnRegresar);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses only its first argument as the address; any further arguments are ignored.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... imageurls) {
            try {
                URL url = new URL(imageurls[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();
                InputStream in = httpURLConnection.getInputStream();
                // decodeStream gives null when the bytes are not a decodable image, and address or
                // IO errors also end in null.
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
            // Runs on the main thread, so the view can be set directly; a null bitmap leaves the
            // view with no image.
            ImageView myImage = (ImageView) findViewById(R.id.picImageView);
            myImage.setImageBitmap(myBitmap);
        }
    }
}
