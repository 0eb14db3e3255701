/*
 * Displays the signed-in user's profile. onCreate binds the text and image views, points the edit
 * button at ActivityEditProfil, and fetches the user info while the access token is set under the
 * ACCESSTOKEN header. The reply fills name, username, email, address and phone, and the avatar
 * loads through the Universal Image Loader set up in CekRekeningApplication. Data loads only in
 * onCreate, so returning from the editor does not fetch it again.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import bralatia.com.controller.RESTClient;
import bralatia.com.controller.SessionRequestInterceptor;
import bralatia.com.controller.UserLogState;
import bralatia.com.model.ModelUser;
import bralatia.com.response.ResponseUserInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the signed-in user's data and opens the profile editor.
 */
public class ActivityProfil extends AppCompatActivity {

    Toolbar toolbar;
    ProgressDialog progressDialog;
    TextView tv_name, tv_username, tv_email, tv_alamat, tv_telp;
    ImageView iv_avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profil");

        tv_name = findViewById(R.id.tv_profil_name);
        tv_username = findViewById(R.id.tv_profil_username);
        tv_email = findViewById(R.id.tv_profil_email);
        tv_alamat = findViewById(R.id.tv_profil_alamat);
        tv_telp = findViewById(R.id.tv_profil_telp);
        iv_avatar = findViewById(R.id.iv_profil_avatar);

        Button btn_edit_profil = findViewById(R.id.btn_edit_profil);
        btn_edit_profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor opens on top; this screen is not finished, so back returns here.
                Intent i = new Intent(ActivityProfil.this, ActivityEditProfil.class);
                startActivity(i);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The access token replaces the shared header for this call only.
        String currentHeader = SessionRequestInterceptor.header;
        String currentValue = SessionRequestInterceptor.value;
        // This pair stays in place until the end of onCreate, right after getUserInfo is called.
        SessionRequestInterceptor.header = "ACCESSTOKEN";
        SessionRequestInterceptor.value = UserLogState.getAccessToken(this);

        RESTClient.getREST_CLIENT().getUserInfo(new Callback<ResponseUserInfo>() {
            @Override
            public void success(ResponseUserInfo responseUserInfo, Response response) {
                // A null response leaves the views with their layout text, and the dialog still
                // closes.
                ModelUser user = responseUserInfo.getResponse();
                if (user != null) {
                    tv_name.setText(user.getName());
                    tv_username.setText(user.getUsername());
                    tv_email.setText(user.getEmail());
                    tv_alamat.setText(user.getAlamat());
                    tv_telp.setText(user.getTelp());
                    // Without an avatar URL, iv_avatar keeps the image from the layout.
                    if (user.getAvatar() != null) {
                        // displayImage loads in the background and needs the ImageLoader init done
                        // in the application class.
                        ImageLoader.getInstance().displayImage(user.getAvatar(), iv_avatar);
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityProfil.this, "Check your connection", Toast.LENGTH_LONG).show();
            }
        });

        // Puts back the header pair that was saved before the call.
        SessionRequestInterceptor.header = currentHeader;
        SessionRequestInterceptor.value = currentValue;
    }
}
