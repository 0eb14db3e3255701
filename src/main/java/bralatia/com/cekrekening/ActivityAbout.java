/*
 * Shows the About screen: it asks the REST client for the page named About and puts its content
 * into tv_content, shows the installed app version, and opens the privacy policy and terms screens
 * from their labels. A progress dialog is shown before the request starts and is dismissed in both
 * the success and the failure callback, with a toast on failure. The version name is read once and
 * used both in its text view and in the toast of the version card.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bralatia.com.controller.RESTClient;
import bralatia.com.response.ResponsePageDetails;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityAbout extends AppCompatActivity {

    Toolbar toolbar;
    ProgressDialog progressDialog;
    TextView tv_content;
    TextView txtVersi;
    TextView txtPrivacy;
    TextView txtTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        // The dialog can be cancelled with the back key but not by a touch outside it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        tv_content = findViewById(R.id.tv_content);

        RESTClient.getREST_CLIENT().getPageDetails("About", new Callback<ResponsePageDetails>() {
            @Override
            public void success(ResponsePageDetails responsePageDetails, Response response) {
                // The text sits under response and then items in the reply, and the dialog is
                // dismissed only after it is set.
                tv_content.setText(responsePageDetails.getResponse().getItems().getContent());

                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityAbout.this, "Check your connection", Toast.LENGTH_LONG).show();
            }
        });

        PackageInfo packageInfo = null;
        try {
            // Flags of 0 ask only for the basic package info; versionName is all that is used from
            // it.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Kept final so the version card's click listener can capture it.
        final String version = packageInfo.versionName;
        txtVersi = findViewById(R.id.tv_versi);
        txtVersi.setText(version);

        CardView cardView = findViewById(R.id.cardVersi);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ActivityAbout.this, "Versi : "+ version, Toast.LENGTH_SHORT).show();
            }
        });

        txtPrivacy = findViewById(R.id.privacyPolice);
        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each label opens its screen on top of this one, so going back returns to About.
                Intent intent = new Intent(ActivityAbout.this, ActivityPrivacyPolice.class);
                startActivity(intent);
            }
        });

        txtTerm = findViewById(R.id.termService);
        txtTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAbout.this, ActivityTermService.class);
                startActivity(intent);
            }
        });


    }
}
