package net.qualetec.www.accasofttiendas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Location screen built only from its layout.
 * The back image closes it and returns to the company setup.
 */
public class Ubicacion extends AppCompatActivity {

    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ubicacion);

        ImageView btnAnterior = (ImageView) findViewById(R.id.btnRegresar);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
