/*
 * Shows the inicioempresa layout as a static screen whose only behavior is the back image, which
 * finishes the activity and returns to the screen that opened it.
 */
package net.qualetec.www.accasofttiendas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class InicioEmpresa extends AppCompatActivity {

    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicioempresa);

        ImageView btnAnterior = (ImageView) findViewById(R.id.btnRegresar);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
