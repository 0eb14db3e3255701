package bralatia.com.cekrekening;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.widget.TextView;

public class ActivityKontak extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontak);

        //get an instance of Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //enable back button arrow on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //this is for change the title of toolbar
        getSupportActionBar().setTitle("Kontak Kami");

        //get an instance of TextView
        txtEmail = findViewById(R.id.tv_Email_Kontak);
        // setPaintFlags replaces all paint flags, so underline is the only one left.
        txtEmail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtEmail.setText("lapor@mail.example");
        // ALL makes the e-mail text a tappable link; web and phone patterns would be linked too.
        Linkify.addLinks(txtEmail, Linkify.ALL);
    }
}
