/*
 * Shows the terms of service text, fetched from the server under the page name "TermOfService".
 * onCreate sets up the toolbar, shows a progress dialog and requests the page. On success the
 * content goes into tv_content and the dialog closes; on failure the dialog closes and a
 * connection toast appears.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import bralatia.com.controller.RESTClient;
import bralatia.com.response.ResponsePageDetails;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityTermService extends AppCompatActivity {

    Toolbar toolbar;
    ProgressDialog progressDialog;
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_service);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Terms of Service");

        // Back can cancel the dialog, but a touch outside cannot; cancelling it does not stop the
        // request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        tv_content = findViewById(R.id.tv_content);

        RESTClient.getREST_CLIENT().getPageDetails("TermOfService", new Callback<ResponsePageDetails>() {
            @Override
            public void success(ResponsePageDetails responsePageDetails, Response response) {
                // Content is read through response and items without checking msg, so whatever
                // text the server sends is shown.
                tv_content.setText(responsePageDetails.getResponse().getItems().getContent());
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityTermService.this, "Check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }
}
