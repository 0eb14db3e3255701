/*
 * Registers a new account. A form collects name, username, email and password, and refuses to send
 * if any field is blank. Otherwise it posts all four through the shared RESTClient. The server
 * message decides the outcome: on success the returned access token and username are saved through
 * UserLogState. A taken email brings up a dialog that can open ActivitySignIn, and a taken
 * username shows a toast. A cancelable progress dialog covers the request.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import bralatia.com.controller.RESTClient;
import bralatia.com.controller.UserLogState;
import bralatia.com.response.ResponseRegister;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivitySignUp extends AppCompatActivity  {

    Toolbar toolbar;
    /**
     * msg keeps the message of the last register response.
     */
    String response, msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        toolbar = findViewById(R.id.toolbar);

        //Set Toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sign Up");

        // Declared final so the anonymous click listener below can read them.
        final EditText et_name = findViewById(R.id.et_name_signUp);
        final EditText et_username = findViewById(R.id.et_username_signUp);
        final EditText et_email = findViewById(R.id.et_email_signUp);
        final EditText et_password = findViewById(R.id.et_password_signUp);

        et_name.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_account), null, null, null);
        et_name.setCompoundDrawablePadding(15);
        et_username.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_account), null, null, null);
        et_username.setCompoundDrawablePadding(15);
        et_email.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_email), null, null, null);
        et_email.setCompoundDrawablePadding(15);
        et_password.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_lock), null, null, null);
        et_password.setCompoundDrawablePadding(10);

        Button btn_daftar = findViewById(R.id.btn_daftar);
        btn_daftar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // All four checks run because | does not short-circuit. One blank field, for
                // example an email of " ", is enough to show the toast and skip the request.
                boolean hasEmptyField = isEmptyEditText(et_name) | isEmptyEditText(et_username) | isEmptyEditText(et_password) | isEmptyEditText(et_email);
                if(!hasEmptyField) {
                    SendJSONRequest(et_name.getText().toString(),
                            et_username.getText().toString(),
                            et_email.getText().toString(),
                            et_password.getText().toString());
                }
                else{
                    Toast.makeText(ActivitySignUp.this, "Fill all Field(s) !", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private Drawable getIcon(CommunityMaterial.Icon i){
        return new IconicsDrawable(this, i)
                .colorRes(R.color.colorPrimary)
                .sizeDp(20);
    }

    private boolean isEmptyEditText(EditText editText){
        return editText.getText().toString().trim().length() <= 0;
    }

    /**
     * Each call creates its own progress dialog, which the callback closes. username is read
     * inside the callback, so it must stay effectively final.
     */
    private void SendJSONRequest(String name, String username, String email, String password)
    {
        final ProgressDialog progressDialog = new ProgressDialog(ActivitySignUp.this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        RESTClient.getREST_CLIENT().register(name, username, email, password, new Callback<ResponseRegister>() {
            @Override
            public void success(ResponseRegister responseRegister, Response response) {
                Log.d("Response success ", responseRegister.getMsg());
                msg = responseRegister.getMsg();
                // Messages are matched exactly. A message other than these three leaves the dialog
                // showing, and because it is cancelable the user can still close it.
                if(msg.equals("email sudah digunakan"))
                {
                    progressDialog.dismiss();
                    buildAlertMessageEmailHasBeenTaken();
                }
                else if(msg.equals("register berhasil"))
                {
                    progressDialog.dismiss();
                    // The token comes from the nested response object and goes into the same
                    // UserLogState store used by ActivitySignIn; this screen stays open
                    // afterwards.
                    UserLogState.setAccessToken(ActivitySignUp.this, responseRegister.getResponse().getAccessToken());
                    UserLogState.setUsername(ActivitySignUp.this, username);
                }
                else if(msg.equals("username sudah digunakan"))
                {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySignUp.this, "Username sudah digunakan", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Response fail ", String.valueOf(error.getCause()));
                // Reached on network or conversion errors; the cause is logged and the user gets a
                // connection hint.
                progressDialog.hide();
                Toast.makeText(ActivitySignUp.this, "Access to server failed, check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The dialog cannot be cancelled by Back or an outside tap, so the user must choose. The
     * positive button opens ActivitySignIn, while the negative one only closes the dialog.
     */
    private void buildAlertMessageEmailHasBeenTaken() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Email ini sudah digunakan. Anda ingin menuju halaman Login?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(ActivitySignUp.this,ActivitySignIn.class);
                        ActivitySignUp.this.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

}
